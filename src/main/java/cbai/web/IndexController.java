/*
 * Sends requests for the site root to the toolbox pages by answering with a redirect to /toolbox/.
 */
package cbai.web;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class IndexController {

    @GetMapping("/")
    public String index(Model model){
        return "redirect:/toolbox/";
    }

}
