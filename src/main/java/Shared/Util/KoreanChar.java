package Shared.Util;

/**
 * A Hangul syllable and the initial consonant (choseong) it starts with.
 */
public class KoreanChar {
	private static final char SYLLABLE_FIRST = 0xAC00;
	private static final char SYLLABLE_LAST = 0xD7A3;
	/**
	 * The 19 initial consonants U+1100..U+1112 match indices 0..18 of COMPATIBILITY_CHOSEONG.
	 */
	private static final char CHOSEONG_FIRST = 0x1100;
	private static final char CHOSEONG_LAST = 0x1112;
	/** Syllables per initial consonant: 21 vowels times 28 finals. */
	private static final int SYLLABLES_PER_CHOSEONG = 21 * 28;
	/** The 19 initial consonants in the compatibility block, in the order of U+1100..U+1112. */
	private static final String COMPATIBILITY_CHOSEONG = "\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147\u3148\u3149\u314A\u314B\u314C\u314D\u314E";

	private final char _value;
	private final boolean _compatibility;

	public KoreanChar(char syllable, boolean compatibility) {
		_value = syllable;
		_compatibility = compatibility;
	}

	public static boolean isHangulSyllable(char c) {
		return c >= SYLLABLE_FIRST && c <= SYLLABLE_LAST;
	}

	public static boolean isHangulChoseong(char c) {
		return c >= CHOSEONG_FIRST && c <= CHOSEONG_LAST;
	}

	public static boolean isHangulCompatibilityChoseong(char c) {
		return COMPATIBILITY_CHOSEONG.indexOf(c) >= 0;
	}

	public char getChoseong() {
		// Needs a syllable in SYLLABLE_FIRST..SYLLABLE_LAST; other chars give an index outside
		// 0..18. Example: U+B098 - U+AC00 = 1176, and 1176 / 588 = 2, so the result is U+1102, or
		// U+3134 in compatibility form.
		int index = (_value - SYLLABLE_FIRST) / SYLLABLES_PER_CHOSEONG;
		return _compatibility ? COMPATIBILITY_CHOSEONG.charAt(index) : (char) (CHOSEONG_FIRST + index);
	}
}
