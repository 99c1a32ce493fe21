/*
 * Keeps printer configurations and stations in step between the local database and the server.
 * syncPrinterConfig2Server pushes the rows marked for sync as one delimited string and writes back
 * the server printer ids it gets in return. downloadPrinterListFromServer and getStationList_sync
 * pull the server's lists, update or create each local row by server id, and delete local rows the
 * server no longer lists. Device settings can turn off the push or the download, and a skipped
 * step leaves a device audit entry instead.
 */
package com.elvania.imenu4u.pos.printerapp.remoteservice;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.db.PrinterConfigDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.StationDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemotePrinterService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemotePrinterServiceExt extends RemotePrinterService {
    private static final String CLASS_ID = "RemotePrinterServiceExt: ";

    public RemotePrinterServiceExt(Context context) {
        super(context);
    }


        /**
         * Nothing is pushed while LocalPrinterServiceExt reports a configuration in progress,
         * unless ignoreInProgressCheck is true; every failure is caught and logged, so callers get
         * no signal, and a failure before markSyncFlagOff leaves the rows marked for the next
         * call.
         */
        public void syncPrinterConfig2Server(boolean ignoreInProgressCheck){
            try {
                if(!ignoreInProgressCheck){
                    LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
                    if (localPrinterService.isPrinterConfigInProgress()) {
                        return;
                    }
                }

                ArrayList<PrinterData> printerList = DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPrinterList2Sync();
                // A null list means nothing to send; an empty list passes this check and still
                // produces a request with an empty plistArr.
                if(printerList == null) return;

                // With pushing disabled, the pending sync flags are cleared instead, so those rows
                // leave the sync queue rather than waiting for a later push.
                if(POSAppConfigsUtil.isDoNotPushPrinterConfig2CloudFlagEnabled(context)){
                    new LocalDeviceAuditService(context).createDeviceAuditEntry("Pushing printer config to cloud is skipped, because Donot Push Printer Config to Cloud flag is enabled",
                            "M",
                            "P");
                    DatabaseManager.getInstance(context).getPrinterConfigDBHandler().markSyncFlagOff();
                    return;
                }

                Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
                // objectId and objectType identify the logged-in person, taken from the cached app
                // config.
                requestMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
                requestMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
                StringBuilder plistArrBuilder = new StringBuilder();
                // The delimiter is empty before the first record and becomes ## after it, so two
                // printers give record1##record2 with no leading or trailing separator.
                String printerListDelemeter = "";
                for(PrinterData printerData : printerList){
                    // Each record is 32 fields joined by ~ in a fixed order, and position is the
                    // only thing that identifies a field, so adding, removing or reordering one
                    // shifts every later field; the format relies on no value containing ~ or ##,
                    // and any null object value is written as the text null.
                    plistArrBuilder.append(printerListDelemeter);
                    plistArrBuilder.append(printerData.getServerPrinterId());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPrinterName());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPrinterIp());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPrinterPort());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPrinterModel());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPrinterBrand());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPrinterType());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPrintCommandMode());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getCharPerLineInvoice());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getCharPerLineKitchen());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getCharPerLineKitchenMenu());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getCharPerLineKitchenMenuModifiableOption());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getFontSizeInvoice());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getFontSizeKitchen());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getFontSizeIds());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getFontMenuSize());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getFontModifiableOption());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getColor());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getHideFontSize());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPdfPrinter());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getStationIds());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPrintPaperSizeInInch());
                    plistArrBuilder.append("~");
                    // A single space fills the 23rd position so the fields after it keep their
                    // places.
                    plistArrBuilder.append(" ");// blank placeholder field
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getFontSize4TableNo4KitchenReceipt());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getStatus());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getMacAddress());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getExtraTopSpacing());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPrintConfigJson());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getDefaultPrinterFlag());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getExtraBottomSpacing());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getEnableDHCP());
                    plistArrBuilder.append("~");
                    plistArrBuilder.append(printerData.getPrinterMode());
                    printerListDelemeter = "##";
                }
                requestMap.put("plistArr", plistArrBuilder.toString());

                ResponseVO responseVO = processServerRequestInSyncMode(requestMap,"a1082","s2269");
                RowVO row;
                // Only the first row of the response table is read; a null or empty response
                // leaves row null and skips the write-back.
                if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
                    row = responseVO.getTable().get(0);
                }else{
                    row = null;
                }

                // The result must be Y in any letter case; otherwise the flags stay set and the
                // same rows are sent again on the next call.
                if(row != null && "Y".equalsIgnoreCase(row.get("result"))){
                    String printerIds = row.get("printerIds");
                    // Server ids come back as a ~ list matched to printerList only by position, so
                    // ids 12~15 for two printers give the first printer 12 and the second 15.
                    String[] printerIdsArr = printerIds.split("~");

                    PrinterData printerData;
                    PrinterConfigDBHandler printerConfigDBHandler = DatabaseManager.getInstance(context).getPrinterConfigDBHandler();
                    for(int i=0, len=printerList.size(); i<len;i++){
                        printerData = printerList.get(i);
                        printerData.setServerPrinterId(AppUtil.getIntValAtIndex(printerIdsArr, i));
                        // Each local row is found by its appPrinterId and given the server id from
                        // the matching position.
                        printerConfigDBHandler.updateServerPrinterId(printerData.getAppPrinterId(), printerData.getServerPrinterId());
                    }
                    // Flags are cleared only after every returned id has been stored.
                    printerConfigDBHandler.markSyncFlagOff();
                }
            }catch (Throwable t){
                AppLoggingUtility.logError(context, " syncPrinterConfig2Server : "+t.getMessage());
            }
        }

        /**
         * Fetches the selected restaurant's stations, brings the local station table in line with
         * them and returns them keyed by station id; any exception, including one from a missing
         * response, is rethrown as an ApplicationException built from its localized message alone.
         */
        public Map<Integer, StationData> getStationList_sync() throws ApplicationException{
            Map<String, String> requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
            requestObj.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));

            Map<Integer, StationData> stationDataMap = new HashMap<>();
            try{
                ResponseVO response = processServerRequestInSyncMode(requestObj,"a1034","s2095");
                TableVO responseVO = response.getTable();

                StationDBHandler stationDBHandler;
                StationData stationData;
                Set<Integer> stationIds2Delete;
                // An empty table returns an empty map and leaves local stations untouched.
                if(!responseVO.isEmpty()){
                    // Only the first row is read; each of its columns is one station, and the
                    // column name is ignored.
                    RowVO row = responseVO.getRow(0);
                    Iterator<String> columnNames = row.keySet().iterator();
                    String station, stationArr[],temp;
                    stationDBHandler = DatabaseManager.getInstance(context).getStationDBHandler();
                    // Starts as every local station id; each id received is removed, so whatever
                    // remains afterwards exists only locally.
                    stationIds2Delete = stationDBHandler.getCurrentStationIds();
                    while(columnNames.hasNext()){
                        temp = columnNames.next();
                        station = row.get(temp);
                        // A value is name~description~id~type, e.g. Grill~Hot line~7~K gives name
                        // Grill, description Hot line, id 7 and type K.
                        stationArr = station.split("~");
                        stationData = new StationData();
                        stationData.setStationName(AndroidAppUtil.getValueAtIndex(stationArr, 0));
                        stationData.setStationDesc(AndroidAppUtil.getValueAtIndex(stationArr, 1));
                        stationData.setStationId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(stationArr, 2)));
                        stationData.setCreatedTime(new Date().getTime());
                        // The map holds the object itself, so the type set on the next line is
                        // still seen by callers; a repeated id keeps only the last station.
                        stationDataMap.put(stationData.getStationId(), stationData);
                        stationData.setStationType(AndroidAppUtil.getValueAtIndex(stationArr, 3));

                        // Update by server id first and create only when no row changed, so
                        // repeated runs store each station once.
                        int count = stationDBHandler.updateRecordByServerId(stationData);
                        if(count <= 0){
                            stationDBHandler.createStationEntry(stationData);
                        }
                        stationIds2Delete.remove(stationData.getStationId());
                    }

                    //Delete the records which no longer exist in server
                    if(stationIds2Delete.size() > 0) {
                        // Leftover ids are deleted in one call as a comma-joined list and recorded
                        // in the device audit.
                        stationDBHandler.deleteStationByIds(TextUtils.join(",", stationIds2Delete));
                        new LocalDeviceAuditService(context).createDeviceAuditEntry("Station deleted in data sync service. Station Ids= "+ TextUtils.join(",", stationIds2Delete)
                                , "M", "J");
                    }
                }
                return stationDataMap;
            }catch(Exception ae){
                throw new ApplicationException(ae.getLocalizedMessage());
            }
        }


    /**
     * Pulls the server's printers and default printer configurations into the local printer table;
     * when downloading is turned off by setting, only an audit entry is written.
     */
    @Override
        public void downloadPrinterListFromServer() throws ApplicationException {
            if(POSAppConfigsUtil.isDoNotDownloadPrinterConfigFromCloudFlagEnabled(context)){
                new LocalDeviceAuditService(context).createDeviceAuditEntry("Downloading printer config from cloud is skipped, because Donot Download Printer Config from Cloud Flag is enabled."
                        , "M", "P");
                return;
            }

            Map<String, String> requestObj = createRequestObject(RestoAppCache.getAppConfig(context));
            try{
                ResponseVO responseVO = processServerRequestInSyncMode(requestObj,"a1082","s2270");
                RowVO row;
                if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
                    row = responseVO.getTable().get(0);
                }else{
                    row = null;
                }

                String[] printerList = null, defaultPC = null, printerInfo = null;
                // Nothing changes locally unless the first row's result is Y; a blank list simply
                // gives zero iterations.
                if(row != null && "Y".equalsIgnoreCase(row.get("result"))){
                    if(AppUtil.isNotBlank(row.get("printerList"))){
                        printerList = row.get("printerList").split("##");
                    }

                    if(AppUtil.isNotBlank(row.get("defaultPCList"))){
                        defaultPC = row.get("defaultPCList").split("##");
                    }

                    PrinterData printerData;
                    PrinterConfigDBHandler printerConfigDBHandler = DatabaseManager.getInstance(context).getPrinterConfigDBHandler();
                    // Every current local printer id starts in the delete set and is removed when
                    // either list contains it, so a Y result with both lists blank deletes every
                    // local printer.
                    Set<Integer> printerId2Delete = printerConfigDBHandler.getCurrentPrinterIds();
                    int len = printerList != null ? printerList.length : 0;
                    for(int i=0;i<len;i++){
                        printerInfo = printerList[i].split("~");
                        printerData = getParsedPrinterData(printerInfo);

                        int count = printerConfigDBHandler.updatePrinterRecord(printerData);
                        if(count <= 0){
                            printerConfigDBHandler.createPrinterRecord(printerData);
                        }
                        printerId2Delete.remove(printerData.getServerPrinterId());
                    }

                    len = defaultPC != null ? defaultPC.length : 0;
                    for(int i=0;i<len;i++){
                        printerInfo = defaultPC[i].split("~");
                        printerData = getParsedPrinterData(printerInfo);
                        // Default configurations are forced to defaultConfigFlag Y and status D
                        // before the same update-or-create step used for ordinary printers.
                        printerData.setDefaultConfigFlag("Y");
                        printerData.setStatus("D");

                        int count = printerConfigDBHandler.updatePrinterRecord(printerData);
                        if(count <= 0){
                            printerConfigDBHandler.createPrinterRecord(printerData);
                        }
                        printerId2Delete.remove(printerData.getServerPrinterId());
                    }

                    //Delete the records which no longer exist in server
                    if(printerId2Delete.size() > 0) {
                        printerConfigDBHandler.deletePrinterByIds(TextUtils.join(",", printerId2Delete));
                        new LocalDeviceAuditService(context).createDeviceAuditEntry("Printers deleted in data sync service. Printer Ids= "+ TextUtils.join(",", printerId2Delete)
                                , "M", "J");
                    }
                    // This audit entry is written after every Y result, even when nothing changed.
                    new LocalDeviceAuditService(context).createDeviceAuditEntry("Printer Configuration changes synced from Cloud."
                            , "M", "P");
                }
            }catch(ApplicationException ae){
                // The ApplicationException is rethrown as is, so the caller sees the original
                // exception.
                throw ae;
            }
        }
    }
