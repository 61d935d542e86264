/*
 * Plain mutable holder of date and time fields, each starting at zero.
 */
package Shared.Util;

public class TGTDateTimePack {
   public int		year=0;
   public int		month=0;
   public int		day=0;
   public int		wday=0;
   public int		hour=0;
   public int		minute=0;
   public int		second=0;
   public int		isdst=0;
}
