/*
 * Admin page for project table definitions. It shows every stored project, deletes one by ID, and
 * accepts an XLSX upload that TableBeanService parses and caches under a project ID and name. Both
 * POST handlers share one path and are told apart by the method request parameter. Each handler
 * ends by refilling the form's project list through reloadData and returning the same view.
 */
package cbai.web.app.table.controller;

import cbai.util.FileUtil;
import cbai.web.app.common.services.TableBeanService;
import cbai.web.app.table.form.TableViewAdminForm;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/admin/tableAdmin/")
@Controller
public class TableAdminController {

	private static final Logger log = LoggerFactory.getLogger(TableAdminController.class);

	@Value("${toolbox.upload-dir}")
	private String uploadDir;

	@Autowired
	private TableBeanService tableBeanService;

	@GetMapping({ "/" })
	public String admin(Model model) {
		TableViewAdminForm form = new TableViewAdminForm();
		reloadData(form);
		model.addAttribute("form", form);
		return "tableAdmin/index";
	}

	@PostMapping(value = { "/" }, params = { "method=doDelete" })
	public String doDelete(@ModelAttribute(name = "form") TableViewAdminForm form, Model model) {
		String projectIdForDel = form.getProjectIdForDel();
		// The delete result is ignored. The ID field is cleared and the list is reloaded either
		// way.
		tableBeanService.delTableInfos(projectIdForDel);
		form.setProjectIdForDel("");
		reloadData(form);
		return "tableAdmin/index";
	}

	@PostMapping(value = { "/" }, params = { "method=doUpload" })
	public String doUpload(@ModelAttribute(name = "form") TableViewAdminForm form, Model model) {
		MultipartFile file = form.getFile();
		if (file == null || file.isEmpty()) {
			model.addAttribute("msg", "文件不能为空");
			reloadData(form);
			return "tableAdmin/index";
		}
		// The check is case-insensitive, so both a.xlsx and a.XLSX pass.
		if (!file.getOriginalFilename().toUpperCase().endsWith(".XLSX")) {
			model.addAttribute("msg", "请上传XLSX格式的SQL设计书");
			reloadData(form);
			return "tableAdmin/index";
		}

		// 项目ID
		String projectId = form.getProjectId();
		// Each upload gets its own directory named by the current milliseconds. That name also
		// serves as the error ID shown to the user.
		File workDir = new File(uploadDir, System.currentTimeMillis() + "");
		try {
			if (!workDir.exists()) {
				workDir.mkdirs();
			}
			Path path = Paths.get(workDir.getAbsolutePath(), FileUtil.getFileName(file.getOriginalFilename()));
			Files.write(path, file.getBytes());
			
			// 保存处理
			String projectName = form.getProjectName();
			// False here means the workbook gave no tables. Exceptions, including the one for an
			// invalid project ID, reach the catch block instead.
			if(!tableBeanService.saveTableInfos(projectId, projectName, path.toFile())) {
				model.addAttribute("msg", "保存失败："+path.toString());
				log.error("保存失败："+path.toString());
			}
		} catch (Exception e) {
			model.addAttribute("msg", "处理失败,请联系管理员。ERROR_ID="+workDir.getName());
			log.error("doUpload-" + workDir.getName(), e);
		}
		reloadData(form);
		return "tableAdmin/index";
	}
	
	/**
	 * Loads only the project IDs and names, not the table details.
	 */
	private void reloadData(TableViewAdminForm form) {
		form.setDetailList(tableBeanService.loadAllTableInfosList(false));
	}

}
