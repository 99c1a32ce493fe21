/*
 * Passes staff lookups by staff user id, and bulk deletion, to the staff list handler from
 * DatabaseManager without adding logic of its own.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;

public class LocalStaffService	extends CommonLocalService{
	public LocalStaffService(Context context) {
		super(context);
	}
	
	public void deleteAllStaffRecords(){
		DatabaseManager.getInstance(context).getStaffListDBHandler().deleteAllStaffRecords();
	}
	
	public String getStaffNameByStaffUserId(int staffUserId){
		return DatabaseManager.getInstance(context).getStaffListDBHandler().getStaffNameByStaffUserId(staffUserId);
	}
	
	public String getStaffType(int staffUserId){
		return DatabaseManager.getInstance(context).getStaffListDBHandler().getStaffType(staffUserId);
	}
	
}
