/*
 * Mostly passes calls straight to the waiter list handler from DatabaseManager, with the
 * restaurant id taken from app state where needed. Two methods add logic of their own:
 * capitalising names for a list, and building a login key string from waiter credentials, device
 * addresses and the current time. updateParentObjectIdObjectType also updates the connected waiter
 * id through LocalAppService when the changed row is the person logged in on this device.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.WaiterData;

import java.util.ArrayList;
import java.util.Date;

/**
 * Manages local service related with database actions
 *
 */
public class LocalWaiterService extends CommonLocalService {

	public LocalWaiterService(Context context) {
		super(context);
	}
	
	public WaiterData getWaiterData_app(int waiterId) {
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterData(waiterId);
	}	

	public boolean isWaiterSetupExists() {
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().isWaiterSetupExists();
	}	
	
	public boolean isCustomerFacingDeviceSetupExists() {
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().isCustomerFacingDeviceSetupExists();
	}	

	/**
	 * Passes 0 as the restaurant id; what 0 selects is up to the handler.
	 */
	public ArrayList<WaiterData> getWaiterList_app() {
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterList(0);
	}	

	/**
	 * Scopes the lookup to the restaurant selected in app state, along with the given pin code.
	 */
	public ArrayList<WaiterData> getWaiterList_app(String pinCode) {
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterList(RestoAppCache.getAppState(context).getSelectedRestoId(), pinCode);
	}	
	
	public String getWaiterName(int waiterId) {
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterName(waiterId);
	}
	
	public ArrayList<String> getWaiterNameList(int restoId){
		ArrayList <String> waiterNameList = new ArrayList <String>();
		ArrayList <WaiterData> waiterList = DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterList(restoId);
		String waiterName;
		for(WaiterData waiterData:waiterList)
		{
			waiterName = waiterData.getWaiterName();
			// Upper-cases only the first character and leaves the rest as it is, so "bob" becomes
			// "Bob" and "mARY" becomes "MARY". A zero-length name makes substring(0,1) throw
			// StringIndexOutOfBoundsException.
			waiterName= waiterName.substring(0,1).toUpperCase() + waiterName.substring(1,waiterName.length());
			waiterNameList.add(waiterName);			
		}		
		
		return waiterNameList;
	}		
	
	public void updateWaiterLoginStatus(int waiterId, String loginStatus) {
		DatabaseManager.getInstance(context).getWaiterListDBHandler().updateWaiter4Login(waiterId, loginStatus);
	}	
	
	public String getWaiterLoginKey(WaiterData waiterData) {
		// Joins nine fields with "~~" in a fixed order: login id, password, server address, the
		// literal "WT", current epoch milliseconds, connection type, this device's IP, configured
		// user type and login person id. The server address is the configured POS server IP when
		// isWaiterLoggedIn is true, otherwise this device's IP. The timestamp makes each call's
		// key different.
		String loginKey = waiterData.getLoginId() + "~~" +
    	waiterData.getLoginPassword() + "~~" + 
    	(AndroidAppUtil.isWaiterLoggedIn(context) ? RestoAppCache.getAppConfig(context).getPosServerIp() : AndroidAppUtil.getDeviceIpAddress(context)) + "~~" +
    	"WT" + "~~" + (new Date()).getTime() + "~~"+ waiterData.getConnectionType() + "~~" + AndroidAppUtil.getDeviceIpAddress(context) +
    	"~~" + RestoAppCache.getAppConfig(context).getUserType() + "~~" + RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
		return loginKey;
	}	
	
	public boolean isSyncReaderSerialNo(){
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().isSyncReaderSerialNo();
	}
	

	
	public boolean updateParentObjectIdObjectType(int parentObjectId, int objectId, String objectType) {
		boolean canRestart = false;
		canRestart = DatabaseManager.getInstance(context).getWaiterListDBHandler().updateParentObjectIdObjectType(parentObjectId, objectId, objectType);
		// Updates the connected waiter id only when both the object id and the type (ignoring
		// case) match this device's current login. The returned flag comes from the database
		// handler alone.
		if(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId() == objectId 
				&& RestoAppCache.getAppConfig(context).getUserType().equalsIgnoreCase(objectType)){
			LocalAppService localAppService = new LocalAppService(context);
			localAppService.updateConnectedCFWaiterId(parentObjectId);
		}
		return canRestart;
	}

	
	public WaiterData getWaiterData(int waiterId, String waiterType) {
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterData(waiterId, waiterType);
	}

	public int getCFWaiterId(int waiterId, String waiterType) {
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getCFWaiterId(waiterId, waiterType);
	}
	
	public String getDefaultPrinterMacAddress(int waiterId){
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getDefaultPrinterMacAddress(waiterId);
	}
}
