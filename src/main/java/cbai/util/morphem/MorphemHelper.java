/*
 * Converts Japanese text into upper-case romaji joined by underscores. The constructor loads
 * optional extension entries into both a lookup map and a Kuromoji user dictionary. This keeps
 * each entry word a single token, and its given romaji then replaces the reading. readExtendDic
 * supplies those entries from a tab-separated file.
 */
package cbai.util.morphem;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.ja.JapaneseTokenizer;
import org.apache.lucene.analysis.ja.dict.UserDictionary;
import org.apache.lucene.analysis.ja.tokenattributes.ReadingAttribute;
import org.apache.lucene.analysis.ja.util.ToStringUtil;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * 日文汉字转换成罗马字（Kuromoji形态素解析）
 */
public class MorphemHelper {

	/** 扩展字典：词 -> 罗马字 */
	private final Map<String, String> extendDic = new HashMap<String, String>();

	private final UserDictionary userDictionary;

	public MorphemHelper() {
		this(new ArrayList<String[]>());
	}

	/**
	 * Each entry needs at least two elements, word then romaji; a repeated word keeps its last
	 * romaji in the map.
	 */
	public MorphemHelper(List<String[]> dictList) {
		StringBuilder csv = new StringBuilder();
		for (String[] dict : dictList) {
			extendDic.put(dict[0], dict[1]);
			// 词,分词,读音,词性：整个词作为一个Token
			csv.append(dict[0]).append(',').append(dict[0]).append(',').append(dict[0]).append(",カスタム名詞\n");
		}
		try {
			userDictionary = UserDictionary.open(new StringReader(csv.toString()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 读取扩展字典（UTF-8，每行：词<TAB>罗马字），文件不存在时返回空
	 */
	public static List<String[]> readExtendDic(String path) {
		// Lines without a tab or with a blank word are skipped and columns past the second are
		// ignored; a line 社員<TAB>EMP becomes the entry {社員, EMP}.
		List<String[]> dictList = new ArrayList<String[]>();
		Path file = Paths.get(path);
		if (!Files.exists(file)) {
			return dictList;
		}
		try {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				String[] items = line.split("\t");
				if (items.length >= 2 && !items[0].trim().isEmpty()) {
					dictList.add(new String[] { items[0].trim(), items[1].trim() });
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return dictList;
	}

	/**
	 * 汉字转换成罗马字。例：社員番号->SHAIN_BANGO
	 */
	public String getRomaFromKanji(String kanji) {
		List<String> romaList = new ArrayList<String>();
		// A new tokenizer per call keeps calls independent; punctuation tokens are discarded, and
		// search mode splits 社員番号 into 社員 and 番号.
		try (JapaneseTokenizer tokenizer = new JapaneseTokenizer(userDictionary, true, JapaneseTokenizer.Mode.SEARCH)) {
			CharTermAttribute term = tokenizer.addAttribute(CharTermAttribute.class);
			ReadingAttribute reading = tokenizer.addAttribute(ReadingAttribute.class);
			tokenizer.setReader(new StringReader(kanji));
			// Lucene requires setReader, reset, the incrementToken loop and end in this order.
			tokenizer.reset();
			while (tokenizer.incrementToken()) {
				String word = term.toString();
				if (extendDic.containsKey(word)) {
					romaList.add(extendDic.get(word));
				} else if (reading.getReading() == null) {
					romaList.add(word);
				} else {
					String roma = ToStringUtil.getRomanization(reading.getReading());
					// 去掉长音符号（ō->o）
					romaList.add(Normalizer.normalize(roma, Normalizer.Form.NFD).replaceAll("\\p{M}", ""));
				}
			}
			tokenizer.end();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Example: with the entry 社員->EMP, 社員番号 yields [EMP, bango], joined and upper-cased to
		// EMP_BANGO; dictionary romaji are upper-cased too.
		return String.join("_", romaList).toUpperCase();
	}

}
