/*
 * Extends FieldBean with a Java-side name; Lombok generates accessors, and equals/hashCode compare
 * only javaName, ignoring inherited fields.
 */
package cbai.web.app.table.dto;

import cbai.util.db.define.FieldBean;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** SQL確認(DTO.) */
@Data()
@EqualsAndHashCode(callSuper = false)
public class TableViewDTO extends FieldBean {


	private static final long serialVersionUID = 1L;

	/** java物理名. */
	private String javaName;

}
