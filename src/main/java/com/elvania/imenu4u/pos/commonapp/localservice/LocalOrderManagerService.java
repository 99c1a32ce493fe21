/*
 * Forwards each call to the order-manager handler taken from DatabaseManager through the inherited
 * context, adding no logic of its own. Lookups by restaurant ID return either a map or a list, a
 * lookup by manager ID returns one record, and further calls delete every record or fetch the
 * record used for server sync.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.OrderManagerData;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalOrderManagerService extends CommonLocalService {
	public LocalOrderManagerService(Context context) {
		super(context);
	}

	public HashMap<Integer, String> getOrderManagerMap(int restID){
		return DatabaseManager.getInstance(context).getOrderManagerListDBHandler().getOrderManagerMap(restID);
	}
	
	public ArrayList<OrderManagerData> getOrderManagerList(int restID){
		return DatabaseManager.getInstance(context).getOrderManagerListDBHandler().getOrderManagerList(restID);
	}
	
	public OrderManagerData getOrderManagerData(int orderManagerId){
		return DatabaseManager.getInstance(context).getOrderManagerListDBHandler().getOrderManagerData(orderManagerId);
	}
	
	public void deleteAllOrderManager() {
		DatabaseManager.getInstance(context).getOrderManagerListDBHandler().deleteOrderManagerList();
	}

	public OrderManagerData getOrderManagerData4SyncServer() {
		return DatabaseManager.getInstance(context).getOrderManagerListDBHandler().getOrderManager4SyncServer();
	}
}
