/*
 * Handles GET /login/ by returning the "login/login" view name, without adding anything to the
 * model.
 */
package cbai.web.app.login;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("login")
public class LoginController {

	@GetMapping(value = { "/" })
	public String index(Model model) {
		return "login/login";
	}

}
