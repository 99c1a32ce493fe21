/*
 * Schema callbacks each handler implements: create tables, then migrate between versions.
 */
package com.elvania.imenu4u.pos.commonapp.common.db;

import android.database.sqlite.SQLiteDatabase;

public interface IAppDBHandler {

	void onCreate(SQLiteDatabase db);
	
	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
