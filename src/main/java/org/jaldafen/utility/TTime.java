package org.jaldafen.utility;

import java.util.Date;
import java.util.TimeZone;

public class TTime {
	public static long adjustSendDate(Date date) {
		// the data to be sent to DVR is a relative time from January 1, 1970 UTC
		// If we assume that the date is a UTC date,
		// we adjust the day into relative time by adding the current timezone offset.
	    long utc = date.getTime();
		TimeZone tz = TimeZone.getDefault();	    		
		// Only the raw offset is added, so daylight saving is ignored; at UTC+9, 00:00 UTC gives
		// 09:00 in seconds.
		utc += tz.getRawOffset();
		// Integer division drops the milliseconds.
		return utc/1000;
	}
    
	public static Date adjustRecvTime(long seconds) {
		// the seconds is a relative time from January 1, 1970 UTC
		// The server sends relative time to us so we adjust it to absolute time.
		TimeZone tz = TimeZone.getDefault();
		// This is the inverse of adjustSendDate: it subtracts the same raw offset after scaling
		// the seconds to milliseconds.
		long utc = (seconds * 1000) - tz.getRawOffset();

		return new Date(utc);
	}	
}
