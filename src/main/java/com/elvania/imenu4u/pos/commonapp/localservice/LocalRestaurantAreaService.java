/*
 * Reads restaurant areas from the local database through the shared DatabaseManager, scoped to the
 * restaurant selected in the cached app state, and adds one synthetic header entry to the area map
 * before returning it.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantAreaData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalRestaurantAreaService extends CommonLocalService{

    private static final String CLASS_ID = "LocalRestaurantAreaService:";

	public LocalRestaurantAreaService(Context context) {
		super(context);
	}

	/**
	 * Returns the handler's map for the selected restaurant plus an extra entry under key -12;
	 * because HashMap.put replaces values, any entry already stored under -12 is overwritten by
	 * the header.
	 */
	public HashMap<Integer, RestaurantTableData> getRestAreaMap(){
		HashMap<Integer, RestaurantTableData> areaMap = DatabaseManager.getInstance(context).getRestaurantAreaDBHandler().getRestAreaMap(RestoAppCache.getAppState(context).getSelectedRestoId());

		// Pseudo area header that groups the occupied tables
		RestaurantTableData rad = new RestaurantTableData();
		rad.setAppTableId(-12);
		rad.setAreaName("Occupied Tables");
		rad.setAreaNameHeader(true);
		areaMap.put(-12, rad);

		return areaMap;
	}

	public ArrayList<RestaurantAreaData> getRestAreaList() {
		return DatabaseManager.getInstance(context).getRestaurantAreaDBHandler().getAllRestAreaList();
	}
	
}
