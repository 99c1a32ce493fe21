/*
 * Manages printer setup rows through PrinterConfigDBHandler and decides how print requests are
 * routed. New and updated non-PDF printers are flagged for cloud sync, and every newly created
 * printer also gets a device audit entry. The class also removes receipt backup files older than
 * the last seven days, and tells whether a print request targets a USB printer, looked up by IP.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class LocalPrinterService extends CommonLocalService {

    public LocalPrinterService(Context context) {
        super(context);
    }

    /**
     * PDF printers (flag "Y") are updated through their own handler call without the cloud-sync
     * flag. All other printers are flagged "Y" for sync before the update. The syncToCloud
     * argument is not read.
     */
    public void updatePrinterData(PrinterData printerData, boolean syncToCloud) {
        if("Y".equalsIgnoreCase(printerData.getPdfPrinter())){
            DatabaseManager.getInstance(context).getPrinterConfigDBHandler().updatePdfPrinter(printerData);
        }else {
            printerData.setCloudSyncFlag("Y");
            DatabaseManager.getInstance(context).getPrinterConfigDBHandler().updatePrinterData(printerData);
        }
    }

    public void updatePrinter(int printerId, String networkId, String printerIp, String port){
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().updatePrinter(printerId, networkId, printerIp, port);
    }

    /**
     * Flags the printer for cloud sync, inserts it, then records the audit entry. The returned id
     * is the handler's.
     */
    public int createPrinterRecord(PrinterData printerData){
        printerData.setCloudSyncFlag("Y");
        int uid = DatabaseManager.getInstance(context).getPrinterConfigDBHandler().createPrinterRecord(printerData);
        createAuditEntry4Printer(printerData);
        return uid;
    }

    /**
     * The log reads "Printer Added-Brand-…,Model-…,Name-…,Type-…,CMDMode-…,IP-…,Port-…". By Java
     * string joining, any null field shows as "null".
     */
    public void createAuditEntry4Printer(PrinterData printerData){
        String printerBrand = printerData.getPrinterBrand();
        String printerModel = printerData.getPrinterModel();
        String printerName = printerData.getPrinterName();
        String printerType = printerData.getPrinterType();
        String printerCMDMode = printerData.getPrintCommandMode();
        String printerIP = printerData.getPrinterIp();
        String printerPort = printerData.getPrinterPort();
        String deviceAuditLog = "Printer Added-Brand-"+printerBrand+",Model-"+printerModel+",Name-"+printerName+",Type-"+printerType+",CMDMode-"+printerCMDMode+",IP-"+
                printerIP+",Port-"+printerPort;
        new LocalDeviceAuditService(context).createDeviceAuditEntry(deviceAuditLog, "M", 0, "J");

    }


    public void upsertPrinterRecord(PrinterData printerData){
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().upsertPrinterRecord(printerData);
    }


    public void updateAllocatedStationIds(int printerId, String aloctdSpecialStationIds){
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().updateAllocatedStationIds(printerId, aloctdSpecialStationIds);
    }

    /**
     * Deletes top-level files in the receipt backup folder whose last-modified time is earlier
     * than the start of the seventh day back, as DateUtil computes it. Both times are in
     * milliseconds. A missing folder is a no-op, and a failed delete is ignored.
     */
    public void clearAllReceiptBackupFilesBeforeOneWeek() {
        File fileDir = new File(AndroidAppUtil.getPrintReceiptFolderPath(context));
        if (fileDir.exists()) {
            List<File> fileList = Arrays.asList(fileDir.listFiles());
            if (!fileList.isEmpty()) {
                long lastModified = 0L;
                long backDateTime = DateUtil.getStartTimeOfLast7thDay(context);
                for (File file : fileList) {
                    if (file.exists()) {
                        lastModified = file.lastModified();
                        if (lastModified < backDateTime) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    // A printer counts as USB when its brand is iMenu4u and its mode is 2
    public boolean isUSBPrinter(PrintReqResponse printReqResponse){
        // The receipt printer IP is used first and the kitchen printer IP second. With neither
        // set, no lookup runs and the result is false.
        String printerIP = "";
        PrinterData printerData = null;
        boolean isUSBPrinter = false;
        if(AndroidAppUtil.isNotBlank(printReqResponse.getPrinterIp())){
            printerIP = printReqResponse.getPrinterIp();
        }else if (AndroidAppUtil.isNotBlank(printReqResponse.getKitchenPrinterIp())){
            printerIP = printReqResponse.getKitchenPrinterIp();
        }

        if(AndroidAppUtil.isNotBlank(printerIP)){
            printerData = DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPrinterData(printerIP);
        }
        // The brand is compared without case, and the mode must equal the USB printer mode
        // constant.
        if(printerData != null && "iMenu4u".equalsIgnoreCase(printerData.getPrinterBrand()) &&
                AndroidAppConstants.PRINTER_MODE_Usb == printerData.getPrinterMode()){
            isUSBPrinter = true;
        }

        return isUSBPrinter;
    }
}
