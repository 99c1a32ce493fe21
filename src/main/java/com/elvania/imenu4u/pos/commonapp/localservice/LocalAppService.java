/*
 * Keeps the POS app's local state and exposes one method per value, in two stores: rows read and
 * written through DatabaseManager's app-state and app-config handlers, and key-value entries in
 * one private SharedPreferences file. Each database write is followed by
 * RestoAppCache.reinitializeAppState or reinitializeAppConfig, so code that reads the cache sees
 * the new row; the write has to come first or the reload would pick up the old values. Preference
 * setters use commit, which writes synchronously and blocks the calling thread until the write
 * finishes, and preference getters return a fixed default when their key is absent. A few methods
 * also create the app folders, evict image-loader cache entries and maintain the card reader
 * pairing record.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.AppStateData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantDeploymentData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Set;

import timber.log.Timber;

/**
 * Every method reads the context inherited from CommonLocalService, so an instance stays bound to
 * the Context it was built with.
 */
public class LocalAppService extends CommonLocalService {

    /**
     * Prefix prepended to messages this class sends to AppLoggingUtility.logError, for example
     * from createAppFolders.
     */
    private static final String CLASS_ID = "AppService: ";

    /**
     * Holds the config row once getAppConfigInAppDB has loaded it; it stays null until that first
     * call and is per instance, not shared between instances.
     */
    AppConfigData appConfigData = null;

    public LocalAppService(Context context) {
        super(context);
    }


    /**
     * A null argument returns at once with nothing written and no cache reload.
     */
    public void updateAppState4DeploymentData(RestaurantDeploymentData restaurantDeploymentData) {
        if (restaurantDeploymentData == null)
            return;

        // A fresh AppStateData is filled with only the deployment fields below, from facility id
        // through notification app group; which columns updateAppState actually writes is decided
        // by the DB handler.
        AppStateData appStateData = new AppStateData();
        appStateData.setFacilityId(restaurantDeploymentData.getFacilityId());
        appStateData.setOrganizationId(restaurantDeploymentData.getOrganizationId());
        appStateData.setSelectedRestoId(restaurantDeploymentData.getRestaurantId());
        appStateData.setSelectedRestoName(restaurantDeploymentData.getRestName());
        appStateData.setBusinessTag(restaurantDeploymentData.getBusinessTag());
        appStateData.setCity(restaurantDeploymentData.getCity());
        appStateData.setArea(restaurantDeploymentData.getArea());
        appStateData.setZipCode(restaurantDeploymentData.getZipCode());
        appStateData.setState(restaurantDeploymentData.getState());
        appStateData.setNotifAppGroup(restaurantDeploymentData.getNotifAppGroup());
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateAppState(appStateData);
        // Reload after the write so RestoAppCache.getAppState returns the new restaurant, facility
        // and address values.
        RestoAppCache.reinitializeAppState(context);
    }

    /**
     * Builds the result from the cached app state rather than the database, so it reflects the
     * last reinitializeAppState call. It copies the same fields that updateAppState4DeploymentData
     * writes, except the notification app group.
     */
    public RestaurantDeploymentData getRestaurantDeploymentData() {
        RestaurantDeploymentData data = new RestaurantDeploymentData();
        // RestoAppCache.getAppState is called again for each field; if the cache were reloaded
        // part way through, fields could come from two different snapshots.
        data.setOrganizationId(RestoAppCache.getAppState(context).getOrganizationId());
        data.setFacilityId(RestoAppCache.getAppState(context).getFacilityId());
        data.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
        data.setBusinessTag(RestoAppCache.getAppState(context).getBusinessTag());
        data.setRestName(RestoAppCache.getAppState(context).getSelectedRestoName());
        data.setCity(RestoAppCache.getAppState(context).getCity());
        data.setArea(RestoAppCache.getAppState(context).getArea());
        data.setZipCode(RestoAppCache.getAppState(context).getZipCode());
        data.setState(RestoAppCache.getAppState(context).getState());
        return data;
    }

    /**
     * A null argument returns with nothing changed. Only city, area, zip code and state are set on
     * the temporary AppStateData, and updateRestAddress stores them.
     */
    public void updateAppState4RestAddress(RestaurantDeploymentData restaurantDeploymentData) {
        if (restaurantDeploymentData == null)
            return;
        AppStateData appStateData = new AppStateData();
        appStateData.setCity(restaurantDeploymentData.getCity());
        appStateData.setArea(restaurantDeploymentData.getArea());
        appStateData.setZipCode(restaurantDeploymentData.getZipCode());
        appStateData.setState(restaurantDeploymentData.getState());
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateRestAddress(appStateData);
        RestoAppCache.reinitializeAppState(context);
    }


