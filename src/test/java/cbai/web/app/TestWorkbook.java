/*
 * Builds an in-memory .xlsx in the layout A5TableBeanReader reads: a cover sheet with no table
 * labels, then one sheet per table. Each table sheet has name labels, a column section and an
 * index section. Each table array holds the physical name and the logical name, then one triple
 * per column of logical name, physical name and data type.
 */
package cbai.web.app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * テスト用：A5:SQL Mk-2 形式のテーブル定義書(.xlsx)を作る。
 * table = { 物理名, 論理名, 論理名1, 物理名1, データ型1, 論理名2, 物理名2, データ型2, ... }
 */
public class TestWorkbook {

	public static byte[] a5Workbook(String[]... tables) throws IOException {
		try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			// 表紙（テーブル定義ではないSheet）
			wb.createSheet("表紙").createRow(0).createCell(0).setCellValue("テーブル定義書");
			for (String[] table : tables) {
				Sheet sheet = wb.createSheet(table[0]);
				cells(sheet.createRow(0), "テーブル情報");
				cells(sheet.createRow(2), "論理テーブル名", "", table[1]);
				cells(sheet.createRow(3), "物理テーブル名", "", table[0]);
				cells(sheet.createRow(5), "カラム情報");
				cells(sheet.createRow(6), "No", "論理名", "", "物理名", "データ型", "Not Null", "デフォルト", "備考");
				// i runs 2, 5, 8..., so i / 3 gives 0, 1, 2: columns land in rows 7, 8, 9 numbered
				// 1, 2, 3, and only the first is marked Not Null Yes.
				for (int i = 2; i < table.length; i += 3) {
					cells(sheet.createRow(7 + i / 3), String.valueOf(i / 3 + 1), table[i], "", table[i + 1], table[i + 2],
							i == 2 ? "Yes" : "", "", "");
				}
				// For an 8-element table the columns fill rows 7 and 8 and this label lands in row
				// 11; it has no physical-name cell, which ends the reader's column list.
				cells(sheet.createRow(9 + table.length / 3), "インデックス情報");
				cells(sheet.createRow(10 + table.length / 3), "No", "インデックス名", "カラムリスト");
				cells(sheet.createRow(11 + table.length / 3), "1", "PK_" + table[0], table[3]);
			}
			wb.write(out);
			return out.toByteArray();
		}
	}

	private static void cells(Row row, String... values) {
		for (int i = 0; i < values.length; i++) {
			// Empty strings create no cell, so the header's physical-name column sits at index 3
			// and table-name values sit two cells after their labels.
			if (!values[i].isEmpty()) {
				row.createCell(i).setCellValue(values[i]);
			}
		}
	}

}
