/*
 * Checks that KoreanString.startsWith lets a lone initial consonant, given as compatibility or
 * conjoining jamo, match a syllable that starts with it, and rejects any other initial.
 */
package Shared.Util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KoreanStringTest {
	@Test
	public void initialConsonantMatchesSyllable() {
		assertTrue(new KoreanString("가나").startsWith("ㄱ"));
		assertTrue(new KoreanString("가나").startsWith("\u1100"));
		assertTrue(new KoreanString("가나").startsWith("가ㄴ"));
		assertFalse(new KoreanString("가나").startsWith("ㄴ"));
		assertFalse(new KoreanString("나주").startsWith("ㄱ"));
	}
}
