/*
 * Shared constants, such as the project ID used when a request names none.
 */
package cbai.web.app.common;

public class CommonConst {

	/**
	 * 默认项目ID
	 */
	public static final String DEFAULT_PROJECT = "toolbox";
	
}
