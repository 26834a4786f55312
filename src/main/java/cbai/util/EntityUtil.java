/*
 * Converts underscore-separated database names into camel-case Java names.
 */
package cbai.util;

public class EntityUtil {

	/**
	 * DB名转换成JAVA名。例：KATO_TARO->katoTaro(firstLower=true)/KatoTaro(firstLower=false)
	 */
	public static String getJavaNameFromDbName(String dbName, boolean firstLower) {
		if (StringUtils.isEmpty(dbName)) {
			return dbName;
		}
		StringBuilder sb = new StringBuilder();
		// Lower-casing before capitalizing each part's first letter turns EMP_NO into Emp plus No;
		// empty parts from doubled or edge underscores add nothing.
		for (String part : dbName.toLowerCase().split("_")) {
			if (!part.isEmpty()) {
				sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			}
		}
		if (firstLower && sb.length() > 0) {
			sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
		}
		return sb.toString();
	}

}
