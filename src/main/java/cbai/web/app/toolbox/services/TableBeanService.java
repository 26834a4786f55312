/*
 * Keeps per-project table definitions, read from an Excel sheet, in a cache directory as two files
 * named by project id: a .txt holding the display name and a .cache holding the serialized table
 * list. Saving first moves any earlier pair aside under a timestamped id. Loading either lists
 * every project by its .cache file or rebuilds one project's table list sorted by name.
 */
package cbai.web.app.toolbox.services;

import cbai.util.DateUtil;
import cbai.util.FileUtil;
import cbai.util.StringUtils;
import cbai.util.db.define.TableBean;
import cbai.util.db.define.reader.A5TableBeanReader;
import cbai.web.app.toolbox.dto.TableResultInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("toolboxTableBeanService")
public class TableBeanService {

	@Value("${toolbox.dbcache-dir}")
	private String dbCacheDir;

	public boolean saveTableInfos(String projectId, String projectName, File dbExcelFile) {
		File infoFile = cacheDirFile(projectId + ".txt");
		File cacheFile = cacheDirFile(projectId + ".cache");

		// The sheet is read before any file is renamed, so if reading throws, the current project
		// files stay in place.
		A5TableBeanReader reader = new A5TableBeanReader(dbExcelFile.getAbsolutePath());
		List<TableBean> tableList = reader.readTableList();
		// For example, id "proj" saved at millisecond 1700000000000 backs up to
		// proj_1700000000000.txt and .cache; these still end in .cache, so they later appear as
		// their own projects in loadAllTableInfosList.
		String backupProjectId = projectId + "_" + System.currentTimeMillis();
		if(infoFile.exists()){
			File bakInfoFile = cacheDirFile(backupProjectId + ".txt");
			infoFile.renameTo(bakInfoFile);
		}
		if(cacheFile.exists()){
			File bakCacheFile = cacheDirFile(backupProjectId + ".cache");
			cacheFile.renameTo(bakCacheFile);
		}
		FileUtil.writeStringToFile(projectName, infoFile.getAbsolutePath(), "UTF-8");
		
		FileUtil.writeObjectToFile(tableList, cacheFile);
		// The files are written even for an empty list, but the result is true only when at least
		// one table was read.
		return !tableList.isEmpty();
	}

	public List<TableResultInfo> loadAllTableInfosList(final boolean isLoadDetail){
		File cacheDir = new File(dbCacheDir);
		File[] cacheFiles = cacheDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".cache");
			}
		});
		List<TableResultInfo> allTableInfosList = new ArrayList<TableResultInfo>();
		// listFiles returns null when the cache directory does not exist yet
		if(cacheFiles == null){
			return allTableInfosList;
		}
		for(File cacheFile : cacheFiles){
			// The id is everything before the last ".cache", so "proj.cache" yields "proj".
			String projectId = cacheFile.getName().substring(0, cacheFile.getName().lastIndexOf(".cache"));
			if(isLoadDetail){
				allTableInfosList.add(loadTableInfos(projectId));
			}else{
				// Without detail, only the .txt name is read, and the result carries no table
				// list.
				File infoFile = new File(dbCacheDir, projectId + ".txt");
				String projectName = FileUtil.readFileAsString(infoFile, "UTF-8");
				TableResultInfo resultInfo = new TableResultInfo();
				resultInfo.setProjectId(projectId);
				resultInfo.setProjectName(projectName);
				resultInfo.setSuccess(true);
				allTableInfosList.add(resultInfo);
			}
		}
		return allTableInfosList;
	}

	public boolean delTableInfos(String projectId){
		// A null or empty id deletes nothing and returns false; otherwise the result is true
		// whether or not the deletes succeed.
		if(!StringUtils.isEmpty(projectId)){
			File cacheFile = cacheDirFile(projectId + ".cache");
			File infoFile = cacheDirFile(projectId + ".txt");
			infoFile.delete();
			cacheFile.delete();
			return true;
		}
		return false;
	}

	public TableResultInfo loadTableInfos(String projectId) {
		TableResultInfo resultInfo = new TableResultInfo();
		if (!StringUtils.isEmpty(projectId)) {
			File cacheFile = cacheDirFile(projectId + ".cache");
			File infoFile = cacheDirFile(projectId + ".txt");
			
			List<TableBean> tableList = null;
			if(cacheFile.exists()){
				Object obj = FileUtil.readObjectFromFile(cacheFile);
				// A cache may hold either a map of table lists, which is flattened into one list,
				// or a plain list; any other content, or a missing file, leaves tableList null.
				if(obj instanceof Map){
					Map<String, List<TableBean>> tableMap = (Map<String, List<TableBean>>)obj;
					tableList = new ArrayList<TableBean>();
					for(List<TableBean> list : tableMap.values()){
						tableList.addAll(list);
					}
				}else if(obj instanceof List){
					tableList = (List<TableBean>)obj;
				}
			}
			// When no list was found, the result is returned without any of its setters being
			// called.
			if(tableList != null){
				Collections.sort(tableList, new Comparator<TableBean>() {
					public int compare(TableBean o1, TableBean o2) {
						return o1.getTableName().compareTo(o2.getTableName());
					}
				});
				String projectName = FileUtil.readFileAsString(infoFile, "UTF-8");
			
				resultInfo.setProjectId(projectId);
				resultInfo.setProjectName(projectName);
				resultInfo.setTableList(tableList);
				// The version is the cache file's modification time as a 14-digit yyyyMMddHHmmss
				// string.
				resultInfo.setVer(DateUtil.formatDate(cacheFile.lastModified(), "yyyyMMddHHmmss"));
				resultInfo.setSuccess(true);
			}
		}
		return resultInfo;
	}

	/**
	 * Applies the same canonical-path rule as the dictionary service: a name that resolves outside
	 * dbCacheDir raises IllegalArgumentException, and an I/O failure while resolving becomes
	 * UncheckedIOException.
	 */
	private File cacheDirFile(String fileName) {
		File file = new File(dbCacheDir, fileName);
		try {
			File base = new File(dbCacheDir, "").getCanonicalFile();
			if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
				throw new IllegalArgumentException("Invalid file name: " + fileName);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}


}
