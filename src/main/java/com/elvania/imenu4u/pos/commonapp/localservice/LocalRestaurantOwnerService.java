/*
 * Stores and reads restaurant owner records in the local database. saveRestOwnerList takes one
 * delimited string, wipes the owner table and inserts one record per entry, with parseData mapping
 * each entry's fields by position onto a RestaurantOwnerData.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.RestaurantOwnerDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantOwnerData;

import java.util.ArrayList;

public class LocalRestaurantOwnerService extends CommonLocalService{

	public LocalRestaurantOwnerService(Context context) {
		super(context);
	}
	
	public ArrayList<RestaurantOwnerData> getAllRestOwnerList(){
		return DatabaseManager.getInstance(context).getRestaurantOwnerDBHandler().getAllRestOwnerList();
	}
	
	public void deleteAllRecords(){
		DatabaseManager.getInstance(context).getRestaurantOwnerDBHandler().deleteAllRecords();
	}
	
	/**
	 * Blank or null input returns before anything is deleted, so the stored owners are kept;
	 * otherwise records are split on "##" and fields on "~". Example: "1~2~3##4~5~6" clears the
	 * table and inserts two records, the first with organization 1, facility 2 and restaurant 3.
	 */
	public void saveRestOwnerList(String restOwnerDataPipeSep){
		if(AppUtil.isBlankCheckNullStr(restOwnerDataPipeSep))
			return;
		
		String [] restOwnerDataArr = restOwnerDataPipeSep.split("##");		
		RestaurantOwnerDBHandler dbHandler = DatabaseManager.getInstance(context).getRestaurantOwnerDBHandler();
		// Deleting before the loop makes the stored owners a replacement of the incoming list
		// rather than a merge with it.
		dbHandler.deleteAllRecords();
		
		for(int index = 0; index < restOwnerDataArr.length; index ++){
			String ownerDataStr = AppUtil.getValAtIndex(restOwnerDataArr, index);
			String [] ownerDataArr = ownerDataStr.split("~");
			RestaurantOwnerData ownerData = parseData(ownerDataArr);
			dbHandler.createRecord(ownerData);
		}		
	}
	/**
	 * Fields are read by fixed position 0 to 12, as ints for the ids at 0 to 3 and 11 and as
	 * strings elsewhere; shorter arrays are passed straight to AppUtil's index getters.
	 */
	private RestaurantOwnerData parseData(String [] loginDataArr){
		RestaurantOwnerData data = new RestaurantOwnerData();
		data.setOrganizationId(AppUtil.getIntValAtIndex(loginDataArr, 0));
		data.setFacilityId(AppUtil.getIntValAtIndex(loginDataArr, 1));
		data.setRestaurantId(AppUtil.getIntValAtIndex(loginDataArr, 2));
		data.setRestaurantOwnerId(AppUtil.getIntValAtIndex(loginDataArr, 3));
		data.setRestaurantName(AppUtil.getValAtIndex(loginDataArr, 4));
		data.setName(AppUtil.getValAtIndex(loginDataArr, 5));		
		data.setEmail(AppUtil.getValAtIndex(loginDataArr, 6));
		data.setPhoneno(AppUtil.getValAtIndex(loginDataArr, 7));
		data.setLoginId(AppUtil.getValAtIndex(loginDataArr, 8));		
		data.setPassword(AppUtil.getValAtIndex(loginDataArr, 9));		
		data.setPosPin(AppUtil.getValAtIndex(loginDataArr, 10));
		data.setUserId(AppUtil.getIntValAtIndex(loginDataArr, 11));
		data.setEncKey4Auth(AppUtil.getValAtIndex(loginDataArr, 12));
		return data;
	}
}
