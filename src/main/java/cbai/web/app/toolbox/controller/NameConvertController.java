/*
 * Handles the name-conversion form post to /toolbox/convert, chosen by selMod=nameConvert. Each
 * input line goes through the project's MorphemHelper to upper-case romaji and, in java mode, on
 * to camel case through EntityUtil. The output keeps the input's line count.
 */
package cbai.web.app.toolbox.controller;

import cbai.util.EntityUtil;
import cbai.util.StringUtils;
import cbai.util.morphem.MorphemHelper;
import cbai.web.app.common.CommonConst;
import cbai.web.app.common.services.NameConvertService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 日文汉字转换成罗马字
 */
@RequestMapping(value = "toolbox")
@RestController
public class NameConvertController {

    private static final Logger log = LoggerFactory.getLogger(NameConvertController.class);

    @Autowired
    private NameConvertService nameConvertService;

    /**
     * 名称转换（每行一个名称）。db:加藤太郎->KATO_TARO java:加藤太郎->katoTaro
     */
    @PostMapping(value = "/convert", params = "selMod=nameConvert")
    public String convert(@RequestParam String srcValue,
        @RequestParam(required = false, defaultValue = "db") String selSubMod,
        @RequestParam(value = "projectId", required = false, defaultValue = CommonConst.DEFAULT_PROJECT) String projectId) {
        String output = "";
        try {
            // The helper is fetched per request, so a dictionary saved for the project applies to
            // the next conversion.
            MorphemHelper morphemHelper = nameConvertService.loadMorphemHelper(projectId);
            List<String> outputList = new ArrayList<String>();
            // The -1 limit keeps trailing empty lines and \r?\n accepts CRLF, so a, blank, b gives
            // three lines, and the output joined by \n has the same count.
            for (String line : srcValue.split("\r?\n", -1)) {
                String name = line.trim();
                if (StringUtils.isNotEmpty(name)) {
                    name = morphemHelper.getRomaFromKanji(name);
                    // Any selSubMod other than java leaves the upper-case db form; java turns
                    // SHAIN_BANGO into shainBango.
                    if ("java".equals(selSubMod)) {
                        name = EntityUtil.getJavaNameFromDbName(name, true);
                    }
                }
                outputList.add(name);
            }
            output = String.join("\n", outputList);
        } catch (Exception e) {
            log.error("nameConvert", e);
            output = e.getMessage();
        }
        return output;
    }

}
