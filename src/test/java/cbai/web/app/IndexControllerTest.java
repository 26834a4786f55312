/*
 * Boots the full application and checks that the menu page links every tool and that the hello and
 * login pages render.
 */
package cbai.web.app;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class IndexControllerTest {

	@Autowired
	private MockMvc mockMvc;

	@Test
	void menuListsAllToolsAndCarriesProjectId() throws Exception {
		// Ampersands in the hrefs appear HTML-escaped as &amp;. The projectId request parameter is
		// expected on the toolbox and table-view links but not on the admin or static-page links.
		mockMvc.perform(get("/").param("projectId", "p1")).andExpect(status().isOk())
				.andExpect(content().string(containsString("href=\"/toolbox/?selMod=nameConvert&amp;projectId=p1\"")))
				.andExpect(content().string(containsString("href=\"/toolbox/?selMod=sqlConvert&amp;projectId=p1\"")))
				.andExpect(content().string(containsString("href=\"/toolbox/?selMod=mybatisParamsReplace&amp;projectId=p1\"")))
				.andExpect(content().string(containsString("href=\"/tableView/?projectId=p1\"")))
				.andExpect(content().string(containsString("href=\"/admin/tableAdmin/\"")))
				.andExpect(content().string(containsString("href=\"/js/js2min/packer.htm\"")))
				.andExpect(content().string(containsString("href=\"/js/jsonformat/index.htm\"")))
				.andExpect(content().string(containsString("Sql论理名转成物理名")));
	}

	@Test
	void helloAndLoginPagesRender() throws Exception {
		// For the hello page, only a 200 status and the Hello text are checked.
		mockMvc.perform(get("/hello/")).andExpect(status().isOk()).andExpect(content().string(containsString("Hello")));
		// The login page is recognized by its password input.
		mockMvc.perform(get("/login/")).andExpect(status().isOk())
				.andExpect(content().string(containsString("type=\"password\"")));
	}

}