    /**
     * Reads straight from the database, not from RestoAppCache. When no row exists yet, a default
     * row is built, saved through createAppState and returned, so a caller gets a non-null object
     * as long as that insert does not throw.
     */
    public AppStateData getAppState() {
        AppStateData appStateData = DatabaseManager.getInstance(context).getAppStateDBHandler().getAppState();
        if (appStateData == null) {
            appStateData = new AppStateData();
            appStateData.setSelectedRestoName("");
            appStateData.setSelectedRestoId(0);
            appStateData.setFacilityId(0);
            appStateData.setOrganizationId(0);
            // The new row's last sync time is the current epoch milliseconds, for example
            // 1700000000000 when created at that instant.
            appStateData.setLastSyncTime(new Date().getTime());
            DatabaseManager.getInstance(context).getAppStateDBHandler().createAppState(appStateData);
        }
        return appStateData;
    }

    /**
     * Stores the push registration id together with whether it has already been synced, then
     * reloads the config cache.
     */
    public void updateGCMRegKey(String gcmRegId, boolean isGcmRegSynced) {
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateGCMAppRegId(gcmRegId, isGcmRegSynced);
        RestoAppCache.reinitializeAppConfig(context);
    }

    /**
     * Clears the sync flag for the push token through the config handler, then reloads the config
     * cache so readers see the change.
     */
    public void setMarkSyncFlagOff4FcmToken() {
        DatabaseManager.getInstance(context).getAppConfigDBHandler().setMarkSyncFlagOff4FcmToken();
        RestoAppCache.reinitializeAppConfig(context);
    }

    /**
     * After the first successful load the same object is returned on every call; the update
     * methods in this class reload RestoAppCache and do not reset this field. A null result from
     * getAppConfig leaves the field null, so the next call queries again.
     */
    public AppConfigData getAppConfigInAppDB() {
        if (appConfigData == null) {
            appConfigData = DatabaseManager.getInstance(context).getAppConfigDBHandler().getAppConfig();
        }
        return appConfigData;
    }

    /**
     * Resets the app-state row through the handler, then reloads the cache so later cache reads
     * match the reset row.
     */
    public void resetAppStateInDB() {
        DatabaseManager.getInstance(context).getAppStateDBHandler().resetAppState();
        RestoAppCache.reinitializeAppState(context);
    }

    /**
     * Deletes the config data, then clears the tech-properties cache instead of reloading app
     * config.
     */
    public void deleteTechProp() {
        DatabaseManager.getInstance(context).getAppConfigDBHandler().deleteAppConfigData();
        RestoAppCache.clearTechPropertiesCache();
    }

