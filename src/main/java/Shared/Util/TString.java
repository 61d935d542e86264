/*
 * Converts unsigned bytes to a String, one char per byte, stopping at the first zero byte.
 */
package Shared.Util;

import javolution.io.Struct;

public class TString {
	public static String from1ByteString(Struct.Unsigned8[] ary)
	{
		// The input needs a zero byte within its first 512 entries or at most 512 entries.
		char buf[] = new char[512];
		int i;
		for(i=0; i<ary.length; i++){
			char c = (char) ary[i].get();
			if(c==0) break;
			buf[i] = c;
		}

		return String.copyValueOf(buf, 0, i);
	}
}
