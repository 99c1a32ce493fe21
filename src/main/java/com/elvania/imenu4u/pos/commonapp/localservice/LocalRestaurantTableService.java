/*
 * Wraps the restaurant table handler reached through DatabaseManager for deleting, looking up and
 * listing tables; it keeps no state beyond the inherited context.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalRestaurantTableService extends CommonLocalService{
	private static final String CLASS_ID = "LocalRestaurantTableService:";

	public LocalRestaurantTableService(Context context) {
		super(context);
	}

	public void deleteRestaurantTables(){
		DatabaseManager.getInstance(context).getRestaurantTableDBHandler().deleteRestaurantTables();
	}

	public RestaurantTableData getRestaurantTableInfo(int tableId){
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getRestaurantTableData(tableId);
	}

	public String getTableName(int tableId){
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getRestaurantTableName(tableId);
	}

	public HashMap<Integer, String> getTableMap(){
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getTableMap(0);
	}

	/**
	 * Calls the same handler list method as getAllRestTableList, but passes tableSeq first, 0
	 * second and true as the flag, whereas the other passes the configured restaurant id first,
	 * tableSeq second and false.
	 */
	public ArrayList<RestaurantTableData> getRestaurantTableList_app(int tableSeq){
    	return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getRestaurantTableList(tableSeq, 0,true);
    }
	/**
	 * The restaurant id here comes from the cached app config, not from the selected-restaurant
	 * app state used by the area service.
	 */
	public ArrayList<RestaurantTableData> getAllRestTableList(int tableSeq) {
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getRestaurantTableList(RestoAppCache.getAppConfig(context).getRestaurantId(), tableSeq,false);
	}

	public boolean isTableSetupExists(){
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().isTableSetupExists();
	}
}
