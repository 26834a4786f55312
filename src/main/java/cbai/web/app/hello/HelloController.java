/*
 * Handles GET /hello/ by returning the "hello/hello" view name, without adding anything to the
 * model.
 */
package cbai.web.app.hello;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("hello")
public class HelloController {

	@GetMapping(value = { "/" })
	public String index(Model model) {
		return "hello/hello";
	}
}
