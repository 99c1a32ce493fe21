/*
 * Reads special instructions for orders from the local database, either as full data objects or as
 * text only, through the shared handler.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.SpecialInstruction4OrderData;

import java.util.ArrayList;

public class LocalSpecialInstructionService extends CommonLocalService{
	
    private static final String CLASS_ID = "SpecialInstructionService: ";

	public LocalSpecialInstructionService(Context context) {
		super(context);
	}

	public ArrayList<SpecialInstruction4OrderData> getSpecialInstructionList() {
		return DatabaseManager.getInstance(context).getSpecialInstructionDBHandler().getSpecialInstructionList();
	}

	/**
	 * Returns the text list straight from the handler, with no filtering or deduplication here.
	 */
	public ArrayList<String> getSpecialInstructionTxtList() {
		return DatabaseManager.getInstance(context).getSpecialInstructionDBHandler().getSpecialInstructionTxtList();
	}
}
