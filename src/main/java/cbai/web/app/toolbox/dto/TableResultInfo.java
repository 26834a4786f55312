/*
 * Serializable bundle of one project's loaded table definitions; callers check success before
 * reading tableList, as the SQL conversion does.
 */
package cbai.web.app.toolbox.dto;

import cbai.util.db.define.TableBean;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** 项目的表信息 */
@Data
public class TableResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String projectId;

	private String projectName;

	private List<TableBean> tableList;

	/** 版本（缓存文件更新时间） */
	private String ver;

	private boolean success;

}
