/*
 * Turns raw struct bytes and play-mode constants into display strings.
 */
package org.jaldafen.utility;

import javolution.io.Struct;

public class TString {
	/**
	 * C char[] to Java String
	 */
	static public String from1ByteString(Struct.Unsigned8[] bytes) {
		// Copies bytes up to the first NUL or the array's end, widening each byte to the char of
		// the same value without charset decoding; {'a','b',0,'c'} gives "ab".
		char[] stringBuf = new char[512];
		int len;
		for (len = 0; len < bytes.length; ++len) {
			char ch = (char) bytes[len].get();
			if (ch == '\0') {
				break;
			}
			stringBuf[len] = ch;
		}

		return String.copyValueOf(stringBuf, 0, len);
	}

	static public String getPlayMode(int mode) {
		String word;
		
		// Unknown modes give an empty string, not null.
		switch (mode) {
		case NetworkMessage.SH_PLAY:
			word = "PLAY";						
			break;
		case NetworkMessage.SH_PAUSE:
			word = "PAUSE";
			break;
		case NetworkMessage.SH_FF:
			word = "FF";
			break;
		case NetworkMessage.SH_FB:
			word = "FB";
			break;
		case NetworkMessage.SH_B1:
			word = "B1";
			break;
		case NetworkMessage.SH_P1:
			word = "P1";
			break;
		default:
			word = "";
			break;
		}
		return word;
	}

}
