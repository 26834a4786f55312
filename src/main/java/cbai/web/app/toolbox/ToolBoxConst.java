/*
 * Holds the project id the toolbox falls back on when none is chosen.
 */
package cbai.web.app.toolbox;

public class ToolBoxConst {

	//默认项目ID
	public static final String DEFAULT_PROJECT = "toolbox";
	
}
