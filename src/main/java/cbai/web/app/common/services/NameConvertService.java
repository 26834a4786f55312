/*
 * Keeps one MorphemHelper per project ID in a synchronized map, built from that project's text
 * dictionary in the configured directory. loadMorphemHelper returns the cached helper, or builds
 * and stores one. saveDictList overwrites the dictionary file and drops the cached entry. Reads
 * and writes refuse IDs containing slashes, backslashes or NUL.
 */
package cbai.web.app.common.services;

import cbai.util.FileUtil;
import cbai.util.StringUtils;
import cbai.util.morphem.MorphemHelper;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class NameConvertService {
	
	@Value("${toolbox.dict-dir}")
	private String dictDir;
	
	/**
	 * Keyed by project ID; an empty ID is cached with a helper built without a dictionary.
	 */
	private Map<String,MorphemHelper> holder = Collections.synchronizedMap(new HashMap<String,MorphemHelper>());

	public MorphemHelper loadMorphemHelper(String projectId) {
		if(holder.containsKey(projectId)) {
			return holder.get(projectId);
		}
		// 加载数据字典
		MorphemHelper morphemHelper = null;
		// Empty IDs skip the file read entirely, so no dictionary file is needed for them.
		if(StringUtils.isNotEmpty(projectId)) {
			List<String[]> dictList = readDictList(projectId);
			morphemHelper = new MorphemHelper(dictList);
		} else {
			morphemHelper = new MorphemHelper();
		}
		holder.put(projectId, morphemHelper);
		return morphemHelper;
	}
	
	public List<String[]> readDictList(String projectId) {
		checkProjectId(projectId);
		File dictFile = new File(dictDir, projectId+".txt");
		List<String[]> dictList = MorphemHelper.readExtendDic(dictFile.getAbsolutePath());
		return dictList;
	}

	public void saveDictList(String projectId, String dictToSave) {
		checkProjectId(projectId);
		File dictFile = new File(dictDir, projectId+".txt");
		FileUtil.writeStringToFile(dictToSave, dictFile.getAbsolutePath(), "UTF-8");
		// Dropping the cached helper makes the next loadMorphemHelper call reread the file just
		// written.
		holder.remove(projectId);
	}

	private static void checkProjectId(String projectId) {
		if (projectId == null || projectId.indexOf('/') >= 0 || projectId.indexOf('\\') >= 0
				|| projectId.indexOf('\0') >= 0) {
			throw new IllegalArgumentException("Invalid projectId: " + projectId);
		}
	}
	
}
