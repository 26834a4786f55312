/*
 * Serializable form bean holding the table view screen's state: selected table and filter IDs with
 * their option lists, per-field detail rows, SQL and Java text areas, and result table names.
 * Lombok generates accessors, and equals/hashCode compare only this class's fields. The download
 * flag starts as "0".
 */
package cbai.web.app.table.form;

import cbai.web.app.table.dto.OptionDto;
import cbai.web.app.table.dto.TableViewDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.List;

/** SQL確認(Form.) */
@Data()
@EqualsAndHashCode(callSuper = false)
public class TableViewForm implements Serializable {

	/**
	 * Declared explicitly because the class is Serializable; changing it makes previously
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 使用DBのversion. */
	private String dbVer;

	/** テーブルID. */
	private String tableId;

	/** テーブル日本語名. */
	private String tableName;

	/** 表詳細情報. */
	private List<TableViewDTO> detailList;

	/** プロジェクトID. */
	private String projectId;

	/** 初期化フラグ. */
	private String initFlag;

	/** テーブルIDSelected. */
	private String selectedTableId;

	/** 表データリスト. */
	private List<OptionDto> tableList;

	/** フィルタ用表データリスト. */
	private List<OptionDto> filterTableList;

	/** フィルタ用表SelectedID. */
	private String selectedFilterTableId;

	/** テーブル定義エリア文字列長. */
	private String tableArea_length;

	/** SQLエリア. */
	private String sqlTextArea;

	/** JAVAエリア. */
	private String javaTextArea;

	/** 結果表ID. */
	private String resultTableId;

	/** 結果表java名. */
	private String resultTableJavaName;

	/** 結果表テーブル名. */
	private String resultTableName;

	/** ダウンロード表示非表示フラグ. */
	private String downloadFlg = "0";

}
