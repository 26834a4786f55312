/*
 * Drives the table upload, view, search and delete pages end to end, with the dictionary, cache
 * and upload directories redirected into a temporary folder. The first test is one ordered
 * scenario in which later steps rely on the earlier upload and session. The second checks upload
 * rejection and that a failed read keeps an existing project.
 */
package cbai.web.app.table;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cbai.web.app.TestWorkbook;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class TableTest {

	/**
	 * Static so that it exists before the Spring context reads the registered properties.
	 */
	@TempDir
	static Path dataDir;

	@DynamicPropertySource
	static void dataDirs(DynamicPropertyRegistry registry) {
		registry.add("toolbox.dict-dir", () -> dataDir.resolve("dict").toString());
		registry.add("toolbox.dbcache-dir", () -> dataDir.resolve("dbcache").toString());
		registry.add("toolbox.upload-dir", () -> dataDir.resolve("upload").toString());
	}

	@Autowired
	private MockMvc mockMvc;

	/**
	 * Upload failures are still expected with status 200, so results are checked in the page text.
	 */
	private ResultActions upload(String projectId, String fileName, byte[] data) throws Exception {
		return mockMvc.perform(multipart("/admin/tableAdmin/").file(new MockMultipartFile("file", fileName, null, data))
				.param("method", "doUpload").param("projectId", projectId).param("projectName", "项目" + projectId))
				.andExpect(status().isOk());
	}

	/**
	 * Always searches project p1 within the given session.
	 */
	private ResultActions search(MockHttpSession session, String name, String value) throws Exception {
		return mockMvc.perform(post("/tableView/").session(session).param("method", "doSearch")
				.param("projectId", "p1").param(name, value)).andExpect(status().isOk());
	}

	@Test
	void uploadViewSearchDelete() throws Exception {
		// The client path uses Windows separators; success shows as no red error text and a link
		// to the project's table view.
		upload("p1", "C:\\work\\p1.xlsx", TestWorkbook.a5Workbook(
				new String[] { "EMP", "社員", "社員番号", "EMP_NO", "varchar(10)", "部署コード", "DEPT_CD", "char(3)" },
				new String[] { "EMP_HIST", "社員履歴", "履歴番号", "HIST_NO", "int" }))
				.andExpect(content().string(not(containsString("style=\"color: red\""))))
				.andExpect(content().string(containsString("href=\"/tableView/?projectId=p1\"")));

		MockHttpSession session = new MockHttpSession();
		// Tables are listed as physical:logical, and the cover sheet 表紙 must not appear.
		mockMvc.perform(get("/tableView/").session(session).param("projectId", "p1")).andExpect(status().isOk())
				.andExpect(content().string(containsString("EMP:社員")))
				.andExpect(content().string(containsString("EMP_HIST:社員履歴")))
				.andExpect(content().string(not(containsString("表紙"))));

		// Lower-case emp still selects EMP, and column names show in camel case, with DEPT_CD as
		// deptCd.
		search(session, "tableId", "emp").andExpect(content().string(containsString("<td>deptCd</td>")))
				.andExpect(content().string(containsString("<td>char(3)</td>")))
				.andExpect(content().string(containsString("<td>Yes</td>")));
		search(session, "tableName", "社員履歴").andExpect(content().string(containsString("<td>histNo</td>")));
		// 部分一致：候補リスト
		search(session, "tableName", "社員").andExpect(content().string(containsString("<td>deptCd</td>")));
		// EM matches only partially, so the page offers candidate buttons and shows no column
		// table.
		search(session, "tableId", "EM").andExpect(content().string(containsString("value=\"EMP_HIST\">EMP_HIST:社員履歴</button>")))
				.andExpect(content().string(not(containsString("<td>"))));

		// After deletion the admin page carries no p1 links and the view lists none of its tables.
		mockMvc.perform(post("/admin/tableAdmin/").param("method", "doDelete").param("projectIdForDel", "p1"))
				.andExpect(status().isOk()).andExpect(content().string(not(containsString("projectId=p1"))));
		mockMvc.perform(get("/tableView/").param("projectId", "p1")).andExpect(status().isOk())
				.andExpect(content().string(not(containsString("EMP:社員"))));
	}

	@Test
	void uploadRejectsEmptyAndNonXlsxFiles() throws Exception {
		// Empty content and a non-.xlsx name each get their own message.
		upload("p2", "p2.xlsx", new byte[0]).andExpect(content().string(containsString("文件不能为空")));
		upload("p2", "p2.xls", new byte[] { 1 }).andExpect(content().string(containsString("请上传XLSX格式的SQL设计书")));
		// 读取失败时现有项目保留
		upload("p2", "p2.xlsx", TestWorkbook.a5Workbook(new String[] { "EMP", "社員", "社員番号", "EMP_NO", "int" }));
		// A body that is not a workbook reports 处理失败 while project p2 from the previous upload
		// stays listed.
		upload("p2", "p2.xlsx", "not a workbook".getBytes()).andExpect(content().string(containsString("处理失败")))
				.andExpect(content().string(containsString("projectId=p2")));
		// A workbook with only the cover sheet yields no tables and is reported as 保存失败.
		upload("p2", "p2.xlsx", TestWorkbook.a5Workbook()).andExpect(content().string(containsString("保存失败")));
	}

}
