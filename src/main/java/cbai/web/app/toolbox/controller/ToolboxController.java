/*
 * Renders the toolbox/index page with the tab list of conversion modes, the selected mode
 * (nameConvert by default) and the project id.
 */
package cbai.web.app.toolbox.controller;

import cbai.web.app.common.CommonConst;
import cbai.web.app.toolbox.dto.OptionDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping(value = "toolbox")
public class ToolboxController {

    @GetMapping("/")
    public String index(Model model,
        @RequestParam(required = false, defaultValue = "nameConvert") String selMod,
        @RequestParam(value = "projectId", required = false, defaultValue = CommonConst.DEFAULT_PROJECT) String projectId) {

        // The first argument of each option is the mode key that selMod selects.
        setModeList(model);

        model.addAttribute("selMod", selMod);

        model.addAttribute("projectId", projectId);


        return "toolbox/index";
    }

    /**
     * 添加TAB Mode
     */
    private void setModeList(Model model){
        List<OptionDto> modeList = new ArrayList<OptionDto>();
        // Only name conversion has sub-options, for the DB name and the Java name forms.
        OptionDto option = new OptionDto("nameConvert", "论理名转换物理名");
        option.addSubOption("db", "DB名");
        option.addSubOption("java", "JAVA名");
        modeList.add(option);

        option = new OptionDto("sqlConvert", "SQL论理名转换物理名");
        modeList.add(option);

        // This key matches the selMod=mybatisParamsReplace condition on the convert endpoint of
        // the MyBatis parameter replacement controller.
        option = new OptionDto("mybatisParamsReplace", "MyBatis出力Log参数替换");
        modeList.add(option);


        model.addAttribute("modeList", modeList);

    }

}
