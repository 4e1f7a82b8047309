/*
 * Replaces null entries and the literal text null with empty strings, in place.
 */
package cn.com.ixvelor.utils;

/**
 * 字符串工具
 */
public class YXT_StringUtils {

	/**
	 * The same array with each null, "null" text included, turned into "".
	 */
	public static String[] null2EmptyString(String[] strs) {
		// A null array is returned as null; the argument itself is changed, not a copy.
		for (int i = 0; strs != null && i < strs.length; i++) {
			if (strs[i] == null || "null".equals(strs[i])) {
				strs[i] = "";
			}
		}
		return strs;
	}
}
