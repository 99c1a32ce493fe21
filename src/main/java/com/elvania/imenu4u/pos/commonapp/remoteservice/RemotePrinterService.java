/*
 * Pulls the printer configuration from the server and makes the local printer table match it,
 * unless a config flag says to skip the download. The reply's first row carries two '##'-separated
 * lists, one of regular printers and one of default configurations, and getParsedPrinterData turns
 * each '~'-joined record into PrinterData. Each record is updated in place or inserted, and its
 * server id is struck from the set of ids currently stored; any id left over is deleted. Audit
 * entries record a skipped download, deleted printers and each successful sync.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.db.PrinterConfigDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;

import java.util.Map;
import java.util.Set;

public class RemotePrinterService extends ServerCommunicationService {

    private static final String CLASS_ID = "RemotePrinterService:";

    public RemotePrinterService(Context context) {
        super(context);
    }


    public void downloadPrinterListFromServer() throws ApplicationException {
        // With the flag on, nothing is requested and the local printers stay as they are; an audit
        // entry notes the skip.
        if(POSAppConfigsUtil.isDoNotDownloadPrinterConfigFromCloudFlagEnabled(context)) {
            LocalDeviceAuditService das = new LocalDeviceAuditService(context);
            das.createDeviceAuditEntry("Downloading printer config from cloud is skipped, because Donot Download Printer Config from Cloud Flag is enabled.", "M", "P");
            return;
        }

        Map requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1082", "s2270");
        RowVO data = null;
        if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
            data = responseVO.getTable().get(0);
        }

        // A null reply, an empty table or a result other than "Y" leaves the local table
        // untouched, so a failed request deletes no printers.
        if(data != null && "Y".equalsIgnoreCase(data.get("result"))){
            String [] printerList = null;
            String [] defaultPCList = null;
            // A blank list leaves the array null, and the matching loop below then runs zero
            // times.
            if(AppUtil.isNotBlank((String)data.get("printerList"))) {
                printerList =  ((String)data.get("printerList")).split("##");
            }
            if(AppUtil.isNotBlank((String)data.get("defaultPCList"))) {
                defaultPCList =  ((String)data.get("defaultPCList")).split("##");
            }

            PrinterConfigDBHandler printerConfigDBHandler = DatabaseManager.getInstance(context).getPrinterConfigDBHandler();
            // Starts as the ids reported by getCurrentPrinterIds. Ids received in either list are
            // removed, so what remains are printers the server did not send. If both lists are
            // blank on a "Y" reply, every one of these ids is deleted.
            Set<Integer> printerIds = printerConfigDBHandler.getCurrentPrinterIds();
            PrinterData printerData = null;
            int length = (printerList!=null)? printerList.length : 0;
            for (int i=0; i<length; i++) {
                printerData = getParsedPrinterData(printerList[i].split("~"));

                // Update first and insert only when the update affects no row (count 0 or less),
                // so an existing printer keeps its row and a new one is added once.
                int count = printerConfigDBHandler.updatePrinterRecord(printerData);
                if(count<=0) {
                    printerConfigDBHandler.createPrinterRecord(printerData);
                }
                // Removing the id marks this printer as still sent by the server, sparing it from
                // the delete step.
                printerIds.remove(printerData.getServerPrinterId());
            }

            length = (defaultPCList!=null)? defaultPCList.length : 0;
            for (int i=0; i<length; i++) {
                printerData = getParsedPrinterData(defaultPCList[i].split("~"));
                // Default configurations always get flag "Y" and status "D", overriding the status
                // parsed from field 23.
                printerData.setDefaultConfigFlag("Y");
                printerData.setStatus("D");
                int count = printerConfigDBHandler.updatePrinterRecord(printerData);
                if(count<=0) {
                    printerConfigDBHandler.createPrinterRecord(printerData);
                }
                // Default configurations share the same keep-set as regular printers, so a printer
                // sent in either list survives.
                printerIds.remove(printerData.getServerPrinterId());

            }
            //deleted all printers which are not received in response
            if(printerIds.size()>0) {
                // Ids are joined with commas: a leftover set {4, 9} becomes "4,9", in whatever
                // order the set iterates.
                printerConfigDBHandler.deletePrinterByIds(TextUtils.join(",", printerIds));
                LocalDeviceAuditService das = new LocalDeviceAuditService(context);
                das.createDeviceAuditEntry("Printers deleted in data sync service. Printer Ids= " + TextUtils.join(",", printerIds), "M", "J");
            }

            // This entry is written on every "Y" reply, even when nothing changed.
            LocalDeviceAuditService das = new LocalDeviceAuditService(context);
            das.createDeviceAuditEntry("Printer Configuration changes synced from Cloud.", "M", "P");
        }
    }

    /*
        Parses one '~'-separated printer record; the field order is the order of the setters below.
    */
    public PrinterData getParsedPrinterData(String[] values) {
        // Reads 31 fields by position, with index advancing once per setter: server id at 0,
        // status at 23 and printer mode at 30. The order must match the server's record layout,
        // and inserting a setter shifts all later fields.
        int index = 0;
        PrinterData printerData = new PrinterData();
        printerData.setServerPrinterId(AppUtil.getIntValAtIndex(values, index++));
        printerData.setPrinterName(AppUtil.getValAtIndex(values, index++));
        printerData.setPrinterIp(AppUtil.getValAtIndex(values, index++));
        printerData.setPrinterPort(AppUtil.getValAtIndex(values, index++));
        printerData.setPrinterModel(AppUtil.getValAtIndex(values, index++));
        printerData.setPrinterBrand(AppUtil.getValAtIndex(values, index++));
        printerData.setPrinterType(AppUtil.getValAtIndex(values, index++));

        printerData.setPrintCommandMode(AppUtil.getValAtIndex(values, index++));
        printerData.setCharPerLineInvoice(AppUtil.getIntValAtIndex(values, index++));
        printerData.setCharPerLineKitchen(AppUtil.getIntValAtIndex(values, index++));
        printerData.setCharPerLineKitchenMenu(AppUtil.getIntValAtIndex(values, index++));
        printerData.setCharPerLineKitchenMenuModifiableOption(AppUtil.getIntValAtIndex(values, index++));

        printerData.setFontSizeInvoice(AppUtil.getIntValAtIndex(values, index++));
        printerData.setFontSizeKitchen(AppUtil.getIntValAtIndex(values, index++));
        printerData.setFontSizeIds(AppUtil.getIntValAtIndex(values, index++));
        printerData.setFontMenuSize(AppUtil.getIntValAtIndex(values, index++));
        printerData.setFontModifiableOption(AppUtil.getIntValAtIndex(values, index++));

        printerData.setColor(AppUtil.getValAtIndex(values, index++));
        printerData.setHideFontSize(AppUtil.getValAtIndex(values, index++));
        printerData.setPdfPrinter(AppUtil.getValAtIndex(values, index++));
        printerData.setStationIds(AppUtil.getValAtIndex(values, index++));
        printerData.setPrintPaperSizeInInch(AppUtil.getIntValAtIndex(values, index++));
        printerData.setFontSize4TableNo4KitchenReceipt(AppUtil.getIntValAtIndex(values, index++));
        printerData.setStatus(AppUtil.getValAtIndex(values, index++));
        printerData.setMacAddress(AppUtil.getValAtIndex(values, index++));

        printerData.setExtraTopSpacing(AppUtil.getIntValAtIndex(values, index++));
        printerData.setPrintConfigJson(AppUtil.getValAtIndex(values, index++));
        printerData.setDefaultPrinterFlag(AppUtil.getValAtIndex(values, index++));
        printerData.setExtraBottomSpacing(AppUtil.getIntValAtIndex(values, index++));
        printerData.setEnableDHCP(AppUtil.getValAtIndex(values, index++));
        printerData.setPrinterMode(AppUtil.getIntValAtIndex(values, index++));

        return printerData;
    }
}
