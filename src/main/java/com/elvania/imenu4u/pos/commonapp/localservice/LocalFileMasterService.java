package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Files kept for an object (e.g. photos attached to an order, type "ORD") and the ID proof types
 * typed in for check payments, which are offered again as suggestions.
 */
public class LocalFileMasterService extends CommonLocalService {

	private static final String OBJECT_TYPE_IdProofType = "IDP";

	public LocalFileMasterService(Context context) {
		super(context);
	}

	/**
	 * File names of the object; null when it has none.
	 */
	public ArrayList<String> getFileList(String objectUID, String objectType) {
		return DatabaseManager.getInstance(context).getFileMasterDBHandler().getFileList(objectUID, objectType);
	}

	public boolean createRecord(String objectUID, String objectType, String fileName) {
		return DatabaseManager.getInstance(context).getFileMasterDBHandler().createRecord(0, objectUID, objectType, fileName);
	}

	/**
	 * Forgets the image and removes its file from the misc file folder.
	 */
	public void deleteImage(String fileName) {
		DatabaseManager.getInstance(context).getFileMasterDBHandler().deleteRecordByFileName(fileName);
		File file = new File(AndroidAppUtil.getClientMiscFileFolderPath(context) + "/" + fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	public ArrayList<String> getIDProofSugList() {
		ArrayList<String> idProofTypes = DatabaseManager.getInstance(context).getFileMasterDBHandler().getIDProofList(OBJECT_TYPE_IdProofType);
		return idProofTypes != null ? idProofTypes : new ArrayList<String>();
	}

	/**
	 * Keeps a new ID proof type so it is suggested next time.
	 */
	public void checkIdPrfTypeNCreateIt(String idProofType) {
		if (AppUtil.isBlankCheckNullStr(idProofType)) {
			return;
		}
		if (DatabaseManager.getInstance(context).getFileMasterDBHandler().getIDPrfType(idProofType) == null) {
			DatabaseManager.getInstance(context).getFileMasterDBHandler().createRecord(0, "", OBJECT_TYPE_IdProofType, idProofType);
		}
	}
}
