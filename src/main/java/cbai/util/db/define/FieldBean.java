/*
 * Serializable definition of one table column as read from a definition sheet; every attribute,
 * including the Not Null flag, is kept as the sheet's displayed text.
 */
package cbai.util.db.define;

import lombok.Data;

import java.io.Serializable;

/** 字段定义 */
@Data
public class FieldBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 物理名 */
	private String fieldName;

	/** 论理名 */
	private String fieldFullName;

	/** 数据类型 */
	private String dataType;

	/** Not Null */
	private String notNull;

	/** 默认值 */
	private String defaultValue;

	/** 备注 */
	private String comment;

}
