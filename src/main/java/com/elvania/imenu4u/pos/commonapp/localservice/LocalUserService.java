/*
 * Works out who is using this device, what to show for them, and signs them in by PIN. It reads
 * cached config and app state from RestoAppCache and staff, owner and waiter records through
 * DatabaseManager handlers. Name lookups fall back in a fixed order: the current waiter name from
 * app state, then the configured user name, then a placeholder. signInUsingPin tries three PIN
 * sources in turn; on the first match it records the session through LocalAppService and writes a
 * device audit entry. Two methods query content providers of a separate sync app, and the last one
 * writes a timestamp to shared preferences.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantOwnerData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;
import com.elvania.imenu4u.pos.commonapp.vo.StaffData;

import java.util.HashMap;

public class LocalUserService extends CommonLocalService {

	public LocalUserService(Context context) {
		super(context);
	}
	
	/**
	 * Builds a title from the order's table number, the optional userName in brackets and, for
	 * user type "WT" only, the waiter name after a slash; with table "12", userName "Guest" and
	 * waiter "W1" it gives "12 (Guest)/W1", and for any other user type "12 (Guest)".
	 */
	public String getTitle4Waiter(String userName, OrderData orderData) {
		String userTypeLoggedIn = RestoAppCache.getAppConfig(context).getUserType();
		String title = "";
		if("WT".equals(userTypeLoggedIn)) {
			String waiterName = RestoAppCache.getAppState(context).getCurrentWaiterName();
			if(AndroidAppUtil.isBlank(waiterName)){
				waiterName = RestoAppCache.getAppConfig(context).getUserName();
			}
			// orderData must be non-null here; a null table result is handled below by leaving the
			// table part out.
			RestaurantTableData rtbData = new LocalRestaurantTableService(context).getRestaurantTableInfo(orderData.getRestaurantTableId());
			if(AndroidAppUtil.isBlank(waiterName) && rtbData == null){
				return title;
			}
			if(!AndroidAppUtil.isBlank(waiterName) && rtbData != null){
				// In the ternary's else branch title is still "", so a blank userName adds
				// nothing: table "12" with waiter "W1" gives "12/W1".
				title = rtbData.getTableNo() + (!AppUtil.isBlank(userName)? " (" + userName + ")": title) + "/" + waiterName;
			}else if(!AndroidAppUtil.isBlank(waiterName)){
				title = waiterName;
			}else if(rtbData != null){
				title = rtbData.getTableNo() + (!AppUtil.isBlank(userName)? " (" + userName + ")": title);
			}
		}else{
			RestaurantTableData rtbData = new LocalRestaurantTableService(context).getRestaurantTableInfo(orderData.getRestaurantTableId());
			if(rtbData != null){
				title = rtbData.getTableNo() + (!AppUtil.isBlank(userName)? " (" + userName + ")": title);
			}
		}
		return title;
	}
	
	/**
	 * Returns "" for any user type other than "WT"; for "WT" it uses the same fallback as
	 * getTitle4Waiter, the app-state waiter name and then the configured user name.
	 */
	public String getWaiterName() {
		String waiterName = "";
		AppConfigData appConfigData = RestoAppCache.getAppConfig(context);
		if("WT".equals(appConfigData.getUserType())) {
			waiterName = RestoAppCache.getAppState(context).getCurrentWaiterName();
			if(AndroidAppUtil.isBlank(waiterName)){
				waiterName = appConfigData.getUserName();
			}
			// Replaces whatever blank value is left with "", so callers get an empty string rather
			// than the raw config value.
			if(AndroidAppUtil.isBlank(waiterName)){
				waiterName = "";
			}	
		}
		return waiterName;
	}
	
	/**
	 * Unlike getWaiterName this ignores the user type, and its last fallback is the login person
	 * id, so id 42 gives "ID - 42".
	 */
	public String getCurrentUserName() {
		String waiterName = RestoAppCache.getAppState(context).getCurrentWaiterName();
		if(AndroidAppUtil.isBlank(waiterName)){
			waiterName = RestoAppCache.getAppConfig(context).getUserName();
		}		
		if(AndroidAppUtil.isBlank(waiterName)){
			waiterName = "ID - " + RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
		}		
		return waiterName;
	}
	
	public String getTableName(int tableId){
		return new LocalRestaurantTableService(context).getTableName(tableId);
	}
	
	public HashMap<Integer,String> getWaiterMap(){
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterMap(0);
	}
	
	public HashMap<String,String> getOMWaiterNameMap() {
		HashMap<String,String> waiterMap = DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterNameMap();
		HashMap<String,String> omMap = DatabaseManager.getInstance(context).getOrderManagerListDBHandler().getOMNameMap();
		// putAll lets an order-manager entry overwrite a waiter entry with the same key; the map
		// returned is the waiter handler's map, filled in place.
		waiterMap.putAll(omMap);
		return waiterMap;
	}
	
	/**
	 * Reads the first row of the sync app's config provider and returns true only if its
	 * CURRENT_LOGIN_PERSON_ID is above 0. A null cursor, as ContentResolver.query gives when no
	 * provider answers, or an empty result returns false.
	 */
	public boolean isSyncServerActivated() {
		String AppConfigsProvider = "content://com.elvania.syncserver.appconfig.provider/AppConfigsProvider";
		Cursor c = context.getContentResolver().query(Uri.parse(AppConfigsProvider), new String[]{"CURRENT_LOGIN_PERSON_ID"}, null, null, null);
	    if(c != null && c.moveToFirst()) {
	    	int c_LoginPersionId = c.getInt(c.getColumnIndex("CURRENT_LOGIN_PERSON_ID"));
	    	if(c_LoginPersionId > 0) {
	    		return true;
	    	}
	    }
	    return false;
	}
	
	public boolean isSyncServerAppUpdatedOnPlayStore() {
		String AppConfigsProvider = "content://com.elvania.syncserver.appversion.provider/AppVersionProvider";
		Cursor c = context.getContentResolver().query(Uri.parse(AppConfigsProvider), new String[]{"APP_UPDATE_AVAILABLE"}, null, null, null);
		if(c != null && c.moveToFirst()) {
			// Only a first-row value of "Y", ignoring case, counts as an update; any other value,
			// no row or a null cursor gives false.
			if("Y".equalsIgnoreCase(c.getString(c.getColumnIndex("APP_UPDATE_AVAILABLE")))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tries the PIN against the staff list, then against the configured PIN from app config
	 * (ignoring case), then against the restaurant owner table. The first match wins, so a PIN
	 * found among staff hides the other two. Each success stores the session with a role code as
	 * the last argument ("ST", "RM" or "RO") and writes an audit entry. If nothing matches, it
	 * returns false and changes nothing.
	 */
	public boolean signInUsingPin(String pin){
		boolean isLoginSuccess = false;
		LocalAppService localAppService = new LocalAppService(context);
		LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
		StaffData staffData = DatabaseManager.getInstance(context).getStaffListDBHandler().getStaffByPin(pin);
		if(staffData != null){
			//persist staff
			localAppService.updateCurrentLoggedInStaffDetails(staffData.getStaffId(), staffData.getName(), 
					staffData.getStaffType(), "Y", staffData.getStaffUserId(), pin, staffData.getEncKey4StaffAuth(), "ST");
			localDeviceAuditService.createDeviceAuditEntry(staffData.getName() + " signed in", "M", "P");
			isLoginSuccess = true;
		}else{
			// Once the staff lookup misses, pin must be non-null for equalsIgnoreCase.
			if(pin.equalsIgnoreCase(RestoAppCache.getAppConfig(context).getRmPosPin())){
				// The restaurant id goes into the staff-id position, with the fixed name
				// "Restaurant Owner" and an empty staff type.
				localAppService.updateCurrentLoggedInStaffDetails(RestoAppCache.getAppConfig(context).getRestaurantId(), "Restaurant Owner", 
						"", "Y", RestoAppCache.getAppConfig(context).getUserId(), pin, RestoAppCache.getAppConfig(context).getEncKey4Auth(), "RM");
				localDeviceAuditService.createDeviceAuditEntry("RM signed in", "M", "P");
				isLoginSuccess = true;
			}else{
				//check restaurant owner
				RestaurantOwnerData restaurantOwnerData = DatabaseManager.getInstance(context).getRestaurantOwnerDBHandler().getRestaurantOwnerByPin(pin);
				if(restaurantOwnerData != null){
					localAppService.updateCurrentLoggedInStaffDetails(restaurantOwnerData.getRestaurantOwnerId(), restaurantOwnerData.getName(), 
							"", "Y", restaurantOwnerData.getUserId(), pin, 
							restaurantOwnerData.getEncKey4Auth(), "RO");
					localDeviceAuditService.createDeviceAuditEntry(restaurantOwnerData.getName() + " signed in as RO", "M", "P");
					isLoginSuccess = true;
				}
			}
		}
		return isLoginSuccess;
	}
	
	/**
	 * Time (epoch milliseconds) the owner last passed the OTP of the sales report and the other
	 * owner-only screens.
	 */
	public void setLastAuthenticationTime4SaleReport(long authenticationTime) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putLong("lastAuthTime4SaleReport", authenticationTime);
		// commit() writes synchronously and returns a success flag, which is ignored here.
		edit.commit();
	}
	
}
