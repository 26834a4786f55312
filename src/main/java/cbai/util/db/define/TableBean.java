/*
 * Serializable table definition: physical and logical names plus its columns in sheet order,
 * starting from an empty list.
 */
package cbai.util.db.define;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 表定义 */
@Data
public class TableBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 物理表名 */
	private String tableName;

	/** 论理表名 */
	private String tableFullName;

	/** 字段列表 */
	private List<FieldBean> fieldList = new ArrayList<FieldBean>();

}
