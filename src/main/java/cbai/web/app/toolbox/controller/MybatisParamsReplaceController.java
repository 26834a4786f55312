/*
 * Turns MyBatis debug log text posted to toolbox/convert with selMod=mybatisParamsReplace into
 * runnable SQL. setParams2SqlLog pairs each "Preparing:" line with the next "Parameters:" line and
 * writes the parameter values into the "?" placeholders. convert joins the resulting statements
 * with dashed separator lines, and returns the exception message as the body if conversion throws.
 */
package cbai.web.app.toolbox.controller;

import cbai.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * MyBatis参数替换
 */
@RequestMapping(value = "toolbox")
@RestController
public class MybatisParamsReplaceController {

    private static final Logger log = LoggerFactory.getLogger(MybatisParamsReplaceController.class);

    /**
     *  MyBatis参数替换
     */
    @PostMapping(value = "/convert", params = "selMod=mybatisParamsReplace")
    public String convert(@RequestParam String srcValue) {
        String output = "";
        try {

            log.debug("input:" + srcValue);

            List<String> sqlList = this.setParams2SqlLog(srcValue);

            StringBuilder sb = new StringBuilder();
            int index = 0;
            for(String sql : sqlList){
                // The separator goes only between statements, so three statements get two dashed
                // lines.
                if (index > 0){
                    sb.append("---------------------------\n");
                }
                sb.append(sql).append("\n");
                index ++;
            }
            output = sb.toString();

        } catch (Exception e) {
            log.error("mybatisParamsReplace", e);
            output = e.getMessage();
        }
        log.debug("output:" + output);
        return output;

    }

    /**
     * mybatis log 参数替换
     */
    private List<String> setParams2SqlLog(String sqlLog){

        List<String> sqlList = new ArrayList<String>();

        // If either marker is absent, the empty list makes convert return an empty string.
        if(!sqlLog.contains("Preparing:") || !sqlLog.contains("Parameters:")){
            System.err.println("can't find [Preparing:] and [Parameters:]");
            return sqlList;
        }

        Pattern sqlParamPattern = Pattern.compile("\\?");
        // Matches a value followed by a parenthesized word type at the end, e.g. "abc(String)"
        // gives value "abc" and type "String"; the greedy first group keeps earlier parentheses,
        // so "a(b)(String)" gives value "a(b)".
        Pattern paramPattern = Pattern.compile("(.*)\\((\\w+)\\)$");

        // Each pass cuts sqlLog past the "Preparing:" it consumed and past the "Parameters:" line,
        // so the loop ends once either marker no longer remains.
        while(sqlLog.contains("Preparing:") && sqlLog.contains("Parameters:")){

            sqlLog = sqlLog.substring(sqlLog.indexOf("Preparing:") +"Preparing:".length());
            String preparingSql = sqlLog.substring(0, sqlLog.indexOf("\n")).trim();

            sqlLog = sqlLog.substring(sqlLog.indexOf("Parameters:") + "Parameters:".length());

            String parametersLine = "";
            // The last Parameters line may have no trailing newline, so the rest of the text is
            // taken as-is.
            if(sqlLog.indexOf("\n") != -1){
                parametersLine = sqlLog.substring(0, sqlLog.indexOf("\n")).trim();
                sqlLog = sqlLog.substring(sqlLog.indexOf("\n")+1);
            }else {
                parametersLine = sqlLog.trim();
            }

            // A blank Parameters line gives zero parameters, so only SQL without placeholders
            // matches it.
            String[] parameters = StringUtils.isEmpty(parametersLine) ? new String[0] : parametersLine.split(",");

            Matcher m = sqlParamPattern.matcher(preparingSql);

            int index = 0;

            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                if(index < parameters.length) {
                    String param = parameters[index].trim();
                    // A literal null is written unquoted, while typed values are quoted.
                    if("null".equals(param)){
                        System.out.println("param:[" + param + "]");
                        m.appendReplacement(sb, "null");
                    }else{
                        Matcher paramMatcher = paramPattern.matcher(param);
                        if(paramMatcher.find()){
                            String value = paramMatcher.group(1);
                            String type = paramMatcher.group(2);
                            System.out.println("param:[" + value + "] with type [" + type + "]");
                            // Every typed value is quoted, numbers too, so "5(Integer)" becomes
                            // '5'; quoteReplacement keeps "$" and "\" in the value literal.
                            m.appendReplacement(sb, Matcher.quoteReplacement("'" + value + "'"));
                        }else{
                            System.err.println("parameter not match:" + param);
                            break;
                        }
                    }
                }else{
                    System.err.println("parameters length and sql ? not match!");
                    break;
                }
                index ++;
            }
            m.appendTail(sb);
            // index counts replaced placeholders. With one "?" and two parameters, index 1 differs
            // from 2, so an empty string is added. With two "?" and one parameter, index stays 1,
            // and the second "?" is left in the output.
            if(index != parameters.length){
                System.err.println("parameters length and sql ? not match!");
                sqlList.add("");
            }else{
                sqlList.add(sb.toString());
            }
        }

        return sqlList;
    }

}