    /**
     * Stores the given id through updateCurrentOdUID on the app-state row, then reloads the state
     * cache.
     */
    public void changeCurrentOIPId(String currentOIPId) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateCurrentOdUID(currentOIPId);
        RestoAppCache.reinitializeAppState(context);
    }

    //-----------------------------------Setter and getter------------------------------------------//

    public void updateKitchenPrintRequestType(String requestType) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateKitchenPrintRequestType(requestType);
        // Besides storing the print request type, this stamps lastModifyTime4Config with the
        // current time, the same key that getLastModifyTime4Config reads.
        setLastModifyTime4Config(new Date().getTime());
        RestoAppCache.reinitializeAppState(context);
    }

    /**
     * Stores the last display order id for normal orders; updateLastCateringDispOrderId keeps a
     * separate value for catering orders.
     */
    public void updateLastNormalDispOrderId(int displayOrderId) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastNormalDispOrderId(displayOrderId);
        RestoAppCache.reinitializeAppState(context);
    }

    public void updateLastCateringDispOrderId(int displayOrderId) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastCateringDispOrderId(displayOrderId);
        RestoAppCache.reinitializeAppState(context);
    }


    /**
     * Stores the time passed in for the display order id reset; nothing here resets the ids
     * themselves.
     */
    public void updateDispOrderIdResetTime(long time) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateDispOrderIdResetTime(time);
        RestoAppCache.reinitializeAppState(context);
    }

    public void updateLastInternetOffTime(long lastInternetOffFrom) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastInternetOffTime(lastInternetOffFrom);
        RestoAppCache.reinitializeAppState(context);
    }

    public void updateLastPollingTime(long currenttime) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastPollingTime(currenttime);
        RestoAppCache.reinitializeAppState(context);
    }

    public void updateDeviceLatLng(double deviceLat, double deviceLng) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateDeviceLatLng(deviceLat, deviceLng);
        RestoAppCache.reinitializeAppState(context);
    }

    /**
     * Hands the whole server-supplied object to the handler, which decides which columns to copy,
     * then reloads the state cache.
     */
    public void updateAppStateFromPosServer(AppStateData appStateDataFromServer) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateAppStateFromPosServer(appStateDataFromServer);
        RestoAppCache.reinitializeAppState(context);
    }

    public void updateMyCurrentIpAddress(String currentIpAddress) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateMyCurrentIpAddress(currentIpAddress);
        RestoAppCache.reinitializeAppState(context);
    }

    /**
     * Returns false until changeAppFirstLaunchPref or changeAppFirstLaunchPref4Activation has
     * stored a value for the key.
     */
    public boolean isAppFirstTimeLaunched() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isAppFirstTimeLaunched", false);
    }

    /**
     * Always stores true; use changeAppFirstLaunchPref4Activation to store false.
     */
    public void changeAppFirstLaunchPref() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isAppFirstTimeLaunched", true);
        edit.commit();
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException before
     * anything is written.
     */
    public void changeAppFirstLaunchPref4Activation(Boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isAppFirstTimeLaunched", flag);
        edit.commit();
    }

    public void changeAppVersion(String appversion) {
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateAppVersion(appversion);
        RestoAppCache.reinitializeAppConfig(context);
    }

    public void updateSyncServerDeviceId(String syncServerDeviceId) {
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateSyncServerDeviceId(syncServerDeviceId);
        RestoAppCache.reinitializeAppConfig(context);
    }

    /**
     * Returns null when no package name has been stored; no method in this class writes this key.
     */
    public String getDefaultPdfViewerPref() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getString("pdfReaderPkgName", null);
    }

    public void changeRealtimeOrderScreenVisibility(boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("realTimeVisible", flag);
        edit.commit();
    }

    public boolean isRealTimeScreenVisible() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("realTimeVisible", false);
    }

    /**
     * The flag lives in preferences, so it survives process death and reads back as whatever was
     * last committed, not whether the process is alive now.
     */
    public void setAppRunningFlag(boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("AppRunningFlag", flag);
        edit.commit();
    }

    public boolean isAppRunning() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("AppRunningFlag", false);
    }

    public void setLastOrderId(int lastOrderId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("lastOrderId", lastOrderId);
        edit.commit();
    }

    /**
     * Returns 0 when setLastOrderId has never been called.
     */
    public int getLastOrderId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("lastOrderId", 0);
    }

    /**
     * Stores false for the upgraded flag; with the key absent isAppUpgraded also returns false.
     */
    public void markAppUpgradedFlagOff() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("AppUpgradedFlag", false);
        edit.commit();
    }

    public boolean isAppUpgraded() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("AppUpgradedFlag", false);
    }

    /**
     * Removes the key rather than storing false; isAppUpgraded4UserAuth then falls back to its
     * default of false, so both forms read the same.
     */
    public void markAppUpgradedFlag4UserAuthOff() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove("AppUpgraded4UserAuth");
        edit.commit();
    }

    public boolean isAppUpgraded4UserAuth() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("AppUpgraded4UserAuth", false);
    }

    /**
     * Updates the app-state row's last sync time, which getAppState also sets when it creates the
     * default row.
     */
    public void changeLastSyncTime(long currentTime) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastSyncTime(currentTime);
        RestoAppCache.reinitializeAppState(context);
    }

    public void updateRestoWaiterName(String waiterName) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateRestoWaiterName(waiterName);
        RestoAppCache.reinitializeAppState(context);
    }


    /**
     * Stored as a long; getLastSeenCustomerOrderId returns 0 when nothing has been saved.
     */
    public void setLastSeenCustomerOrderId(long custOrderId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("seenCustOrdId", custOrderId);
        edit.commit();
    }

    public long getLastSeenCustomerOrderId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("seenCustOrdId", 0);
    }

    /**
     * Stores the access token in the app-state database row rather than in preferences, then
     * reloads the state cache.
     */
    public void savePaypalHereToken(String token) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updatePaypalAccessToken(token);
        RestoAppCache.reinitializeAppState(context);
    }


    /**
     * Returns to index 0 through getSelectedTabIndex when nothing has been saved.
     */
    public void saveSelectedTabIndex(int tabIndex) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("SelectedTabIndex", tabIndex);
        edit.commit();
    }

    public int getSelectedTabIndex() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("SelectedTabIndex", 0);
    }


    /**
     * Each phone number gets its own key, the prefix plus the raw number, for example "5551234"
     * becomes key "phNum5551234"; a null number becomes "phNumnull" through string concatenation.
     */
    public void setPhoneNumSkip(String phoneNum, String status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("phNum" + phoneNum, status);
        edit.commit();
    }
    public String getPhoneNumSkip(String phoneNum) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        // Numbers never stored read as "N".
        String status = sharedPreferences.getString("phNum" + phoneNum, "N");
        return status;
    }
    /**
     * Removing an absent key is harmless; any Throwable is caught and only its message is logged,
     * so the caller never sees a failure.
     */
    public void deletePhoneNumSkipStatus(String phoneNum){
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.remove("phNum" + phoneNum);
            edit.commit();
        }catch(Throwable t){
            AppLoggingUtility.logError(context, "deletePhoneNumSkipStatus: "+ t.getMessage());
        }
    }

    /**
     * Callers store a heartbeat timestamp here; isSyncServiceRunning compares it to the current
     * time.
     */
    public void setSyncServiceRunningTime(long runningTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("syncServiceRunTime", runningTime);
        edit.commit();
    }

    /**
     * Treats the service as running when the last stored heartbeat is recent enough.
     */
    public boolean isSyncServiceRunning() {
        boolean isServiceRunning = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        long runningTime = sharedPreferences.getLong("syncServiceRunTime", 0);
        // A missing key reads as 0, and zero or negative times mean not running.
        if (runningTime <= 0)
            return false;
        long currentTime = new Date().getTime();
        // Integer division truncates at each step. Example: stored 10:00:00 and now 10:05:59 gives
        // 359000 ms, 359 s, 5 minutes, so true; at 10:06:00 it gives 6 minutes, so false. A stored
        // time later than now gives negative minutes, which also counts as running.
        long diffInMili = currentTime - runningTime;
        long seconds = diffInMili / 1000;
        long minutes = seconds / 60;

        if (minutes <= 5)
            isServiceRunning = true;

        return isServiceRunning;
    }

    public void setDataUpdatedSyncServiceRunningTime(long runningTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("dataSyncServiceRunTime", runningTime);
        edit.commit();
    }

    /**
     * Same five-minute rule as isSyncServiceRunning, applied to the timestamp from
     * setDataUpdatedSyncServiceRunningTime, which has its own key.
     */
    public boolean isDataUpdatesSyncServiceRunning() {
        boolean isServiceRunning = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        long runningTime = sharedPreferences.getLong("dataSyncServiceRunTime", 0);
        if (runningTime <= 0)
            return false;
        long currentTime = new Date().getTime();
        long diffInMili = currentTime - runningTime;
        long seconds = diffInMili / 1000;
        long minutes = seconds / 60;

        if (minutes <= 5)
            isServiceRunning = true;

        return isServiceRunning;
    }


    /**
     * Returns a three-element array that starts as empty strings; with no current order all three
     * stay empty.
     */
    public String[] getInProgressOrderNoTableName() {
        String inProgressOrderNoTableName[] = {"", "", ""};
        OrderData orderData = LocalCurrentOrderService.getCurrentOrder(context);
        if (orderData != null) {
            // Index 0 gets the display order id as text, and index 1 the table name looked up from
            // the order's table id; index 2 is left as an empty string.
            inProgressOrderNoTableName[0] = "" + orderData.getDisplayOrderIdToShow();
            LocalRestaurantTableService tableService = new LocalRestaurantTableService(context);
            inProgressOrderNoTableName[1] = tableService.getTableName(orderData.getRestaurantTableId());
        }
        return inProgressOrderNoTableName;
    }

    /**
     * Stores the POS server address in the config row, then reloads the config cache so connection
     * code reading the cache sees the new address.
     */
    public void changePosServerIp(String ipAddress) {
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updatePosServerIp(ipAddress);
        RestoAppCache.reinitializeAppConfig(context);
    }

    public void updateConnectedCFWaiterId(int waitId) {
        // Ids of zero or below are ignored entirely: the stored id and the cache stay as they
        // were.
        if (waitId > 0) {
            DatabaseManager.getInstance(context).getAppConfigDBHandler().updateConnectedCFWaiterId(waitId);
            RestoAppCache.reinitializeAppConfig(context);
        }
    }

    /**
     * Stores the web socket server address in the config row and reloads the config cache.
     */
    public void updateWebSocketServerIp(String webSocketIp) {

        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateWebSocketServerIp(webSocketIp);
        RestoAppCache.reinitializeAppConfig(context);
    }


    /**
     * getCurrentOrderSource returns an empty string until this has been called.
     */
    public void setCurrentOrderSource(String source) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("orderSource", source);
        edit.commit();
    }

    public String getCurrentOrderSource() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getString("orderSource", "");
    }

    /**
     * Also written by updateKitchenPrintRequestType with the current time;
     * getLastModifyTime4Config returns 0 when unset.
     */
    public void setLastModifyTime4Config(long lastModifyTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("lastModifyTime4Config", lastModifyTime);
        edit.commit();
    }

    public long getLastModifyTime4Config() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("lastModifyTime4Config", 0);
    }

    /**
     * Kept under a separate key from the modify time, so both can be read and compared by callers;
     * unset reads as 0.
     */
    public void saveLastSyncTime4Config(long lastSyncTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("lastSyncTime4Config", lastSyncTime);
        edit.commit();
    }


    public long getLastSyncTime4Config() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("lastSyncTime4Config", 0);
    }

    /* This method accepts menu category id parameter and stores information in shared preferences object */
    public void setLastSelectedCatId4Order(String orderUId, int categoryId) {
        // One entry per order uid, under "LSTCATID_" followed by the uid, stays in the file until
        // removeLastSelectedCatId4Order removes it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("LSTCATID_" + orderUId, categoryId);
        edit.commit();
    }

    /* This method returns last selected menu category id (via SharedPreferences object) for specified order */
    public int getLastSelectedCatId4Order(String orderUId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        // Returns 0 for an order with no stored category.
        return sharedPreferences.getInt("LSTCATID_" + orderUId, 0);
    }

    /**
     * Removes only the entry for this uid; entries for other orders stay.
     */
    public void removeLastSelectedCatId4Order(String orderUId) {
        SharedPreferences sharedPref = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        sharedPref.edit().remove("LSTCATID_" + orderUId).commit();
    }

    /**
     * Any Throwable from the preference write is caught and logged through Timber, so the caller
     * never sees a failure.
     */
    public void setLastOrderSyncTime(long lastSyncTime) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong("lastOrderSyncTime", lastSyncTime);
            edit.commit();
        } catch (Throwable t) {
            Timber.e(t);
        }
    }

    public long getLastOrderSyncTime() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        // When nothing has been stored the current time is returned, so a first read reports a
        // sync at this moment rather than 0.
        return sharedPreferences.getLong("lastOrderSyncTime", new Date().getTime());
    }

    public void setCurrentOrderIdShowing(String currentOrderId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("curOrdOpened", currentOrderId);
        edit.commit();
    }

    /**
     * An empty string is stored-value default when no order id has been saved; the value then
     * passes through AppUtil.getStringValue before return.
     */
    public String getCurrentOrderIdShowing() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        String storedOrderId = sharedPreferences.getString("curOrdOpened", "");
        return AppUtil.getStringValue(storedOrderId);
    }

    public void markShareScreenOnOff(boolean shareScreenVisible) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("srShEnabled", shareScreenVisible);
        edit.commit();
    }

    /**
     * Unlike most flags here, this one defaults to true: the share screen counts as enabled until
     * markShareScreenOnOff stores false.
     */
    public boolean isShareScreenEnabled() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("srShEnabled", true);
    }

    /**
     * Stores the order uid with a card-swipe payment in progress; a later call overwrites it, so
     * only one such order is tracked at a time.
     */
    public void setOrderId4InProgressCardSwipePayment(String orderUId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("pmtInPrg_", orderUId);
        edit.commit();
    }

    /**
     * Returns an empty string when no payment is marked as in progress.
     */
    public String getOdUID4InProgressCardSwipePayment() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getString("pmtInPrg_", "");
    }


    /**
     * Passes both values to the config handler, which stores the suspend-order status, then
     * reloads the config cache.
     */
    public void updateSuspendOrderStatus(String actionType, String status) {
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateSuspendOrderStatusInDB(actionType, status);
        RestoAppCache.reinitializeAppConfig(context);
    }

    /**
     * Sets the sync flag for the POS server address on the app-state row;
     * markSyncFlagOFF4POSServerIP clears it.
     */
    public void markSyncFlagON4POSServerIP() {
        DatabaseManager.getInstance(context).getAppStateDBHandler().markSyncFlagON4POSServerIP();
        RestoAppCache.reinitializeAppState(context);
    }

    public void markSyncFlagOFF4POSServerIP() {
        DatabaseManager.getInstance(context).getAppStateDBHandler().markSyncFlagOFF4POSServerIP();
        RestoAppCache.reinitializeAppState(context);
    }

    /**
     * isCustomerConnected returns false until this has stored a value.
     */
    public void setCustConnectionStatus(boolean isCFConnected) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isCFConnected", isCFConnected);
        edit.commit();
    }

    public boolean isCustomerConnected() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isCFConnected", false);
    }

    /**
     * Returns true only when the database update changed at least one row.
     */
    public boolean updateSerialNo4ConnectedCardReader(String readerSerialNo, String readerConnectionMode) {
        int updatedRowCount = DatabaseManager.getInstance(context).getAppConfigDBHandler().updateSerialNo4ConnectedCardReader(readerSerialNo, readerConnectionMode, true);
        // The failure message reads the serial number and connection mode from the cache before
        // the reload below, so it records the values that were in place before this call.
        if (updatedRowCount <= 0) {
            //Audit log it
            String msg = "updateSerialNo4ConnectedCardReader:Failed to update in database serial number: " + readerSerialNo + ", connection mode:" + readerConnectionMode +
                    ", EXISTING serial number/connection: " + RestoAppCache.getAppConfig(context).getCardReaderSerialNo() + "/" + RestoAppCache.getAppConfig(context).getReaderConnectionMode();
            LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(context);
            deviceAuditService.createPaymentLogs(0, msg, "J");
        }
        // The cache is reloaded whether or not the update succeeded.
        RestoAppCache.reinitializeAppConfig(context);
        return updatedRowCount > 0;
    }

    /**
     * Returns true when at least one config row had the flag cleared, and reloads the config cache
     * either way.
     */
    public boolean markSyncFlag4SReadeSerialNoAsOff() {
        int updatedRowCount = DatabaseManager.getInstance(context).getAppConfigDBHandler().markSyncFlag4SReadeSerialNoAsOff();
        RestoAppCache.reinitializeAppConfig(context);
        return updatedRowCount > 0;
    }

    /**
     * isFilterByOrderPlacedTime returns false until this stores a value.
     */
    public void filterByOrderPlacedTime(boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("orderPlacedTime", flag);
        edit.commit();
    }

    public boolean isFilterByOrderPlacedTime() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("orderPlacedTime", false);
    }

    /**
     * Evicts one entry from both the memory and disk caches of the image loader, so the watermark
     * image is fetched again the next time that URL is loaded.
     */
    public void clearCurrentWaterMarkImgCache() {
        MiscService miscService = new MiscService(context);
        String baseUrl = miscService.getBaseUrl();
        String imgLoc = "misc";
        // The URL must match the cache key used when the image was loaded, character for
        // character, or nothing is evicted.
        String url = baseUrl + "FileRendererServlet?fileName=" + AndroidAppUtil.getFileName4WaterMark(context) + "&imgLoc=" + imgLoc;
        try{
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Any exception from the loader or the cache utilities is swallowed, so a failed
            // eviction goes unreported.
            MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
        }catch(Exception e){
            //Ignore
        }
    }

    /**
     * Creates the app's folder tree on local storage when the base folder is absent, and makes
     * sure the receipt folder exists on every call.
     */
    public void createAppFolders() {
        File file = new File(AndroidAppUtil.getBaseFolderPath(context));
        // The facility, server and client folders and the marker files are created only when the
        // base folder does not exist yet; if the base folder exists but a sub-folder is missing,
        // that sub-folder is not recreated here.
        if (!file.exists()) {
            file = new File(AndroidAppUtil.getFacilityFolderPath(context));
            file.mkdirs();

            file = new File(AndroidAppUtil.getServerFolderPath(context));
            file.mkdirs();

            file = new File(AndroidAppUtil.getClientFolderPath(context));
            file.mkdirs();

            // An empty .nomedia file tells Android's media scanner to skip the folder. Each
            // creation failure is logged and the method moves on.
            file = new File(AndroidAppUtil.getClientFilePath(context, ".nomedia"));
            try {
                file.createNewFile();
            } catch (IOException e) {
                AppLoggingUtility.logError(context, CLASS_ID + e.getMessage());
            }

            file = new File(AndroidAppUtil.getServerFilePath(context, ".nomedia"));
            try {
                file.createNewFile();
            } catch (IOException e) {
                AppLoggingUtility.logError(context, CLASS_ID + e.getMessage());
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                AppLoggingUtility.logError(context, CLASS_ID + e.getMessage());
            }
        }
        // This check runs whether or not the base folder existed, so a missing receipt folder is
        // always created; failures are logged, not thrown.
        try {
            file = new File(AndroidAppUtil.getServerReceiptFolderPath(context));
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e) {
            AppLoggingUtility.logError(context, CLASS_ID + e.getMessage());
        }
    }

    /**
     * Stores the parent object id and type in the config row and reloads the config cache.
     */
    public void updateParentObjectIdObjectType(int parentObjectId, String parentObjectType) {
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateParentObjectIdObjectType(parentObjectId, parentObjectType);
        RestoAppCache.reinitializeAppConfig(context);
    }

    /**
     * Stored separately from setLastOrderId; getExtLastOrderId returns 0 when unset.
     */
    public void setLastExtOrderId(int lastExtOrderId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("lastExtOrderId", lastExtOrderId);
        edit.commit();
    }

    public int getExtLastOrderId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("lastExtOrderId", 0);
    }

    /**
     * isSyncClientConnected returns false until this stores a value.
     */
    public void updateSyncClientConStatus(boolean isWebSocketConnected) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isWebSocketConnected", isWebSocketConnected);
        edit.commit();
    }

    public boolean isSyncClientConnected() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isWebSocketConnected", false);
    }

    /**
     * Updates the last sync message time on the app-state row, apart from the last sync time set
     * by changeLastSyncTime.
     */
    public void updateLastSyncMsgTime(long lastSyncTime) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastSyncMsgTime(lastSyncTime);
        RestoAppCache.reinitializeAppState(context);
    }

    /**
     * The remote connection status is stored under its own key; this class only writes it.
     */
    public void updateSyncServerRemoteConStatus(boolean isRemoteConnSts) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("ssRmtConSts", isRemoteConnSts);
        edit.commit();
    }

    /**
     * isStartOrderWithGuestDialogOpen returns false until a value has been stored.
     */
    public void setStartOrderWithGuestDialogOpen(boolean isOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isStartOrderWithGuestDialogOpen", isOpen);
        edit.commit();
    }

    public boolean isStartOrderWithGuestDialogOpen() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isStartOrderWithGuestDialogOpen", false);
    }

    /**
     * Font size and font type for the kitchen display are stored under separate keys; this class
     * only writes them.
     */
    public void updateKDSDisplaySettingsFontSize(int fontSize) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("KdsFontSize", fontSize);
        edit.commit();
    }

    public void updateKDSDisplaySettingsFontType(String fontType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("KdsFontType", fontType);
        edit.commit();
    }

    public void setUserConnectedAfterLogin(boolean isuserconnectedafterlogin) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isuserconnectedafterlogin", isuserconnectedafterlogin);
        edit.commit();
    }

    /**
     * The result comes from a primitive getBoolean, so it is never null even though the return
     * type is boxed.
     */
    public Boolean getUserConnectedAfterLogin() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isuserconnectedafterlogin", false);
    }

    public void removeUserConnectedAfterLogin() {
        // After removal getUserConnectedAfterLogin returns its default of false.
        context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE).edit().remove("isuserconnectedafterlogin").commit();

    }

    public void setSecondaryWelcomeScreenActive(boolean isActive) {
        // When the secondary display is not in use the call does nothing, so the stored flag keeps
        // its previous value, or reads false if never set.
        if(!POSAppConfigsUtil.useSecondaryDisplay(context))
            return;

        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isSecondaryWelcomeScreenActive", isActive);
        edit.commit();
    }

    public boolean isSecondaryWelcomeScreenActive() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isSecondaryWelcomeScreenActive", false);
    }

    public void setSecondaryOrderCartScreenActive(boolean isActive) {
        // Same guard as setSecondaryWelcomeScreenActive; without a secondary display the order
        // cart flag is left untouched.
        if(!POSAppConfigsUtil.useSecondaryDisplay(context))
            return;

        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isSecondaryOrderCartScreenActive", isActive);
        edit.commit();
    }

    public boolean isSecondaryOrderCartScreenActive() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isSecondaryOrderCartScreenActive", false);
    }

    /**
     * Evicts the secondary welcome image from both image-loader caches, so the next load of that
     * URL fetches it again.
     */
    public void clearCurrentSecondaryWelcomeImgCache() {
        MiscService miscService = new MiscService(context);
        String baseUrl = miscService.getBaseUrl();
        String imgLoc = "misc";
        // Built on the "imfile" path rather than the watermark's "FileRendererServlet" path;
        // eviction only works if the same URL was used when loading.
        String url = baseUrl + "imfile?fileName=" + AndroidAppUtil.getFileName4SecondaryScreen(context) + "&imgLoc=" + imgLoc;
        try{
            ImageLoader imageLoader = ImageLoader.getInstance();
            MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
        }catch(Exception e){
            //Ignore
        }
    }

    /**
     * getLastReservationId returns 0 when nothing has been saved.
     */
    public void setLastReservationId(int lastRsrvId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("lastReservationId", lastRsrvId);
        edit.commit();
    }

    public int getLastReservationId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("lastReservationId", 0);
    }

    /**
     * getCurrentReaderSoftwareUpdateVersion returns an empty string when unset.
     */
    public void setCurrentReaderSoftwareUpdateVersion(String currentReaderSoftwareUpdateVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("currentReaderSoftwareUpdateVersion", currentReaderSoftwareUpdateVersion);
        edit.commit();
    }

    public String getCurrentReaderSoftwareUpdateVersion() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getString("currentReaderSoftwareUpdateVersion", "");
    }

    public void setCardReaderManualDisconnectTime(long cardReaderManualDisconnectTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("csManualDisconnectTime", cardReaderManualDisconnectTime);
        edit.commit();
    }

    public long getCardReaderManualDisconnectTime() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        // Returns 0 when no manual disconnect time has been recorded.
        return sharedPreferences.getLong("csManualDisconnectTime", 0l);
    }
    /**
     * All eight staff values go to the config handler in one call, and the config cache is
     * reloaded once afterwards.
     */
    public void updateCurrentLoggedInStaffDetails(int staffId, String staffLoginId, String staffName, String staffCode, int staffTypeId, String staffType, String staffRole, String userPosReportSeq){
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateCurrentLoggedInStaffDetails(staffId, staffLoginId, staffName, staffCode, staffTypeId, staffType, staffRole, userPosReportSeq);
        RestoAppCache.reinitializeAppConfig(context);
    }
    public void setLastOrderTime(long lastOrderTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("lastOrderTimeUI", lastOrderTime);
        edit.commit();
    }
    public long getLastOrderTime() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("lastOrderTimeUI", 0);
    }
    /**
     * Picks which authorization set applies to the logged-in user.
     */
    public Set<String> getUserAuthSet(){
        Set<String> enabledUserAuthSet = null;
        // User types "RM" and "RO", compared case-insensitively, both get the set from
        // getUserAuthSet4RM.
        if("RM".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getLoggedInUserType()) ||
                "RO".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getLoggedInUserType())) {
            enabledUserAuthSet =  DatabaseManager.getInstance(context).getUserAuthRefDBHandler().getUserAuthSet4RM();
        }else{
            enabledUserAuthSet =  DatabaseManager.getInstance(context).getUserAuthRefDBHandler().getUserAuthSet4Staff(RestoAppCache.getAppConfig(context).getLoggedInStaffUserId());
            // For other users the per-staff set is tried first; when it is null or empty the set
            // for the staff type is used instead.
            if((enabledUserAuthSet == null) || (enabledUserAuthSet.size() <= 0)){
                enabledUserAuthSet =  DatabaseManager.getInstance(context).getUserAuthRefDBHandler().getUserAuthSetByStaffType(RestoAppCache.getAppConfig(context).getCurrentLoggedInStaffType());
            }
        }
        // Whatever the last lookup returned is passed back unchanged, including null.
        return enabledUserAuthSet;
    }

    /**
     * Stores the signed-in status string in the config row and reloads the config cache.
     */
    public void updateUserSignedInStatus(String status){
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateUserSignedInStatus(status);
        RestoAppCache.reinitializeAppConfig(context);
    }
    /**
     * Stores the given staff type in the config row and reloads the config cache.
     */
    public void updateLoggedInStaffTypeAfterUpgrade(String staffType) {
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateLoggedInStaffTypeAfterUpgrade(staffType);
        RestoAppCache.reinitializeAppConfig(context);
    }
    /**
     * getIsNewReservation4Badge returns false until a value has been stored.
     */
    public void setIsNewReservation4Badge(boolean isNewReservation4Badge) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isNewReservation4Badge", isNewReservation4Badge);
        edit.commit();
    }
    public boolean getIsNewReservation4Badge() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isNewReservation4Badge", false);
    }
    /**
     * isNewOnlineOrderPopupOpen returns false until a value has been stored.
     */
    public void setNewOnlineOrderPopupOpenState(boolean isNewOnlineOrderPopupOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isNewOnlineOrderPopupOpen", isNewOnlineOrderPopupOpen);
        edit.commit();
    }
    public boolean isNewOnlineOrderPopupOpen() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isNewOnlineOrderPopupOpen", false);
    }
    /**
     * isNewReservationPopupOpen returns false until a value has been stored.
     */
    public void setNewReservationPopupOpenState(boolean isNewReservationPopupOpen) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("isNewReservationPopupOpen", isNewReservationPopupOpen);
        edit.commit();
    }
    public boolean isNewReservationPopupOpen() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isNewReservationPopupOpen", false);
    }

    /**
     * Stores the flag on the app-state row rather than in preferences, then reloads the state
     * cache.
     */
    public void updateKitchenScreenActiveFlag(boolean isActive) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateKitchenScreenActiveFlag(isActive);
        RestoAppCache.reinitializeAppState(context);
    }

    /**
     * Records that the owner unlocked the full setup by OTP (or locked it again).
     */
    public void updateOwnerAccessEnabledStatus(boolean isEnabled) {
        // The flag is stored on the app-state row and the state cache reloaded, so cache readers
        // see the new access state.
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateOwnerAccessEnabledStatus(isEnabled);
        RestoAppCache.reinitializeAppState(context);
    }

    /**
     * getStripeSoftVersion returns null when unset, and an empty string after unpairCSReader.
     */
    public void setStripeSoftVersion(String softVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("softVersion", softVersion);
        edit.commit();
    }

    public String getStripeSoftVersion() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return sharedPreferences.getString("softVersion", null);
    }

    /**
     * The audit entry reads the serial number from the cache first, so it names the reader being
     * unpaired; the database update then blanks the serial number and connection mode. If that
     * update changes no rows, updateSerialNo4ConnectedCardReader writes a second audit entry.
     */
    public void unpairCSReader() {
        //Log this activity
        new LocalDeviceAuditService(context).createPaymentLogs(0, "Reader " + RestoAppCache.getAppConfig(context).getCardReaderSerialNo() + " unpaired", "P");
        //update in local DB
        updateSerialNo4ConnectedCardReader("", "");
        // Stores an empty string rather than removing the key, so the getter afterwards returns ""
        // instead of null.
        setStripeSoftVersion("");
    }
    public void setCardReaderSetupScreenActive(boolean isActive) {
        // The flag is stored as "Y" or "N"; the usb discovery and payment flow flags below use the
        // same mapping.
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateIsCardReaderSetupScreenActive(isActive ? "Y" : "N");
        RestoAppCache.reinitializeAppState(context);
    }
    public void setUsbReaderDiscoveryRunning(boolean isRunning) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateIsUsbReaderDiscoveryRunning(isRunning ? "Y" : "N");
        RestoAppCache.reinitializeAppState(context);
    }

    public void setPaymentProcessFlowRunning(boolean isRunning) {
        DatabaseManager.getInstance(context).getAppStateDBHandler().updateIsPaymentProcessFlowRunning(isRunning ? "Y" : "N");
        RestoAppCache.reinitializeAppState(context);
    }
}
