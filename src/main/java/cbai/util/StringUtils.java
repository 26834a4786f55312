/*
 * Null-safe emptiness checks; a whitespace-only string counts as not empty.
 */
package cbai.util;

public class StringUtils {

	/**
	 * null或者空字符串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

}
