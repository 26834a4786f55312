/*
 * Builds and caches one MorphemHelper per project id from a UTF-8 dictionary text file in the
 * configured dictionary directory. Saving a dictionary overwrites that file and drops the cached
 * helper, so the next load rebuilds it from the new text.
 */
package cbai.web.app.toolbox.services;

import cbai.util.FileUtil;
import cbai.util.StringUtils;
import cbai.util.morphem.MorphemHelper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("toolboxNameConvertService")
public class NameConvertService {

    @Value("${toolbox.dict-dir}")
    private String dictDir;

    private Map<String, MorphemHelper> holder = Collections.synchronizedMap(new HashMap<>());

    public MorphemHelper loadMorphemHelper(String projectId){
        if(holder.containsKey(projectId)){
            return holder.get(projectId);
        }
        MorphemHelper morphemHelper = null;
        // A null or empty id gets a helper built without any dictionary file, and that helper is
        // still cached under the same key.
        if(StringUtils.isNotEmpty(projectId)) {
            List<String[]> dictList = readDictList(projectId);
            morphemHelper = new MorphemHelper(dictList);
        }else{
            morphemHelper = new MorphemHelper();
        }
        holder.put(projectId, morphemHelper);
        return morphemHelper;
    }

    public List<String[]> readDictList(String projectId){
        File dictFile = dictFileOf(projectId);
        return MorphemHelper.readExtendDic(dictFile.getAbsolutePath());
    }

    public void saveDictList(String projectId, String dictToSave) {
        File dictFile = dictFileOf(projectId);
        FileUtil.writeStringToFile(dictToSave, dictFile.getAbsolutePath(), "UTF-8");
        // Evicting after the write makes the next loadMorphemHelper call reread the file instead
        // of returning the stale helper.
        holder.remove(projectId);
    }

    private File dictFileOf(String projectId) {
        // The id becomes a file name, so "toolbox" maps to dictDir/toolbox.txt; an id like "../x"
        // canonicalizes outside dictDir and is rejected with IllegalArgumentException.
        File dictFile = new File(dictDir, projectId + ".txt");
        try {
            File base = new File(dictDir, "").getCanonicalFile();
            if (!dictFile.getCanonicalFile().toPath().startsWith(base.toPath())) {
                throw new IllegalArgumentException("Invalid project id: " + projectId);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dictFile;
    }
}
