/*
 * Stores and reads per-project table definitions in the configured cache directory. Each project
 * has an <id>.txt file holding its display name and an <id>.cache file holding the serialized
 * table list read from an uploaded workbook. saveTableInfos parses first, then moves any existing
 * pair to timestamped .bak files and writes the new pair. loadTableInfos turns one project's files
 * into a TableResultInfo, and loadAllTableInfosList lists every project that has a .cache file.
 * IDs containing slashes, backslashes or NUL are refused.
 */
package cbai.web.app.common.services;

import cbai.util.DateUtil;
import cbai.util.FileUtil;
import cbai.util.StringUtils;
import cbai.util.db.define.TableBean;
import cbai.util.db.define.reader.A5TableBeanReader;
import cbai.web.app.toolbox.dto.TableResultInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TableBeanService {
	
	@Value("${toolbox.dbcache-dir}")
	private String dbCacheDir;
	
	/**
	 * Throws before touching any file when the ID is invalid. Returns false when the workbook
	 * yields no tables, yet the files are still written in that case.
	 */
	public boolean saveTableInfos(String projectId, String projectName, File dbExcelFile) {
		if(!isValidProjectId(projectId)) {
			throw new IllegalArgumentException("Invalid projectId: " + projectId);
		}
		// 保存项目名称和项目ID的信息
		File infoFile = new File(dbCacheDir, projectId+".txt");
		// 保存项目详细表信息
		File cacheFile = new File(dbCacheDir, projectId+".cache");
		// 先读取表信息，读取失败时不动现有文件
		A5TableBeanReader reader = new A5TableBeanReader(dbExcelFile.getAbsolutePath());
		List<TableBean> tableList = reader.readTableList();
		// 备份文件后缀
		String bakProjectIdSuffix = "."+System.currentTimeMillis()+".bak";
		
		// Both backups share one millisecond suffix, e.g. p1.txt.<millis>.bak and
		// p1.cache.<millis>.bak, so a pair can be matched.
		if(infoFile.exists()) {
			// 备份
			File bakInfoFile = new File(dbCacheDir, projectId+".txt"+bakProjectIdSuffix);
			infoFile.renameTo(bakInfoFile);
		}
		if(cacheFile.exists()) {
			File bakCacheFile = new File(dbCacheDir, projectId+".cache"+bakProjectIdSuffix);
			cacheFile.renameTo(bakCacheFile);
		}
		
		// 保存项目信息
		FileUtil.writeStringToFile(projectName, infoFile.getAbsolutePath(), "UTF-8");
		// 保存项目明细信息
		FileUtil.writeObjectToFile(tableList, cacheFile);
		return !tableList.isEmpty();
	}

	/**
	 * With isLoadDetail false, only the ID and name are filled and success is set without reading
	 * the cache. With true, each project goes through loadTableInfos and may come back
	 * unsuccessful.
	 */
	public List<TableResultInfo> loadAllTableInfosList(boolean isLoadDetail) {
		File cacheDir = new File(dbCacheDir);
		File[] cacheFiles = cacheDir.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".cache");
			}
		});
		List<TableResultInfo> allTableInfosList = new ArrayList<TableResultInfo>();
		// listFiles gives null when the directory is missing or unreadable; the result is then an
		// empty list.
		if(cacheFiles != null) {
			for (File cacheFile : cacheFiles) {
				// 项目ID
				String projectId = cacheFile.getName().substring(0, cacheFile.getName().lastIndexOf(".cache"));
				if(isLoadDetail) {
					allTableInfosList.add(loadTableInfos(projectId));
				} else {
					// 读取项目信息
					File infoFile = new File(dbCacheDir, projectId+".txt");
					String projectName = FileUtil.readFileAsString(infoFile,"UTF-8");
					TableResultInfo resultInfo = new TableResultInfo();
					resultInfo.setProjectId(projectId);
					resultInfo.setProjectName(projectName);
					resultInfo.setSuccess(true);
					allTableInfosList.add(resultInfo);
				}
			}
		}
		return allTableInfosList;
	}

	/**
	 * Returns true for any valid non-empty ID, whether or not the files existed or were deleted.
	 */
	public boolean delTableInfos(String projectId) {
		if(!StringUtils.isEmpty(projectId) && isValidProjectId(projectId)) {
			File cacheFile = new File(dbCacheDir, projectId+".cache");
			File infoFile = new File(dbCacheDir, projectId+".txt");
			infoFile.delete();
			cacheFile.delete();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Success is left unset when the ID is empty or invalid, the cache file is missing, or the
	 * file holds neither a Map nor a List.
	 */
	public TableResultInfo loadTableInfos(String projectId) {
		TableResultInfo resultInfo = new TableResultInfo();
		if(!StringUtils.isEmpty(projectId) && isValidProjectId(projectId)) {
			File cacheFile = new File(dbCacheDir, projectId+".cache");
			File infoFile = new File(dbCacheDir, projectId+".txt");
			List<TableBean> tableList = null;
			if (cacheFile.exists()) {
				Object obj = FileUtil.readObjectFromFile(cacheFile);
				// A Map-form cache is flattened into one list by appending each of its value
				// lists.
				if (obj instanceof Map) {
					// 兼容Map格式的缓存
					Map<String, List<TableBean>> tableMap = (Map<String, List<TableBean>>) obj;
					tableList = new ArrayList<TableBean>();
					for (List<TableBean> list : tableMap.values()) {
						tableList.addAll(list);
					}
				} else if (obj instanceof List) {
					tableList = (List<TableBean>) obj;
				}
				// 排序
				if (tableList != null) {
					// Sorts in place by table name, so the dropdown and searches see tables in
					// name order.
					Collections.sort(tableList, new Comparator<TableBean>() {
						@Override
						public int compare(TableBean o1, TableBean o2) {
							return o1.getTableName().compareTo(o2.getTableName());
						}
					});
					
					// 读取项目名称
					String projectName = FileUtil.readFileAsString(infoFile,"UTF-8");
					
					resultInfo.setProjectId(projectId);
					resultInfo.setProjectName(projectName);
					resultInfo.setTableList(tableList);
					// The version is the cache file's modification time in yyyyMMddHHmmss form, so
					// a later upload gives a larger string.
					resultInfo.setVer(DateUtil.formatDate(cacheFile.lastModified(), "yyyyMMddHHmmss"));
					resultInfo.setSuccess(true);
				}
			}
		}
		return resultInfo;
	}

	/**
	 * Rejects null and any ID containing '/', '\\' or NUL, since the ID goes straight into file
	 * names.
	 */
	private static boolean isValidProjectId(String projectId) {
		return projectId != null && projectId.indexOf('/') < 0 && projectId.indexOf('\\') < 0
				&& projectId.indexOf('\0') < 0;
	}

}
