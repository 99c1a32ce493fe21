package com.elvania.imenu4u.pos.commonapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;

/**
 * Handed out by RestaurantAppDataBase.getRestaurantDBHandler(). It owns no table: the restaurant's
 * own data is kept by AppStateDBHandler and AppConfigDBHandler, so there is nothing to create or
 * upgrade.
 */
public class RestaurantDBHandler extends CommonDBHandler {

	RestaurantDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
