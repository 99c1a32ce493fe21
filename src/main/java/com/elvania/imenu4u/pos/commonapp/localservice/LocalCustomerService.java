package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;

public class LocalCustomerService extends CommonLocalService {

	public LocalCustomerService(Context context) {
		super(context);
	}

	/**
	 * Removes every stored customer (PERSON_DATA).
	 */
	public void deleteCustDb() {
		DatabaseManager.getInstance(context).getPersonDBHandler().deleteAllPersonRecord();
	}
}
