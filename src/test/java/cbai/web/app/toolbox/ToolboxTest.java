/*
 * Exercises the /toolbox conversion endpoints against the running application, with data
 * directories moved into a temporary folder. Name conversion is checked with and without a project
 * dictionary file. SQL conversion runs against a workbook saved through TableBeanService, and
 * MyBatis log replacement against several log shapes. Every check compares the whole response
 * body.
 */
package cbai.web.app.toolbox;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.hamcrest.Matchers.containsString;

import cbai.web.app.TestWorkbook;
import cbai.web.app.common.services.NameConvertService;
import cbai.web.app.common.services.TableBeanService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class ToolboxTest {

    @TempDir
    static Path dataDir;

    /**
     * The suppliers read the static temp directory when the context starts; the tests place
     * dictionaries at dict/<projectId>.txt under it.
     */
    @DynamicPropertySource
    static void dataDirs(DynamicPropertyRegistry registry) {
        registry.add("toolbox.dict-dir", () -> dataDir.resolve("dict").toString());
        registry.add("toolbox.dbcache-dir", () -> dataDir.resolve("dbcache").toString());
        registry.add("toolbox.upload-dir", () -> dataDir.resolve("upload").toString());
    }

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private TableBeanService tableBeanService;

    @Autowired
    private NameConvertService nameConvertService;

    /**
     * Posts one form and requires the response body to equal expected exactly.
     */
    private void convert(String selMod, String selSubMod, String projectId, String srcValue, String expected) throws Exception {
        mockMvc.perform(post("/toolbox/convert").param("selMod", selMod).param("selSubMod", selSubMod)
                .param("projectId", projectId).param("srcValue", srcValue))
            .andExpect(status().isOk()).andExpect(content().string(expected));
    }

    @Test
    void pageShowsSelectedTabWithSubOptions() throws Exception {
        // The selected tab shows java among its sub-options, and the other tabs keep the
        // projectId.
        mockMvc.perform(get("/toolbox/").param("selMod", "nameConvert").param("projectId", "p1"))
            .andExpect(status().isOk())
            .andExpect(content().string(containsString("href=\"/toolbox/?selMod=sqlConvert&amp;projectId=p1\"")))
            .andExpect(content().string(containsString("value=\"java\"")))
            .andExpect(content().string(containsString("name=\"srcValue\"")));
    }

    @Test
    void nameConvertUsesProjectDictionaryAndKeepsLines() throws Exception {
        Files.createDirectories(dataDir.resolve("dict"));
        // One tab-separated entry maps a word to KATOU, overriding its default reading.
        Files.write(dataDir.resolve("dict/dictProject.txt"), "加藤\tKATOU\n".getBytes(StandardCharsets.UTF_8));
        // The blank middle line comes back empty; the dictionary word becomes KATOU, while the
        // rest of the line and 社員番号 use default readings.
        convert("nameConvert", "db", "dictProject", "加藤太郎\n\n社員番号", "KATOU_TARO\n\nSHAIN_BANGO");
        convert("nameConvert", "java", "dictProject", "加藤太郎", "katouTaro");
        // 保存后的字典立即生效
        nameConvertService.saveDictList("dictProject", "加藤\tKATOH\n");
        // The saved entry KATOH replaces KATOU on the very next request.
        convert("nameConvert", "java", "dictProject", "加藤太郎", "katohTaro");
        // 没有字典的项目使用默认读音
        convert("nameConvert", "db", "toolbox", "加藤太郎", "KATO_TARO");
        // ID has no reading and passes through, so SHAIN_ID becomes shainId.
        convert("nameConvert", "java", "toolbox", "社員ID", "shainId");
    }

    @Test
    void sqlConvertReplacesLongestLogicalNamesFirst() throws Exception {
        Path xlsx = Files.write(dataDir.resolve("sql.xlsx"), TestWorkbook.a5Workbook(
            new String[] { "EMP", "社員", "社員番号", "EMP_NO", "varchar(10)", "社員名", "EMP_NAME", "varchar(40)" }));
        // Saving directly through the service sets up the project without going through the upload
        // page.
        tableBeanService.saveTableInfos("sqlProject", "SQL项目", xlsx.toFile());
        // 社員番号 and 社員名 must not be split into 社員 plus a leftover, which shows that longer names
        // are replaced first.
        convert("sqlConvert", "", "sqlProject", "SELECT 社員番号, 社員名 FROM 社員 WHERE 社員番号 = 1",
            "SELECT EMP_NO, EMP_NAME FROM EMP WHERE EMP_NO = 1");
        // An unknown project returns the upload prompt text instead of converted SQL.
        convert("sqlConvert", "", "noSuchProject", "SELECT 1", "项目[noSuchProject]没有表信息，请先在项目表信息管理中上传。");
    }

    @Test
    void mybatisParamsReplace() throws Exception {
        // The expected output quotes each parameter value, drops its (type) suffix and leaves null
        // unquoted.
        String log = "==>  Preparing: SELECT * FROM EMP WHERE EMP_NO = ? AND NAME = ? AND DEPT = ?\n"
            + "==> Parameters: 1001(String), 加藤(String), null\n";
        convert("mybatisParamsReplace", "", "toolbox", log,
            "SELECT * FROM EMP WHERE EMP_NO = '1001' AND NAME = '加藤' AND DEPT = null\n");
        // 没有参数的SQL之后的SQL也要输出
        convert("mybatisParamsReplace", "", "toolbox",
            "Preparing: DELETE FROM TMP\nParameters: \nPreparing: SELECT ?\nParameters: 1(Integer)\n",
            "DELETE FROM TMP\n---------------------------\nSELECT '1'\n");
        // 没有 Preparing:/Parameters: 行
        convert("mybatisParamsReplace", "", "toolbox", "SELECT 1", "");
        // 参数个数不一致
        convert("mybatisParamsReplace", "", "toolbox",
            "Preparing: SELECT ? \nParameters: 1(Integer), 2(Integer)\n", "\n");
    }

}
