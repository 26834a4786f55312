/*
 * Renders the start page. It builds a fixed list of tool menu entries, each with a title, a link
 * and a description, and passes that list and the chosen project ID to the "index" view.
 */
package cbai.web.app;

import cbai.web.app.common.CommonConst;
import cbai.web.app.common.dto.MenuDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class IndexController {

	@GetMapping(value = { "/" })
	public String index(Model model, @RequestParam(value = "projectId", required = false, defaultValue = CommonConst.DEFAULT_PROJECT) String projectId) {
		// The list is rebuilt on every request, and the add calls below set the order in which
		// entries are handed to the view.
		List<MenuDto> menuList = new ArrayList<MenuDto>();
		// 菜单
		menuList.add(new MenuDto("名称转换工具", "/toolbox/?selMod=nameConvert", "日文汉字转换成罗马字。例：加藤太郎->katoTaro"));
		menuList.add(new MenuDto("SQL转换工具", "/toolbox/?selMod=sqlConvert", "Sql论理名转成物理名"));
		menuList.add(new MenuDto("Mybatis参数Log替换", "/toolbox/?selMod=mybatisParamsReplace","Mybatis的Log中的SQL参数替换"));
		menuList.add(new MenuDto("表信息查询", "/tableView/", "查询指定表的详细信息"));
		menuList.add(new MenuDto("项目表信息管理", "/admin/tableAdmin/", "项目表信息管理"));
		menuList.add(new MenuDto("JavaScript压缩", "/js/js2min/packer.htm", "JavaScript压缩"));
		menuList.add(new MenuDto("Json格式化", "/js/jsonformat/index.htm", "对Json进行格式化显示"));
		model.addAttribute("menuList", menuList);
		model.addAttribute("projectId", projectId);
		return "index";
	}
}
