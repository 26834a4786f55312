/*
 * Checks that the static JavaScript compression and JSON formatting pages are served, together
 * with the terser bundle the compression page loads from a webjar path.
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
class StaticPagesTest {

	@Autowired
	private MockMvc mockMvc;

	@Test
	void jsCompressAndJsonFormatPagesAreServed() throws Exception {
		mockMvc.perform(get("/js/js2min/packer.htm")).andExpect(status().isOk())
				.andExpect(content().string(containsString("src=\"/webjars/terser/5.16.1/dist/bundle.min.js\"")));
		// Fetching the bundle itself confirms that the webjar path named in the page resolves, not
		// only that the page mentions it.
		mockMvc.perform(get("/webjars/terser/5.16.1/dist/bundle.min.js")).andExpect(status().isOk())
				.andExpect(content().string(containsString("minify")));
		// JSON.parse in the body is the only check on the formatting page.
		mockMvc.perform(get("/js/jsonformat/index.htm")).andExpect(status().isOk())
				.andExpect(content().string(containsString("JSON.parse")));
	}

}
