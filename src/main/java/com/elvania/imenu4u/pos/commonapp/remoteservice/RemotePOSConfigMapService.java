/*
 * Keeps the device's POS configuration entries in step with a cloud server.
 * downloadPosConfigsFromCloud fetches the cloud list, which is a string of rows joined by "##"
 * with fields joined by "~". It upserts each row locally and deletes local entries the cloud no
 * longer lists. If the cloud list is blank, it seeds order, app and tip defaults locally and flags
 * them for sync instead. postPOSConfigChangesToCloud sends the flagged rows back in the same
 * delimited style, then stores server-assigned ids or clears the flags. Both methods share the
 * inherited context and the POSConfigMapDBHandler obtained from DatabaseManager.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.db.POSConfigMapDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.dblib.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Relies on the base class for the context field and for the createRequestObject and
 * processServerRequestInSyncMode helpers that both public methods use.
 */
public class RemotePOSConfigMapService extends ServerCommunicationService {

    private static final String CLASS_ID = "POSConfigMapService: ";

    /**
     * Hands the context to ServerCommunicationService; the methods below read it back as the
     * inherited context field.
     */
    public RemotePOSConfigMapService(Context context) {
        super(context);
    }

    /**
     * Pulls the cloud copy of the POS configs into the local table, or seeds defaults when the
     * cloud has none. Any exception raised on the way is rethrown as ApplicationException.
     */
    public void downloadPosConfigsFromCloud() throws ApplicationException {
        RowVO respData = null;
        // Request parameters are built from the app config held in RestoAppCache; no extra
        // parameters are added for the download.
        Map<String,String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        // Stays null unless the cloud returns a non-blank list; it is then filled with the local
        // ids and trimmed as cloud rows are matched.
        Set<Integer> posConfigMapIds = null;
        try {
            // Blocks until the server answers. postPOSConfigChangesToCloud uses the same first
            // code, "a1082", with "s2277" as the second.
            ResponseVO respo = processServerRequestInSyncMode(params, "a1082", "s2276");
            // Only the first row of the response table is read; an empty or missing table leaves
            // respData null.
            if(respo!=null && respo.getTable()!=null && respo.getTable().size()>0) {
                respData = respo.getTable().get(0);
            }
            // Local data and caches change only when the status is "Y", compared ignoring case;
            // any other status makes the method return without changes.
            if("Y".equalsIgnoreCase(respData.get("status"))) {
                // Captured before any row is written, so it can be compared with the URL read
                // after the sync.
                String currSignalServerUrl = POSAppConfigsUtil.getSocketIoServerUrl(context);
                if(AppUtil.isBlankCheckNullStr(respData.get("posConfigList"))) {
                    //No config exists on cloud server. It means , new app.. with latest changes needs to create default configs and return back on cloud
                    createDefaultOrderConfig_IfNotExistsOnCloud();
                    // The seeding methods only write local rows and turn their sync flags on. The
                    // cloud receives these defaults only when postPOSConfigChangesToCloud later
                    // sends the flagged rows.
                    createDefaultPOSAppConfig_IfNotExistsOnCloud();
                    createDefaultPOSTipConfig_IfNotExistsOnCloud();
                } else {
                    // For example, "7~NAME~desc~Y~P~Y~N~N~3##8~..." splits into two rows. Each row
                    // is then split on "~" into its positional fields.
                    String posConfigAry[] = respData.get("posConfigList").split("##");
                    String rowAry[];
                    POSConfigMapDBHandler posConfigHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
                    // Starts as every local config id. Each cloud row removes its own id, so
                    // whatever remains after the loop exists only on the device.
                    posConfigMapIds = posConfigHandler.getCurrentAppConfigMapIds();
                    POSConfigMapData posConfigForm;
                    Integer posConfigMapId;
                    for(String posConfigRaw: posConfigAry) {
                        // String.split drops trailing empty fields, so a row whose last fields are
                        // empty yields fewer than nine elements. parseConfigMapData reads each
                        // field by index through the AppUtil helpers.
                        rowAry = posConfigRaw.split("~");
                        posConfigForm = parseConfigMapData(rowAry);
                        posConfigMapId = posConfigForm.getPosConfigMapId();
                        posConfigHandler.upsertRecord(posConfigForm);
                        // For example, with local ids {7, 8, 9} and cloud rows 7 and 8, the set
                        // ends as {9}, and id 9 is deleted below.
                        posConfigMapIds.remove(posConfigMapId);
                    }
                    //Whatever leftover in set needs to delete because these are no more exists in cloud
                    if(posConfigMapIds.size()>0) {
                        // The remaining ids are joined with commas for a single delete. The same
                        // joined list is then written into the audit remark.
                        posConfigHandler.deleteAppConfigMapByIds(TextUtils.join(",", posConfigMapIds));
                        String remark = "POS Configs deleted in data sync service. ConfigIds Ids= "+ TextUtils.join(",", posConfigMapIds);
                        LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
                        // Records the deletion in the device audit log, so ids removed by sync
                        // stay traceable.
                        localDeviceAuditService.createDeviceAuditEntry(remark, "M", "J");
                    }
                }
                // Runs on both branches whenever the status is "Y". The socket URL is read again
                // only after these two clears.
                POSAppConfigsUtil.clearPosAppConfigsMap();
                POSOrderConfigUtil.clearPosOrderConfigMap();

                //If socket Io Server changed then only take its new effect
                if(!currSignalServerUrl.equalsIgnoreCase(POSAppConfigsUtil.getSocketIoServerUrl(context))) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("rstSocketService"));
                }
            }

        } catch(Exception ex){
            // Only the localized message of the caught exception is carried into the
            // ApplicationException.
            throw new ApplicationException(ex.getLocalizedMessage());
        }
    }

    /**
     * Maps one "~"-split cloud row by position. The order is: id, name, description, value,
     * purpose, then the CO, DI and HD values, then the display sequence. Only index 0 and index 8
     * are read as integers.
     */
    private POSConfigMapData parseConfigMapData(String[] rowAry){
       POSConfigMapData posConfigForm = new POSConfigMapData();
       posConfigForm.setPosConfigMapId(AppUtil.getIntValAtIndex(rowAry, 0));
       posConfigForm.setAppConfigName(AppUtil.getValAtIndex(rowAry, 1));
       posConfigForm.setAppConfigDesc(AppUtil.getValAtIndex(rowAry, 2));
       posConfigForm.setAppConfigVal(AppUtil.getValAtIndex(rowAry, 3));
       posConfigForm.setPurpose(AppUtil.getValAtIndex(rowAry, 4));
       posConfigForm.setConfigValCO(AppUtil.getValAtIndex(rowAry, 5));
       posConfigForm.setConfigValDI(AppUtil.getValAtIndex(rowAry, 6));
       posConfigForm.setConfigValHD(AppUtil.getValAtIndex(rowAry, 7));
       posConfigForm.setDisplaySequence(AppUtil.getIntValAtIndex(rowAry, 8));
       return posConfigForm;
    }

    /**
     * Uploads every locally flagged config in one request. It never propagates a failure; anything
     * thrown is logged and the method returns.
     */
    public void postPOSConfigChangesToCloud() {
        try {
            POSConfigMapDBHandler posConfigHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
            // Rows returned here are the ones flagged for sync. That includes the defaults seeded
            // during downloadPosConfigsFromCloud.
            ArrayList<POSConfigMapData> configsChangedInLocal = posConfigHandler.getAllPosConfigs2Sync();
            // Only a null list ends the call early. A non-null list still leads to a request, even
            // if it is empty.
            if(configsChangedInLocal == null){
                return; //Nothing to sync
            }

            Map<String,String> params = createRequestObject(RestoAppCache.getAppConfig(context));
            // The request names the logged-in person and their user type, both read from the
            // cached app config.
            params.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
            params.put("objectType", RestoAppCache.getAppConfig(context).getUserType());

            // Each row is written in this field order: id, name, description, value, CO, DI, HD,
            // purpose, display sequence. Fields are joined by "~" and rows by "##".
            StringBuilder posConfigList = new StringBuilder();
            String separator = "";
            for(POSConfigMapData posConfigForm: configsChangedInLocal) {
                posConfigList.append(separator)
                        .append(posConfigForm.getPosConfigMapId()).append("~")
                        .append(posConfigForm.getAppConfigName()).append("~")
                        .append(posConfigForm.getAppConfigDesc()).append("~")
                        .append(posConfigForm.getAppConfigVal()).append("~")
                        .append(posConfigForm.getConfigValCO()).append("~")
                        .append(posConfigForm.getConfigValDI()).append("~")
                        .append(posConfigForm.getConfigValHD()).append("~")
                        .append(posConfigForm.getPurpose()).append("~")
                        .append(posConfigForm.getDisplaySequence());
                // The separator is empty for the first row and "##" afterwards. Two rows therefore
                // give "row1##row2", with no leading or trailing "##".
                separator = "##";
            }
            params.put("posConfigList", posConfigList.toString());
            ResponseVO respo = processServerRequestInSyncMode(params, "a1082", "s2277");

            RowVO respData = null;
            if(respo!=null && respo.getTable()!=null && respo.getTable().size()>0) {
                respData = respo.getTable().get(0);
            }

            // If the response is missing or the status is not "Y", no flag is cleared. The same
            // rows are then picked up and sent again on the next call.
            if(respData!=null && "Y".equalsIgnoreCase(respData.get("status"))) {
                // The returned ids are split on "~" and matched to the sent rows by position. The
                // reply must list ids in the same order as the rows in the request.
                String posConfigIds[] = respData.get("appConfigIds").split("~");
                POSConfigMapData posConfigForm;
                for(int index = 0; index < configsChangedInLocal.size(); index++){
                    posConfigForm = configsChangedInLocal.get(index);
                    // A row with id 0 or below was created locally and has no server id yet. For
                    // example, if rows [id 0, id 5, id 0] were sent and the reply is "101~5~103",
                    // rows 0 and 2 receive 101 and 103. Row 1 only has its sync flag cleared.
                    if(posConfigForm.getPosConfigMapId()<=0) {
                        // The local row is located by getAppId, not by the config map id, because
                        // new rows do not have a server id yet.
                        posConfigHandler.updateServerAppConfigId(posConfigForm.getAppId(), AppUtil.getIntValAtIndex(posConfigIds, index));
                    } else {
                        posConfigHandler.markSyncFlagOff(posConfigForm.getAppId());
                    }
                }
            }
        } catch(Throwable th){ //DO NOT THROW EXCEPTION BACK
            // Only the throwable's message is logged, and the method returns normally to its
            // caller.
            AppLoggingUtility.logError(context, " postPOSConfigChangesToCloud : "+th.getMessage());
        }
    }

    /**
     * Creates the default order configs locally and flags them for sync to the cloud.
     */
    private void createDefaultOrderConfig_IfNotExistsOnCloud(){
        // "P" is passed in the same constructor position for all fourteen order configs created
        // below.
        final String SYSTEM_CONFIG = "P";
        // Collects the id that createRecord returns for each new row, so all of them can be
        // flagged for sync in one call.
        Set<Integer> posConfigMapIds = new HashSet<>();
        POSConfigMapDBHandler posConfigHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
        // Order configs use the eight-argument constructor. Its last three arguments are "Y"/"N"
        // values whose combination differs from record to record.
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(1, "ORD_CONFIG_REQ_PHNO", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ReqNoAtStartOrd), "", SYSTEM_CONFIG, "Y", "N", "N")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(2, "ORD_CONFIG_SEND_VAL_MSG", AndroidAppUtil.getString(context, R.string.lblOrdConfig_SendValMsg), "", SYSTEM_CONFIG, "Y", "Y", "Y")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(3, "ORD_CONFIG_PRINT_CUSTNAME_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintCustNameInRcpt), "", SYSTEM_CONFIG, "Y", "Y", "Y")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(4, "ORD_CONFIG_PRINT_TIP_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintTipInRcpt), "", SYSTEM_CONFIG, "N", "N", "N")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(5, "ORD_CONFIG_SHOW_APPLY_TIP", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ShowApplyTip4ClosingOrd), "", SYSTEM_CONFIG, "Y", "Y", "Y")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(6, "ORD_CONFIG_SHOW_APPLY_LP", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ShowApplyLP4ClosingOrd), "", SYSTEM_CONFIG, "Y", "Y", "Y")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(7, "ORD_CONFIG_SHOW_APPLY_Coupon", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ShowApplyCoupon4ClosingOrd), "", SYSTEM_CONFIG, "Y", "Y", "Y")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(8, "ORD_CONFIG_SEND_SMS_AFTER_CLOSE_ORDER", AndroidAppUtil.getString(context, R.string.lblOrdConfig_SendSms2TrackRewardInCloseOrd), "", SYSTEM_CONFIG, "Y", "Y", "Y")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(9, "ORD_CONFIG_SHOW_ORDNOTES_TAG_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ShowOrdNotesTagInCustRcpt), "", SYSTEM_CONFIG, "Y", "Y", "Y")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(10, "ORD_CONFIG_SHOW_MODF_OPT_AND_PRICE", AndroidAppUtil.getString(context, R.string.lblOrdConfig_ShowModOptionsAndPrice), "", SYSTEM_CONFIG, "Y", "Y", "Y")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(11, "ORD_CONFIG_PRINT_MODF_QUE_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintOptQue), "", SYSTEM_CONFIG, "Y", "Y", "Y")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(12, "ORD_CONFIG_PRINT_MERCHANT_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintMerchantMsg), "", SYSTEM_CONFIG, "N", "N", "N")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(13, "ORD_CONFIG_PRINT_MODF_QUE_CUST_RCPT", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintOptQueCustReceipt), "N", SYSTEM_CONFIG, "N", "N", "N")));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(14, "POS_ORD_CONFIG_TAKE_CUSTNAME_COMPULSARY", AndroidAppUtil.getString(context, R.string.lblOrdConfig_PrintOptQueCustReceipt), "N", SYSTEM_CONFIG, "N", "N", "N")));
        // Flags every collected id in one comma-joined call, so the next
        // postPOSConfigChangesToCloud sends the new order configs to the cloud.
        posConfigHandler.markSyncFlagON(TextUtils.join(",", posConfigMapIds));
    }

    /**
     * Seeds the client app configs with their default values. Each row uses the five-argument
     * constructor with "C" in the last position, and the returned ids are collected for the sync
     * flag.
     */
    private void createDefaultPOSAppConfig_IfNotExistsOnCloud(){
        final String CLIENT_ID = "C";
        Set<Integer> posConfigMapIds = new HashSet<>();
        POSConfigMapDBHandler posConfigHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(1, "APP_CONFIG_NEWORDNOTIF_RINGTONE", AndroidAppUtil.getString(context, R.string.lblAppConfig_NewOrdNotifRingtone), "", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(2, "APP_CONFIG_FONTSIZE_ORD_CART", AndroidAppUtil.getString(context, R.string.lbAppConfig_FontOrderCart), "20", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(3, "APP_CONFIG_SCREEN_ORIENTATION", AndroidAppUtil.getString(context, R.string.lblScreenOrientation), AndroidAppUtil.getString(context, R.string.lblOrientationAuto), CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(4, "APP_CONFIG_CAMERA_SETTING", AndroidAppUtil.getString(context, R.string.lblChangeCameraSetting), AndroidAppUtil.getString(context, R.string.lblCameraBack), CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(5, "APP_CONFIG_CATERING_ORD_FEATURE", AndroidAppUtil.getString(context, R.string.lblFeatureCatering), "Y", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(6, "APP_CONFIG_GIFTCARD_FEATURE", AndroidAppUtil.getString(context, R.string.lblGiftCardFeature), "Y", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(7, "APP_CONFIG_APPLYTAX_ON_GC_IN_ORDER", AndroidAppUtil.getString(context, R.string.lblApplyTaxOnBuyGC), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(8, "APP_CONFIG_PRINT_INVOICE", AndroidAppUtil.getString(context, R.string.lblPrintInvoice), "Y", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(9, "APP_CONFIG_PRINT_KITCHEN_RCPT", AndroidAppUtil.getString(context, R.string.lblPrintKitchenRcpt), "Y", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(10, "APP_CONFIG_CUSTOMER_FEATURE", AndroidAppUtil.getString(context, R.string.lblCustomerFeature), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(11, "APP_CONFIG_PRINT_PDF_RCPT", AndroidAppUtil.getString(context, R.string.lblPrintRcpt2pdf), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(12, "APP_CONFIG_SEND_PRINT_RCPT_EMAIL", AndroidAppUtil.getString(context, R.string.lblEmailRcpt), "Y", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(13, "APP_CONFIG_NEW_ORD_SYNC_DELAY", AndroidAppUtil.getString(context, R.string.lblNewOrderSyncDelayFlag), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(14, "APP_CONFIG_APP_TEST_MODE", AndroidAppUtil.getString(context, R.string.lblTestMode), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(15, "APP_CONFIG_ALLOW_CLOSE_ORD_WITHOUT_TIP", AndroidAppUtil.getString(context, R.string.lblAllowCloseOrderWithoutTip), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(16, "APP_CONFIG_QUICK_ADD_MENU_FEATURE", AndroidAppUtil.getString(context, R.string.lblQuickMenuAddFeature), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(17, "APP_CONFIG_SHOW_ALL_MENU_BUTTON", AndroidAppUtil.getString(context, R.string.lblShowAllMenuBtnInMenu), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(18, "APP_CONFIG_SHOW_OTHER_CAT_GROUP", AndroidAppUtil.getString(context, R.string.lblShowOtherCategoryGroup), "Y", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(19, "APP_CONFIG_SHOW_TABLE_CAPACITY", AndroidAppUtil.getString(context, R.string.lblShowTableCapacity), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(20, "APP_CONFIG_SHOW_NEW_MENU_SCREEN", AndroidAppUtil.getString(context, R.string.lblShowNewMenuScreen), "Y", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(21, "APP_CONFIG_SHOW_WATERMARK", AndroidAppUtil.getString(context, R.string.lblShowWatermarkonScreen), "N", CLIENT_ID)));
        // Numeric defaults such as the sync frequency of 5 are stored as strings, the same as the
        // "Y"/"N" flags.
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(22, "APP_CONFIG_DATA_SYNC_FREQ_IN_MIN", AndroidAppUtil.getString(context, R.string.lblDataSyncServiceFreqInMin), String.valueOf(5), CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(23, "APP_CONFIG_RUN_BACKGROUNDTASK_PARALLEL", AndroidAppUtil.getString(context, R.string.lblRunBackTaskParallelly), "Y", CLIENT_ID)));
        posConfigHandler.createRecord(new POSConfigMapData(24, "APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD", AndroidAppUtil.getString(context, R.string.lblDntPushPrtConfig2Cloud), "N", CLIENT_ID));
        posConfigHandler.createRecord(new POSConfigMapData(25, "APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD", AndroidAppUtil.getString(context, R.string.lblDntDownloadPrtConfigFrmCloud), "N", CLIENT_ID));
        // Defaults with numbers such as the printer timeout of 10 and the ringer repeat count of 2
        // also go through String.valueOf, so every stored value is text.
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(26, "APP_CONFIG_PRINTER_TIMEOUT_IN_SEC", AndroidAppUtil.getString(context, R.string.lblPrinterConnTimeout), String.valueOf(10), CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(28, "APP_CONFIG_ALLOW_BILLING_TO_WAITER", AndroidAppUtil.getString(context, R.string.lblAllowBilling4Waiter), "Y", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(30, "APP_CONFIG_SERVICE_CALL_RINGER_REPEAT_COUNT", AndroidAppUtil.getString(context, R.string.lblServiceCallRingerRepeatCount), String.valueOf(2), CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(31, "POS_APP_CONFIG_CUST_FAC_TABLET", AndroidAppUtil.getString(context, R.string.lblCustFacingTabletFeature), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(32, "POS_APP_CONFIG_ENABLE_TLS_EMAIL", AndroidAppUtil.getString(context, R.string.lblEnableTLS4Email), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(33, "POS_CONFIG_ONLINE_ORD_AUTO_KITCHEN_PRINT", AndroidAppUtil.getString(context, R.string.lblAutoKitchenPrint4OnlineOrder), "Y", CLIENT_ID)));
        // Values like "100" for ringer volume and "20" for font sizes are written as literal
        // strings, not through String.valueOf.
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(34, "POS_APP_CONFIG_RINGER_VOLUME", AndroidAppUtil.getString(context, R.string.lbAppConfig_RingerVolume), "100", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(35, "APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME", AndroidAppUtil.getString(context, R.string.lblScreenSaverIntervalTimeInMinutes), "0", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(36, "APP_CONFIG_DISABLE_PRINT_AFTER_SPLIT_BILL", AndroidAppUtil.getString(context, R.string.lblDisablePrintAfterSplitBill), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(37, "POS_APP_CONFIG_PRINTER_OFFLINE_MODE", AndroidAppUtil.getString(context, R.string.lblPrinterOfflineMode), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(38, "APP_CONFIG_FONTSIZE_KITCHEN_SCREEN", AndroidAppUtil.getString(context, R.string.lbAppConfig_FontKitchenScreen), "20", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(39, "POS_APP_CONFIG_USE_SECONDARY_DISPLAY", AndroidAppUtil.getString(context, R.string.lblDoNotMirrorToSecondaryDisplay), "N", CLIENT_ID)));
        posConfigHandler.createRecord(new POSConfigMapData(40, "POS_APP_CONFIG_SCREEN_SAVER_TYPE", AndroidAppUtil.getString(context, R.string.lblScreenSaver), "", CLIENT_ID));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(41, "POS_CONFIG_HIDE_CANCELLED_ORDER_IN_CLOSED_TAB", AndroidAppUtil.getString(context, R.string.lblHideCancelledOrderInClosedOrderTab), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(42, "POS_CONFIG_ONLINE_ORD_AUTO_INVOICE_PRINT", AndroidAppUtil.getString(context, R.string.lblAutoInvoicePrint4OnlineOrder), "N", CLIENT_ID)));
        posConfigMapIds.add(posConfigHandler.createRecord(new POSConfigMapData(43, "POS_CONFIG_NOTIFICATION_RINGER_REPEAT_COUNT", AndroidAppUtil.getString(context, R.string.lblNewOrderRingerRepeatCount), String.valueOf(1), CLIENT_ID)));
        // Turns the sync flag on for the collected app config ids in one comma-joined call.
        posConfigHandler.markSyncFlagON(TextUtils.join(",", posConfigMapIds));
    }

    /**
     * Seeds a single tip config whose value holds the comma-separated list "15,18,25,30". The id
     * returned by createRecord is flagged for sync directly, without a set.
     */
    private void createDefaultPOSTipConfig_IfNotExistsOnCloud(){
        final String TIP_ID = "T";
        POSConfigMapDBHandler posConfigHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
        int posConfigMapId = posConfigHandler.createRecord(new POSConfigMapData(1, "APP_TIP_CONFIG", AndroidAppUtil.getString(context, R.string.lblTipConfig), "15,18,25,30", TIP_ID));
        // A single id needs no join, so it is converted to a string and passed straight to
        // markSyncFlagON.
        posConfigHandler.markSyncFlagON(String.valueOf(posConfigMapId));
    }
}
