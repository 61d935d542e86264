package org.jaldafen.or;

import java.util.Date;

/**
 * One row of the favoritelist table.
 */
public class BookmarkData {
	/**
	 * The title as stored. The date holds both the date and time columns.
	 */
	public String bookmarkTitle;
	public Date bookmarkDate;

	public BookmarkData(String bookmarkTitle, Date bookmarkDate) {
		this.bookmarkTitle = bookmarkTitle;
		this.bookmarkDate = bookmarkDate;
	}
}
