/*
 * Reads table definitions from an .xlsx workbook, one table per sheet. readTable scans rows for
 * the two table-name labels and the column-section label. From that label onward, it takes the
 * first row holding every column header as the header, then turns each later row into a FieldBean
 * until the physical-name cell is blank. Sheets with no header row or no physical table name are
 * dropped.
 */
package cbai.util.db.define.reader;

import cbai.util.StringUtils;
import cbai.util.db.define.FieldBean;
import cbai.util.db.define.TableBean;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * A5:SQL Mk-2 出力的表定义书(.xlsx)读取。一个Sheet一个表。
 */
public class A5TableBeanReader {

	/**
	 * Labels are matched against the whole trimmed cell text; a table name is taken from the next
	 * non-empty cell to the right of its label.
	 */
	private static final String LABEL_TABLE_FULL_NAME = "論理テーブル名";
	private static final String LABEL_TABLE_NAME = "物理テーブル名";
	private static final String LABEL_COLUMNS = "カラム情報";
	/**
	 * All of these must occur in a single row for it to become the header; extra cells in that row
	 * are allowed.
	 */
	private static final String[] COLUMN_HEADERS = { "No", "論理名", "物理名", "データ型", "Not Null", "デフォルト", "備考" };

	private final String xlsxPath;

	private final DataFormatter formatter = new DataFormatter();

	public A5TableBeanReader(String xlsxPath) {
		this.xlsxPath = xlsxPath;
	}

	public List<TableBean> readTableList() {
		List<TableBean> tableList = new ArrayList<TableBean>();
		try (Workbook workbook = WorkbookFactory.create(new File(xlsxPath), null, true)) {
			for (Sheet sheet : workbook) {
				TableBean table = readTable(sheet);
				if (table != null) {
					tableList.add(table);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return tableList;
	}

	/**
	 * 读取一个Sheet，不是表定义的Sheet返回null
	 */
	private TableBean readTable(Sheet sheet) {
		TableBean table = new TableBean();
		boolean inColumns = false;
		Map<String, Integer> headerMap = null;
		for (Row row : sheet) {
			// Once the header is found, every row is read as a column definition and label checks
			// no longer run.
			if (headerMap != null) {
				// Every lookup key is present because the header row passed the containsAll check,
				// so unboxing cannot hit null.
				String fieldName = getValue(row, headerMap.get("物理名"));
				if (StringUtils.isEmpty(fieldName)) {
					// The first row with a blank physical name ends the column list, so anything
					// after it, such as an index section, is ignored.
					break;
				}
				FieldBean field = new FieldBean();
				field.setFieldName(fieldName);
				field.setFieldFullName(getValue(row, headerMap.get("論理名")));
				field.setDataType(getValue(row, headerMap.get("データ型")));
				field.setNotNull(getValue(row, headerMap.get("Not Null")));
				field.setDefaultValue(getValue(row, headerMap.get("デフォルト")));
				field.setComment(getValue(row, headerMap.get("備考")));
				table.getFieldList().add(field);
				continue;
			}
			Map<String, Integer> cellMap = new HashMap<String, Integer>();
			for (Cell cell : row) {
				String value = formatter.formatCellValue(cell).trim();
				if (LABEL_TABLE_FULL_NAME.equals(value)) {
					table.setTableFullName(getNextValue(row, cell.getColumnIndex()));
				} else if (LABEL_TABLE_NAME.equals(value)) {
					table.setTableName(getNextValue(row, cell.getColumnIndex()));
				} else if (LABEL_COLUMNS.equals(value)) {
					inColumns = true;
				}
				// For a repeated header text only its leftmost column is kept.
				cellMap.putIfAbsent(value, cell.getColumnIndex());
			}
			// inColumns may be set by this same row or an earlier one; a matching header row
			// before the column-section label is ignored.
			if (inColumns && cellMap.keySet().containsAll(List.of(COLUMN_HEADERS))) {
				headerMap = cellMap;
			}
		}
		if (headerMap == null || StringUtils.isEmpty(table.getTableName())) {
			return null;
		}
		return table;
	}

	private String getValue(Row row, int columnIndex) {
		Cell cell = row.getCell(columnIndex);
		return cell == null ? "" : formatter.formatCellValue(cell).trim();
	}

	/**
	 * 同一行中的下一个非空值
	 */
	private String getNextValue(Row row, int labelIndex) {
		// getLastCellNum is one past the last cell index. For a row of 論理テーブル名, missing cell, 社員
		// the scan skips index 1 and returns 社員.
		for (int i = labelIndex + 1; i < row.getLastCellNum(); i++) {
			String value = getValue(row, i);
			if (!value.isEmpty()) {
				return value;
			}
		}
		return "";
	}

}
