/*
 * Serializable value and display-label pair for a choice; Lombok generates accessors plus no-arg
 * and all-args constructors.
 */
package cbai.web.app.table.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/** 選択肢(DTO.) */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OptionDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 値. */
	private String value;

	/** 表示名. */
	private String label;

}
