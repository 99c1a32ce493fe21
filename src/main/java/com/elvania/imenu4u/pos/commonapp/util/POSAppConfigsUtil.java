/*
 * Exposes the point-of-sale app settings as typed values read from one string-to-string map that
 * the POS config database handler supplies. Every accessor goes through getInstanceMapAppConfigs,
 * so the first call after startup or after clearPosAppConfigsMap runs the database read, and later
 * calls reuse the same static map. Most flags count as on only when the stored value equals "Y"
 * ignoring case, so an absent key reads as off. The connection-type checks look for "R", and the
 * online-order print checks also accept "C". Numeric settings go through AppUtil.parseInt, and
 * only some getters replace zero or negative results with defaults.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.dblib.R;

import java.util.Map;

public class POSAppConfigsUtil {

    /**
     * Shared cache for every accessor in this class. Null means the map has not been loaded yet or
     * was cleared, and the next accessor call fills it.
     */
    private static Map<String, String> mapAppConfigs;

    /**
     * Loads lazily: the database handler is queried only while the cache is null, so the context
     * passed on later calls is not used. If the handler returns null, the field stays null and the
     * next call queries again.
     */
    private static Map<String, String> getInstanceMapAppConfigs (Context context) {
        if(mapAppConfigs == null)
            mapAppConfigs = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getAppConfigMap();
        return mapAppConfigs;
    }

    /**
     * Drops the cached map without reloading it, and the next accessor call reads the
     * configuration from the database again. Call this after stored settings change, or the
     * accessors keep returning the old values.
     */
    public static void clearPosAppConfigsMap() {
        mapAppConfigs = null;
    }

    public static String getNewOrderNotifRingtone (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        // Returns the stored text as it is, or null when the key is absent; no default is applied.
        return mapModuleConfigs.get("APP_CONFIG_NEWORDNOTIF_RINGTONE");
    }

    public static int getFontSize4OrderCart (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        // Passed straight to AppUtil.parseInt with no default or lower bound, unlike the data sync
        // frequency and printer timeout getters, which replace zero or negative results.
        String strFontSize = mapModuleConfigs.get("APP_CONFIG_FONTSIZE_ORD_CART");
        return AppUtil.parseInt(strFontSize);

    }

    public static int getScreenOrientation (Context context) {
        // Checked before the map is touched, so on such a device the stored orientation is ignored
        // and this call never triggers the database load.
        if(AndroidAppUtil.is18InchTablet(context)) {
            //Force to landscape
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        String strOrientation = mapModuleConfigs.get("APP_CONFIG_SCREEN_ORIENTATION");
        // Stays SCREEN_ORIENTATION_SENSOR when the stored value matches neither label, including
        // when the key is absent, because equalsIgnoreCase returns false for null.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        // The stored value is compared, ignoring case, with the label strings resolved from the
        // current resources. It selects portrait or landscape only when it equals that label text.
        if(context.getResources().getString(R.string.lblOrientationPortrait).equalsIgnoreCase(strOrientation))
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        else if(context.getResources().getString(R.string.lblOrientationLandscape).equalsIgnoreCase(strOrientation))
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        return screenOrientation;
    }

    /**
     * Puts the "Y" literal on the left of equalsIgnoreCase so that a missing key gives false
     * instead of a NullPointerException. Every other "Y" flag accessor here follows the same
     * pattern.
     */
    public static boolean isCateringOrderFeatureEnabled(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_CATERING_ORD_FEATURE"));

    }

    public static boolean isGiftCardFeatureEnabled (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_GIFTCARD_FEATURE"));
    }

    public static boolean isApplyTaxOnBuyGiftInOrder (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_APPLYTAX_ON_GC_IN_ORDER"));
    }

    public static boolean isShowPrintInvoiceButton (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_PRINT_INVOICE"));

    }

    public static boolean isShowPrintKitchenReceiptButton (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_PRINT_KITCHEN_RCPT"));
    }

    public static boolean isCustomerFeatureEnabled (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_CUSTOMER_FEATURE"));
    }

    public static boolean isPdfPrinterEnabled (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_PRINT_PDF_RCPT"));
    }

    public static int getSelectCameraOption(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        String strCamOption = mapModuleConfigs.get("APP_CONFIG_CAMERA_SETTING");
        // Defaults to 1 for any value other than the back-camera label, including null. Only a
        // case-insensitive match with lblCameraBack gives 0.
        int intCamOpt = 1;
        if(context.getResources().getString(R.string.lblCameraBack).equalsIgnoreCase(strCamOption))
            intCamOpt = 0;
        return intCamOpt;
    }

    public static boolean isSendPrintReceiptEmail(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_SEND_PRINT_RCPT_EMAIL"));
    }

    public static boolean isNewOrderSyncDelayEnabled(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_NEW_ORD_SYNC_DELAY"));
    }

    public static boolean isAppTestModeEnabled(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_APP_TEST_MODE"));
    }

    public static boolean isAllowToCloseOrderWithoutTip(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_ALLOW_CLOSE_ORD_WITHOUT_TIP"));
    }

    public static boolean isShowQuickAddMenuButton (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_QUICK_ADD_MENU_FEATURE"));
    }

    public static boolean isShowAllMenuButton (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_SHOW_ALL_MENU_BUTTON"));
    }

    public static boolean isShowOtherCategoryGroupInMenuList (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_SHOW_OTHER_CAT_GROUP"));
    }

    public static boolean isShowTableCapacityOnTableScreen (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_SHOW_TABLE_CAPACITY"));
    }

    public static boolean isShowNewMenuScreenUI (Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_SHOW_NEW_MENU_SCREEN"));
    }

    public static boolean isShowWatermark(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_SHOW_WATERMARK"));
    }

    public static int getDataSyncServiceRunninngFreqInMin(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        int dataSyncServiceRunningFreq = AppUtil.parseInt(mapModuleConfigs.get("APP_CONFIG_DATA_SYNC_FREQ_IN_MIN"));
        // Zero or negative results fall back to 5 minutes: a stored "0" gives 5, while "15" gives
        // 15.
        if(dataSyncServiceRunningFreq <= 0)
            dataSyncServiceRunningFreq = 5;
        return dataSyncServiceRunningFreq;
    }

    public static boolean isRunAsynkTaskParallelly(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_RUN_BACKGROUNDTASK_PARALLEL"));
    }

    public static boolean isDoNotPushPrinterConfig2CloudFlagEnabled(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD"));
    }

    public static boolean isDoNotDownloadPrinterConfigFromCloudFlagEnabled(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD"));
    }

    public static int getPrinterConnTimeoutInMills(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        int printerTimeoutSeconds = AppUtil.parseInt(mapModuleConfigs.get("APP_CONFIG_PRINTER_TIMEOUT_IN_SEC"));
        // Zero or negative results fall back to 10 seconds before conversion to milliseconds: "0"
        // or "-2" give 10000, and "30" gives 30000.
        if(printerTimeoutSeconds <= 0)
            printerTimeoutSeconds = 10;
        return printerTimeoutSeconds * 1000;
    }

    public static boolean isAllowBillingToWaiter(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_ALLOW_BILLING_TO_WAITER"));
    }

    public static boolean isShowPrintedOrderInClosedOrder(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_SHOW_PRINTED_ORD_IN_CLOSED_ORDER"));
    }

    public static int getServiceCallRepeatCount(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        // Returned as parsed, with no default or bound, so zero or a negative count reaches the
        // caller unchanged.
        return  AppUtil.parseInt(mapModuleConfigs.get("APP_CONFIG_SERVICE_CALL_RINGER_REPEAT_COUNT"));
    }

    public static boolean isCustFacingTabFeatureEnabled(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_APP_CONFIG_CUST_FAC_TABLET"));
    }

    public static boolean isTLSEnabled4Email(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_APP_CONFIG_ENABLE_TLS_EMAIL"));
    }

    public static boolean isAutoKitchenPrintEnabled4PosWebOrder(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POSWEB_AUTO_KITCHEN_PRINT"));
    }

    public static boolean isAllowRemoteConnection4Waiter(Context context) {
        // Starts false and is reset to false in the catch block, so any exception from the config
        // or cache lookups is logged and yields false.
        boolean isAllowRemoteConn = false;
        try {
            Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
            isAllowRemoteConn = "R".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_WAITER_CONNECTION_TYPE"));
            // For a logged-in waiter the stored "R" is not enough: the connection type in
            // RestoAppCache's app config must also be "R". When no waiter is logged in, the stored
            // flag alone decides.
            if(isAllowRemoteConn && AndroidAppUtil.isWaiterLoggedIn(context)) {
                // A null connection type from the cache compares as not equal, so it yields false
                // rather than throwing.
                isAllowRemoteConn = "R".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getConnectionType());
            }
        } catch (Throwable tr) {
            isAllowRemoteConn = false;
            AppLoggingUtility.logError(context, "isAllowRemoteConnection4Waiter: "+tr.getMessage());
        }
        return isAllowRemoteConn;
    }

    public static boolean isAllowRemoteConnection4CustFacingTab(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        // Applies only the stored "R" check. Unlike isAllowRemoteConnection4Waiter, it has no
        // login-dependent second check and no try/catch, so lookup exceptions reach the caller.
        return "R".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_CUST_FACING_WAITER_CONNECTION_TYPE"));
    }

    public static String getSocketIoServerUrl(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        String socketServerUrl = mapModuleConfigs.get("POS_CONFIG_SOCKETO_SERVER_URL");
        // Never returns null: a blank or absent value becomes "", and anything else is trimmed, so
        // "  abc  " comes back as "abc".
        if(!AndroidAppUtil.isBlank(socketServerUrl)) {
            socketServerUrl = socketServerUrl.trim();
        } else
            socketServerUrl = "";
        return socketServerUrl;
    }

    public static boolean isDoNotClosePosWebOrderAfterPayment(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POSWEB_DONOT_CLOSE_ORDER_AFTER_PAYMENT"));
    }

    public static boolean isAutoKitchenPrintEnabled4OnlineOrder(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        // Both "Y" and "C" turn this on, while isAutoKitchenPrintEnabled4AllOnlineOrder accepts
        // only "Y". A stored "C" therefore makes this method true and that one false, while "Y"
        // makes both true.
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_ONLINE_ORD_AUTO_KITCHEN_PRINT"))
                || "C".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_ONLINE_ORD_AUTO_KITCHEN_PRINT"));
    }

    public static boolean isAutoKitchenPrintEnabled4AllOnlineOrder(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_ONLINE_ORD_AUTO_KITCHEN_PRINT"));
    }

    public static boolean isCardSimulationEnabled(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_SIMULATED_CARDSWIPE_ENABLED"));
    }

    public static String getLocationId4Terminal(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        // Raw value, or null when the key is absent.
        return mapModuleConfigs.get("POS_CONFIG_STRIPE_LOC_ID");
    }

    public static boolean isTerminalPaymentEnabled4OrderManager(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_APP_CONFIG_CARD_SWIPE4_ORD_MANAGER"));
    }

    public static boolean isShowCategoriesAfterAdd2Order(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_SHOW_CATEGORY_AFTER_ADD_TO_ORDER"));
    }

    public static int getRingerVolume(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return  AppUtil.parseInt(mapModuleConfigs.get("POS_APP_CONFIG_RINGER_VOLUME"));
    }

    public static boolean isAllowToEditGratuity(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return  "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_APP_CONFIG_ALLOW_TO_EDIT_GRATUITY"));
    }

    public static boolean isShowPostOrderActionButtons(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return  "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_SHOW_POST_ORDER_ACT_BTN"));
    }

    public static boolean isSendLogcatFile(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return  "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_SEND_LOGCAT_FILE"));
    }

    public static boolean isPrintAfterSplitBillDisable(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return  "Y".equalsIgnoreCase(mapModuleConfigs.get("APP_CONFIG_DISABLE_PRINT_AFTER_SPLIT_BILL"));
    }

    public static boolean isPrinterOfflineMode(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return  "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_APP_CONFIG_PRINTER_OFFLINE_MODE"));
    }

    public static int getLoggingLevel(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        // No default is applied, so an absent key yields whatever AppUtil.parseInt returns for
        // null.
        return  AppUtil.parseInt(mapModuleConfigs.get("POS_CONFIG_LOGGING_LEVEL"));
    }

    public static boolean useSecondaryDisplay(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return  "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_APP_CONFIG_USE_SECONDARY_DISPLAY"));
    }

    public static String getScreenSaver(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        // Reads the same key as getLockScreenType, so both methods return the same value.
        return mapModuleConfigs.get("POS_APP_CONFIG_SCREEN_SAVER_TYPE");
    }

    public static String getLockScreenType(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return mapModuleConfigs.get("POS_APP_CONFIG_SCREEN_SAVER_TYPE");
    }
    public static int getScreenSaverIntervalTime(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return AppUtil.parseInt(mapModuleConfigs.get("APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME"));
    }

    public static boolean isOwnerAccessFeatureEnabled(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return  "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_APP_CONFIG_FEATURE_OWNER_ACCESS"));
    }

    /**
     * Returns false when the flag restricts order cancellation to owner access ("Y") and owner
     * access is not enabled on this device; true otherwise.
     */
    public static boolean isCancelOrderAllowed(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        // Short-circuits: RestoAppCache is consulted only when the flag is "Y". Any other value,
        // or a missing key, returns true without checking owner access.
        return !"Y".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_CANCEL_ORDER_ONLY_TO_OWNER_ACCESS"))
                || RestoAppCache.getAppState(context).isOwnerAccessEnabled();
    }

    public static int getKDSNewTicketBlinkDurationInSeconds(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return  AppUtil.parseInt(mapModuleConfigs.get("POS_CONFIG_KDS_NEW_BLINK_DURATION_SECONDS"));
    }

    public static boolean isHideCancelledOrderInClosedOrderTab(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return  "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_HIDE_CANCELLED_ORDER_IN_CLOSED_TAB"));
    }

    public static int getYAxisOfAlertDialog(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return AppUtil.parseInt(mapModuleConfigs.get("POS_APP_CONFIG_DIALOG_Y_AXIS"));
    }

    public static boolean isShowExpectedDelTimeAlways(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_APP_CONFIG_SHOW_EXPECTED_DEL_TIME_ALWAYS"));
    }

    public static boolean isShowRestoLogoOnReceipt(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_APP_CONFIG_SHOW_RESTO_LOGO_ON_RECEIPT"));
    }

    public static boolean isAutoInvoicePrintEnabled4OnlineOrder(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        // Same rule as the kitchen-print pair: "Y" or "C" enables this, while
        // isAutoInvoicePrintEnabled4AllOnlineOrder needs "Y".
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_ONLINE_ORD_AUTO_INVOICE_PRINT"))
                || "C".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_ONLINE_ORD_AUTO_INVOICE_PRINT"));
    }

    public static boolean isAutoInvoicePrintEnabled4AllOnlineOrder(Context context) {
        Map<String, String> mapModuleConfigs =  getInstanceMapAppConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get("POS_CONFIG_ONLINE_ORD_AUTO_INVOICE_PRINT"));
    }

    public static int getNotificationRingerRepeatCount(Context context) {
        Map<String, String> mapModuleConfigs = getInstanceMapAppConfigs(context);
        // Reads a different key from getServiceCallRepeatCount, so the two repeat counts are set
        // independently. Like that method, it applies no default.
        return  AppUtil.parseInt(mapModuleConfigs.get("POS_CONFIG_NOTIFICATION_RINGER_REPEAT_COUNT"));
    }
}
