/*
 * Table lookup page backed by the cached project table definitions. The GET handler loads one
 * project's tables into the HTTP session under SESSION_KEY and fills the dropdown. doSearch reuses
 * that session copy and loads from the cache only when the session holds none. A search by
 * tableId, or by tableName when tableId is empty, first looks for an exact case-insensitive match
 * and shows its fields with generated Java names. Without an exact match, it lists the tables
 * whose name contains the text. reloadData rebuilds the option list from whatever the session
 * holds.
 */
package cbai.web.app.table.controller;

import cbai.util.EntityUtil;
import cbai.util.StringUtils;
import cbai.util.db.define.FieldBean;
import cbai.util.db.define.TableBean;
import cbai.web.app.common.CommonConst;
import cbai.web.app.common.services.TableBeanService;
import cbai.web.app.table.dto.OptionDto;
import cbai.web.app.table.dto.TableViewDTO;
import cbai.web.app.table.form.TableViewForm;
import cbai.web.app.toolbox.dto.TableResultInfo;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RequestMapping("tableView")
@Controller
public class TableViewController {

	private static final Logger log = LoggerFactory.getLogger(TableViewController.class);
	
	@Autowired
	private TableBeanService tableBeanService;

	@Autowired
	private HttpServletRequest request;
	

	/**
	 * Session attribute key shared by view, doSearch and reloadData for the loaded
	 * TableResultInfo.
	 */
	public static final String SESSION_KEY = "TableViewController.TableResultInfo";
	
	@GetMapping(value = { "/" })
	public String view(Model model, @RequestParam(value = "projectId", required = false, defaultValue = CommonConst.DEFAULT_PROJECT) String projectId) {
		log.debug("TableViewController Init.");
		HttpSession session = request.getSession();
		// The old entry is removed first, so a failed load leaves no tables from an earlier
		// project in the session.
		session.removeAttribute(SESSION_KEY);
		
		TableResultInfo resultInfo = tableBeanService.loadTableInfos(projectId);
		if(resultInfo.isSuccess()) {
			// 表信息保存进session中
			session.setAttribute(SESSION_KEY, resultInfo);
			
			TableViewForm form = new TableViewForm();
			// initFlag "1" marks that tables were loaded. On failure, a blank form without options
			// is shown instead.
			form.setInitFlag("1");
			form.setProjectId(projectId);
			reloadData(form);
			model.addAttribute("form", form);
		} else {
			model.addAttribute("form", new TableViewForm());
		}
		return "tableView/index";
	}

	private void reloadData(TableViewForm form) {
		// Options come from the project last stored in the session, which is not necessarily the
		// form's projectId.
		TableResultInfo resultInfo = (TableResultInfo) request.getSession().getAttribute(SESSION_KEY);		
		if(resultInfo != null) {
			List<OptionDto> tableList = new ArrayList<OptionDto>();
			for (TableBean tb : resultInfo.getTableList()) {
				// The option value is the table name and the label is name:fullName, e.g.
				// T_USER:users.
				tableList.add(new OptionDto(tb.getTableName(), tb.getTableName()+":"+tb.getTableFullName()));
			}
			form.setDbVer(resultInfo.getVer());
			form.setTableList(tableList);
		} else {
			form.setTableList(new ArrayList<OptionDto>());
		}
	}

	@PostMapping(value = { "/" }, params = { "method=doSearch" })
	public String doSearch(@ModelAttribute(name = "form") TableViewForm form, Model model) {
		HttpSession session = request.getSession();
		TableResultInfo resultInfo = (TableResultInfo) session.getAttribute(SESSION_KEY);
		// When the session holds nothing, e.g. in a new session, the project is read from the
		// cache file named by the form's projectId.
		if(resultInfo == null) {
			// 从缓存文件中进行读取
			String projectId = form.getProjectId();
			resultInfo = tableBeanService.loadTableInfos(projectId);
			if(resultInfo.isSuccess()) {
				// 表信息保存到在session中
				session.setAttribute(SESSION_KEY, resultInfo);
				form.setInitFlag("1");
			}
		}
		
		// If loading failed, no search runs and the page shows empty options.
		if(resultInfo.isSuccess()) {
			form.setInitFlag("1");
			String tableId = form.getTableId();
			String tableName = form.getTableName();
			// tableId takes priority; tableName is searched only when tableId is empty.
			if(!StringUtils.isEmpty(tableId)){
				boolean isFind = false;
				for (TableBean tb : resultInfo.getTableList()) {
					// The first case-insensitive match wins and fills the result ID, the Java
					// class name and the column list.
					if(tableId.equalsIgnoreCase(tb.getTableName())) {
						form.setResultTableId(tb.getTableName());
						form.setResultTableJavaName(EntityUtil.getJavaNameFromDbName(tb.getTableName(), true));
						form.setResultTableName(tb.getTableFullName());
						form.setDetailList(getFormDetailList(tb.getFieldList()));
						isFind = true;
						break;
					} 
				}
				// 没有查到完全符合条件的，就大致模糊查询
				if(!isFind) {
					List<OptionDto> filterTableList = new ArrayList<OptionDto>();
					for (TableBean tb : resultInfo.getTableList()) {
						// Fallback substring match with both sides upper-cased, e.g. "usr" matches
						// T_USR_INFO.
						if(tb.getTableName().toUpperCase().contains(tableId.toUpperCase())) {
							filterTableList.add(new OptionDto(tb.getTableName(), tb.getTableName()+":"+tb.getTableFullName()));
						}
					}
					form.setFilterTableList(filterTableList);
				}
			} else if(!StringUtils.isEmpty(tableName)){
				boolean isFind = false;
				for (TableBean tb : resultInfo.getTableList()) {
					// Same exact-then-partial search as above, applied to the full table name.
					if(tableName.equalsIgnoreCase(tb.getTableFullName())) {
						form.setResultTableId(tb.getTableName());
						form.setResultTableJavaName(EntityUtil.getJavaNameFromDbName(tb.getTableName(), true));
						form.setResultTableName(tb.getTableFullName());
						form.setDetailList(getFormDetailList(tb.getFieldList()));
						isFind = true;
						break;
					} 
				}
				// 没有查到完全符合条件的，就大致模糊查询
				if(!isFind) {
					List<OptionDto> filterTableList = new ArrayList<OptionDto>();
					for (TableBean tb : resultInfo.getTableList()) {
						if(tb.getTableFullName().toUpperCase().contains(tableName.toUpperCase())) {
							filterTableList.add(new OptionDto(tb.getTableName(), tb.getTableName()+":"+tb.getTableFullName()));
						}
					}
					form.setFilterTableList(filterTableList);
				}
			}
		}
		reloadData(form);
		return "tableView/index";
	}

	/**
	 * Copies each FieldBean's matching properties into a new TableViewDTO and adds a Java name
	 * derived from the field name, keeping the field order.
	 */
	private List<TableViewDTO> getFormDetailList(List<FieldBean> fieldList) {
		List<TableViewDTO> newFieldList = new ArrayList<TableViewDTO>();
		for (FieldBean fb : fieldList) {
			TableViewDTO tableViewDto = new TableViewDTO();
			BeanUtils.copyProperties(fb, tableViewDto);
			tableViewDto.setJavaName(EntityUtil.getJavaNameFromDbName(tableViewDto.getFieldName(), true));
			newFieldList.add(tableViewDto);
		}
		return newFieldList;
	}

}
