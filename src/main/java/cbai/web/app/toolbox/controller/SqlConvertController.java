/*
 * Replaces logical table and column names in SQL text with physical names from the project's
 * uploaded definitions. It shares the /toolbox/convert path, chosen by selMod=sqlConvert. The
 * definitions are folded into one logical-to-physical map. That map becomes one alternation regex
 * with longer names first, applied in a single pass.
 */
package cbai.web.app.toolbox.controller;

import cbai.util.StringUtils;
import cbai.util.db.define.FieldBean;
import cbai.util.db.define.TableBean;
import cbai.web.app.common.CommonConst;
import cbai.web.app.common.services.TableBeanService;
import cbai.web.app.toolbox.dto.TableResultInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * SQL论理名转换物理名
 */
@RequestMapping(value = "toolbox")
@RestController
public class SqlConvertController {

    private static final Logger log = LoggerFactory.getLogger(SqlConvertController.class);

    @Autowired
    private TableBeanService tableBeanService;

    @PostMapping(value = "/convert", params = "selMod=sqlConvert")
    public String convert(@RequestParam String srcValue,
        @RequestParam(value = "projectId", required = false, defaultValue = CommonConst.DEFAULT_PROJECT) String projectId) {
        String output = "";
        try {
            TableResultInfo resultInfo = tableBeanService.loadTableInfos(projectId);
            // With no stored definitions the response is an upload prompt instead of a conversion.
            if (!resultInfo.isSuccess()) {
                return "项目[" + projectId + "]没有表信息，请先在项目表信息管理中上传。";
            }
            // 论理名 -> 物理名
            Map<String, String> nameMap = new HashMap<String, String>();
            for (TableBean tb : resultInfo.getTableList()) {
                // Tables and columns share one map, so a logical name used more than once maps to
                // the first table or column visited.
                putName(nameMap, tb.getTableFullName(), tb.getTableName());
                for (FieldBean fb : tb.getFieldList()) {
                    putName(nameMap, fb.getFieldFullName(), fb.getFieldName());
                }
            }
            // Returning here also avoids compiling an empty pattern, which would match at every
            // position.
            if (nameMap.isEmpty()) {
                return srcValue;
            }
            // 长的名称优先替换
            List<String> nameList = new ArrayList<String>(nameMap.keySet());
            // Java tries alternatives left to right, so longer names must come first: 社員番号 becomes
            // EMP_NO instead of EMP followed by 番号.
            nameList.sort(Comparator.comparing(String::length).reversed());
            // Quoting makes regex metacharacters in logical names match literally.
            String regex = nameList.stream().map(Pattern::quote).collect(Collectors.joining("|"));
            // quoteReplacement keeps $ and \ in physical names literal; replaced text is not
            // rescanned.
            output = Pattern.compile(regex).matcher(srcValue)
                .replaceAll(m -> Matcher.quoteReplacement(nameMap.get(m.group())));
        } catch (Exception e) {
            log.error("sqlConvert", e);
            output = e.getMessage();
        }
        return output;
    }

    private void putName(Map<String, String> nameMap, String fullName, String name) {
        // Pairs missing either name are skipped.
        if (StringUtils.isNotEmpty(fullName) && StringUtils.isNotEmpty(name)) {
            nameMap.putIfAbsent(fullName, name);
        }
    }

}
