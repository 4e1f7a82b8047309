/*
 * Finds the pinyin initial of a Chinese character from its GB2312 area-position code by finding
 * which range in STARTS holds that code.
 */
package cn.com.ixvelor.utils;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母
 * <p>
 * GB2312's first-level characters are ordered by pinyin, so the initial of one of them follows from
 * the range its area-position code falls in (1601 to 5589; no syllable starts with I, U or V).
 */
public class ChineseFCUtil {

	/**
	 * Ascending range starts: a code from STARTS[i] up to but not including STARTS[i + 1] gives
	 * LETTERS.charAt(i), so this array has one entry more than LETTERS.
	 */
	private static final int[] STARTS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };

	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	/** The lower-case initial of a character: a Latin letter stays itself, anything else without one is '#'. */
	public static char Char2Letter(char c) {
		if (c < 128) {
			// ASCII letters come back unchanged, upper case included; other ASCII characters give
			// '#'.
			return Character.isLetter(c) ? c : '#';
		}
		byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		if (gb.length == 2) {
			// Each byte minus 160 gives area and position: bytes 176 and 161 make 16 * 100 + 1 =
			// 1601, the first start, so the result is 'a'.
			int code = ((gb[0] & 0xff) - 160) * 100 + (gb[1] & 0xff) - 160;
			for (int i = 0; i < LETTERS.length(); i++) {
				if (code >= STARTS[i] && code < STARTS[i + 1]) {
					return LETTERS.charAt(i);
				}
			}
		}
		// Codes outside 1601 to 5589, and characters that are not two bytes in GB2312, end here.
		return '#';
	}
}
