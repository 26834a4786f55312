package cbai.web.app.common.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

/** 菜单 */
@Data
@AllArgsConstructor
public class MenuDto {

	/** 名称 */
	private String name;

	/** 链接 */
	private String url;

	/** 说明 */
	private String description;

}
