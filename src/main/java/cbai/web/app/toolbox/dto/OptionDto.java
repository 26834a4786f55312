/*
 * A tab option with a value, a label and a list of child options; addSubOption appends a child
 * built from a value and label, whose own list starts empty.
 */
package cbai.web.app.toolbox.dto;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/** TAB Mode */
@Data
public class OptionDto {

	private String value;

	private String label;

	/** 子选项 */
	private List<OptionDto> subOptionList = new ArrayList<OptionDto>();

	public OptionDto(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public void addSubOption(String value, String label) {
		subOptionList.add(new OptionDto(value, label));
	}

}
