/*
 * Converts between second-based timestamps and Date, shifting by the default zone's raw offset in
 * opposite directions. Example: in UTC+9, a received 32400 becomes epoch 0.
 */
package Shared.Util;

import java.util.Date;
import java.util.TimeZone;

public class TTime {
	
	public static Date adjustRecvTime( long date ) {
		long luDate = date * 1000L;
		luDate -= TimeZone.getDefault().getRawOffset();
		return new Date( luDate );
	}
	
	public static long adjustSendDate( Date today ) {
		long luDate = today.getTime() + TimeZone.getDefault().getRawOffset();
		return luDate / 1000L;
	}
}
