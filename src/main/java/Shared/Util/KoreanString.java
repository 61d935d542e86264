/*
 * Wraps a string and matches a query against it position by position, letting a Hangul
 * initial-consonant character in the query match a full syllable in the stored text. Where the
 * query has such a consonant, in standard or compatibility form, and the text has a syllable, the
 * char compared is the one KoreanChar.getChoseong returns, with the flag picking the form. All
 * other positions compare chars exactly.
 */
package Shared.Util;

public class KoreanString {
	private final String _value;
	
	public KoreanString(String value) {
		_value = value;
	}
	
	/**
	 * Overloads Object.equals rather than overriding it, so hash-based collections never use it;
	 * lengths must match and null gives false.
	 */
	public boolean equals(String value) {
		if (value == null) return false;
		if (_value.length() != value.length()) return false;
		for (int i = 0; i < _value.length(); ++i) {
			char c1, c2;
			if (KoreanChar.isHangulChoseong(value.charAt(i)) && KoreanChar.isHangulSyllable(_value.charAt(i))) {
				c1 = new KoreanChar(_value.charAt(i), false).getChoseong();
			} else if (KoreanChar.isHangulCompatibilityChoseong(value.charAt(i)) && KoreanChar.isHangulSyllable(_value.charAt(i))) {
				c1 = new KoreanChar(_value.charAt(i), true).getChoseong();
			} else {
				c1 = _value.charAt(i);
			}
			c2 = value.charAt(i);
			if (c1 != c2) return false;
		}
		return true;
	}
	
	/**
	 * Compares only the query's length, so an empty query returns true.
	 */
	public boolean startsWith(String value) {
		if (value == null) return false;
		if (_value.length() < value.length()) return false;
		for (int i = 0; i < value.length(); ++i) {
			char c1, c2;
			if (KoreanChar.isHangulChoseong(value.charAt(i)) && KoreanChar.isHangulSyllable(_value.charAt(i))) {
				c1 = new KoreanChar(_value.charAt(i), false).getChoseong();
			} else if (KoreanChar.isHangulCompatibilityChoseong(value.charAt(i)) && KoreanChar.isHangulSyllable(_value.charAt(i))) {
				c1 = new KoreanChar(_value.charAt(i), true).getChoseong();
			} else {
				c1 = _value.charAt(i);
			}
			c2 = value.charAt(i);
			if (c1 != c2) return false;
		}
		return true;
	}
}
