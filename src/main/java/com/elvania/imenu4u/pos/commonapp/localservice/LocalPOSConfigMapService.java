/*
 * Keeps the POS configuration table in step with in-memory config state, passing every read and
 * write to the POSConfigMapDBHandler got from the DatabaseManager singleton. After a write, the
 * matching helper map is dropped: app-config writes clear the map in POSAppConfigsUtil, and
 * order-config writes and record creation clear the map in POSOrderConfigUtil. The object-based
 * app and order updates also stamp the config last-modified time through LocalAppService. The
 * class also builds a default waiter config list in memory and seeds two printer cloud-sync
 * entries when none exist.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.POSConfigMapDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.dblib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class LocalPOSConfigMapService extends CommonLocalService {

    private static final String CLASS_ID = "POSConfigMapService: ";

    public LocalPOSConfigMapService(Context context) {
        super(context);
    }

    /**
     * Clears the order-config map, not the app-config map, after the insert, and returns whatever
     * id the handler's insert gave back.
     */
    public int createRecord(POSConfigMapData posConfigMapData){
        int uid = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().createRecord(posConfigMapData);
        POSOrderConfigUtil.clearPosOrderConfigMap();
        return uid;
    }

    /**
     * Clears the app-config map but, unlike the object-based overload below, leaves the config
     * last-modified time unchanged.
     */
    public void updateAppConfigs(String cnfgCode, String cnfgValue) {
        DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().updateAppConfigs(cnfgCode, cnfgValue);
        POSAppConfigsUtil.clearPosAppConfigsMap();
    }

    public void updateAppConfigs(POSConfigMapData posConfigMapData) {
        DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().updateAppConfigs(posConfigMapData);
        POSAppConfigsUtil.clearPosAppConfigsMap();
        // The stamp is the current epoch time in milliseconds. It is written only after the row is
        // updated and the map is cleared.
        new LocalAppService(context).setLastModifyTime4Config(new Date().getTime());
    }

    /**
     * Like the code/value update, this clears only the app-config map and stamps no modify time.
     */
    public void updateAppConfigs4LockType(String cnfgCode, String newValue) {
        DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().updateAppConfigs4LockType(cnfgCode, newValue);
        POSAppConfigsUtil.clearPosAppConfigsMap();
    }
    /**
     * Order-side counterpart of updateAppConfigs(POSConfigMapData): it updates the row, drops the
     * order-config map, then stamps the last-modified time.
     */
    public void updateOrderConfigs(POSConfigMapData posConfigMapData) {
        DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().updateOrderConfigs(posConfigMapData);
        POSOrderConfigUtil.clearPosOrderConfigMap();
        new LocalAppService(context).setLastModifyTime4Config(new Date().getTime());
    }

    public ArrayList<POSConfigMapData> getOrderConfigurationList() {
        return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getOrderConfigurationList();
    }

    public ArrayList<POSConfigMapData> getAppConfigurationList(boolean isDeviceLoggedIn) {
        return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getAppConfigurationList(isDeviceLoggedIn);
    }

    public POSConfigMapData getTipConfigData() {
        return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getTipConfigData();
    }


    /**
     * Builds six default entries with ids 1 to 6 and returns them without writing anything to the
     * database. Each label comes from the string resources, so it follows the app's current
     * language. The ringtone starts with an empty value and both font sizes start at "20".
     */
    public ArrayList<POSConfigMapData> getDefaultPOSAppConfig_ForWaiter() {
        String cnfgValue = "";
        ArrayList<POSConfigMapData> posConfigMapDataList = new ArrayList<POSConfigMapData>();
        posConfigMapDataList.add(new POSConfigMapData(1, "APP_CONFIG_NEWORDNOTIF_RINGTONE",
                AndroidAppUtil.getString(context, R.string.lblAppConfig_NewOrdNotifRingtone), cnfgValue, "C"));

        posConfigMapDataList.add(new POSConfigMapData(2, "APP_CONFIG_FONTSIZE_ORD_CART",
                AndroidAppUtil.getString(context, R.string.lbAppConfig_FontOrderCart), "20", "C"));

        String screenOrientationCode = "APP_CONFIG_SCREEN_ORIENTATION";
        posConfigMapDataList.add(new POSConfigMapData(3, screenOrientationCode,
                AndroidAppUtil.getString(context, R.string.lblScreenOrientation), AndroidAppUtil.getString(context, R.string.lblOrientationAuto), "C"));
        posConfigMapDataList.add(new POSConfigMapData(4, "APP_CONFIG_CAMERA_SETTING",
                AndroidAppUtil.getString(context, R.string.lblChangeCameraSetting), AndroidAppUtil.getString(context, R.string.lblCameraBack), "C"));

        posConfigMapDataList.add(new POSConfigMapData(5, "POS_APP_CONFIG_RINGER_VOLUME",
                AndroidAppUtil.getString(context, R.string.lbAppConfig_RingerVolume), "100", "C"));

        posConfigMapDataList.add(new POSConfigMapData(6, "APP_CONFIG_FONTSIZE_KITCHEN_SCREEN",
                AndroidAppUtil.getString(context, R.string.lbAppConfig_FontKitchenScreen), "20", "C"));

        return posConfigMapDataList;
    }

    /**
     * Seeds the two printer cloud-sync flags with ids 24 and 25, both "N". This runs only when the
     * handler returns null or an empty map. If even one printer entry already exists, neither flag
     * is added.
     */
    public void createLocalAppConfig4Printer_IfNotExists(){
        POSConfigMapDBHandler posConfigMapDBHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
        Map<String, POSConfigMapData> localPosAppConfig4PrinterMap =  posConfigMapDBHandler.getLocalAppConfig4Printer();
        if (localPosAppConfig4PrinterMap == null || localPosAppConfig4PrinterMap.size() <= 0) {
            // Inserts through the handler directly rather than this class's createRecord, so the
            // order-config map is not cleared here.
            posConfigMapDBHandler.createRecord(new POSConfigMapData(24, "APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD",
                    AndroidAppUtil.getString(context, R.string.lblDntPushPrtConfig2Cloud), "N", "C"));

            posConfigMapDBHandler.createRecord(new POSConfigMapData(25, "APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD",
                    AndroidAppUtil.getString(context, R.string.lblDntDownloadPrtConfigFrmCloud), "N", "C"));
        }
    }

    public Map<String, POSConfigMapData> getLocalAppConfig4Printer(){
        return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getLocalAppConfig4Printer();
    }

    public POSConfigMapData getScreenSaverConfigData() {
        return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getScreenSaverConfigData();
    }

    public POSConfigMapData getScreenSaverTimeoutDurationConfigData() {
        return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getScreenSaverTimeoutDurationConfigData();
    }

    public boolean isAppConfigMapEntryExists(String cnfgCode){
        return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().isAppConfigMapEntryExists(cnfgCode);
    }

    /**
     * Only sets the sync flag in the database; neither config map is cleared.
     */
    public void markSyncFlagON(String cnfgCode){
        DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().markSyncFlagON(cnfgCode);
    }

    public void restartSocketIOAndDataSyncService(){
    }
}
