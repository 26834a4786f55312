/*
 * Formats an epoch-millisecond timestamp with a caller-supplied SimpleDateFormat pattern, building
 * a new formatter on every call.
 */
package cbai.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 按指定格式格式化日期
	 */
	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

}
