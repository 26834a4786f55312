package cbai.web.app.table.form;

import cbai.web.app.toolbox.dto.TableResultInfo;
import lombok.Data;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/** 項目表情報管理(Form.) */
@Data
public class TableViewAdminForm {

	/** プロジェクトID. */
	private String projectId;

	/** プロジェクト名. */
	private String projectName;

	/** アップロードファイル. */
	private MultipartFile file;

	/** 削除プロジェクトID. */
	private String projectIdForDel;

	/** プロジェクト一覧. */
	private List<TableResultInfo> detailList;

}
