/*
 * Forwards printer setup, printer list and station requests to LocalPrinterServiceExt,
 * LocalPrinterService or RemotePrinterServiceExt, creating a new service from the inherited
 * context on every call, so no state is kept between calls. After some local changes, a JSON
 * request is built with createJsonRequestObject and handed to OutgoingSyncMessageProcessor under a
 * fixed code pair. The changes that do this are printer updates with isNotify set, station
 * allocation, brand or mode disabling, and every addNew method through addUpdatePrinter. That step
 * always runs after the local change, and its failures are only logged, so a failed message never
 * undoes or blocks the local update.
 */
package com.elvania.imenu4u.pos.printerapp.mediators;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPrinterService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CustomerReceiptData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.posapp.mediators.CommonMediator;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;
import com.elvania.imenu4u.pos.printerapp.remoteservice.RemotePrinterServiceExt;
import com.epson.epos2.discovery.DeviceInfo;
import com.google.gson.Gson;
import com.rt.printerlibrary.ipscan.IpScanner;
import com.starmicronics.stario.PortInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PrinterMediator extends CommonMediator {
    private static final String CLASS_ID = "PrinterMediator";

    public PrinterMediator(Context context) {
        super(context);
    }

    /**
     * Selected printer types are stored only through LocalPrinterServiceExt; this method and the
     * two below pass the set through as given.
     */
    public void saveSelectedPrinterTypes(Set<String> selectedPrinterTypes){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.saveSelectedPrinterTypes(selectedPrinterTypes);
    }

    public Set<String> getSelectedPrinterTypes(){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        return localPrinterService.getSelectedPrinterTypes();
    }

    public void removeSelectedPrinterTypes(){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.removeSelectedPrinterTypes();
    }

    /**
     * Goes to the server through RemotePrinterServiceExt.getStationList_sync, which also rewrites
     * the local station table; getStationList_app below reads through the local service instead.
     */
    public Map<Integer, StationData> getStationList_sync() throws ApplicationException{
        RemotePrinterServiceExt remotePrinterService = new RemotePrinterServiceExt(context);
        return remotePrinterService.getStationList_sync();
    }

    /**
     * The local update always happens first, and the outgoing message is built only when isNotify
     * is true, so passing false changes this device alone.
     */
    public void updatePrinterData(PrinterData printerData, boolean isNotify) {
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.updatePrinterData(printerData, isNotify);

        if(isNotify){
            try {
                JSONObject requestObj = createJsonRequestObject(RestoAppCache.getAppConfig(context));
                // Gson turns printerData into a JSON string that is stored as a string value, not
                // a nested object, so the receiver has to parse printerData a second time.
                requestObj.put("printerData", new Gson().toJson(printerData));
                // This line runs only inside the isNotify branch, so isManualUpdate is always sent
                // as true.
                requestObj.put("isManualUpdate", isNotify);
                OutgoingSyncMessageProcessor.getInstance(context).processMessage(requestObj, "a1034", "s6029");
            }catch (Throwable t){
                // Throwable is caught so that a JSON or sync failure cannot reach the caller after
                // the local row has already changed; only the log entry remains.
                AppLoggingUtility.logError(context, t, " updatePrinterData: "+t.getLocalizedMessage());
            }
        }
    }

    /**
     * Uses the base LocalPrinterService rather than the Ext class, and after the local call
     * returns it always sends the server printer id under the key appPrinterId together with the
     * stationIds string unchanged.
     */
    public void updateAllocatedStationIds(int serverPrinterId, String stationIds) {
        LocalPrinterService localPrinterService = new LocalPrinterService(context);
        localPrinterService.updateAllocatedStationIds(serverPrinterId, stationIds);
        try{
            JSONObject requestObj = createJsonRequestObject(RestoAppCache.getAppConfig(context));
            requestObj.put("appPrinterId", serverPrinterId);
            requestObj.put("stationIds", stationIds);
            OutgoingSyncMessageProcessor.getInstance(context).processMessage(requestObj, "a1034", "s6031");
        }catch (Throwable t){
            AppLoggingUtility.logError(context, t, " updateAllocatedStationIds: "+t.getLocalizedMessage());
        }
    }

    /**
     * The brand that drove the local disabling is sent as given under the key brand.
     */
    public void disablePrintersByBrand(String brand){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.disablePrintersByBrand(brand);
        try{
            JSONObject requestObj = createJsonRequestObject(RestoAppCache.getAppConfig(context));
            requestObj.put("brand", brand);
            OutgoingSyncMessageProcessor.getInstance(context).processMessage(requestObj, "a1034", "s6032");
        }catch (Throwable t){
            AppLoggingUtility.logError(context, t, " disablePrintersByBrand: "+t.getLocalizedMessage());
        }
    }

    public String openCashDrawer(String brand){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        return localPrinterService.openCashDrawer(brand);
    }

    /**
     * Neither DHCP method builds an outgoing message; both only pass their arguments to the local
     * service and return its result.
     */
    public void updateDhcpStatus(int printerId,String enableDHCP) {
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.updateDhcpStatus(printerId,enableDHCP);
    }

    public String enableDhcp(PrinterData printerData) {
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        return localPrinterService.enableDhcp(printerData);
    }

    /**
     * Each addNew method lets the local service create the record and return its PrinterData, then
     * passes that object to addUpdatePrinter so the new printer also goes to
     * OutgoingSyncMessageProcessor; this one and the USB variant return nothing.
     */
    public void addNewRongtaPrinter(IpScanner.DeviceBean deviceBean){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        PrinterData printerData = localPrinterService.addNewRongtaPrinter(deviceBean);
        addUpdatePrinter(printerData);
    }
    public void addNewRongtaPrinter4Usb(UsbDevice usbDevice){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        PrinterData printerData = localPrinterService.addNewRongtaPrinter4Usb(usbDevice);
        addUpdatePrinter(printerData);
    }

    /**
     * Same flow as the Rongta variants, but the created PrinterData is also returned to the
     * caller.
     */
    public PrinterData addNewStarPrinter(PortInfo portInfo,DeviceInfo deviceInfo){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        PrinterData printerData = localPrinterService.addNewStarPrinter(portInfo,deviceInfo);
        addUpdatePrinter(printerData);
        return printerData;
    }

    /**
     * The library type is written with its full package name because DeviceInfo is already
     * imported from the Epson discovery package for addNewStarPrinter.
     */
    public void addNewDomiPosPrinter(com.galnotra.printerlib.DeviceInfo deviceInfo){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        PrinterData printerData = localPrinterService.addNewDomiPosPrinter(deviceInfo);
        addUpdatePrinter(printerData);
    }

    /**
     * The local call reports only success, so the new record is looked up again by the Bluetooth
     * MAC address; no message is sent when the add fails, and the boolean is passed back
     * unchanged.
     */
    public boolean addNewHoinPrinter_BT(BluetoothDevice bluetoothDevice){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        boolean response = localPrinterService.addNewHoinPrinter_BT(bluetoothDevice);

        if(response){
            PrinterData printerData = localPrinterService.getPrinterDataByMacAddress(bluetoothDevice.getAddress());
            addUpdatePrinter(printerData);
        }
        return response;
    }

    public void deletePdfPrinter(){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.deletePdfPrinter();
    }

    public void createPdfPrinter(String printerName, String printerType){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.createPdfPrinter(printerName, printerType);
    }

    /**
     * Works on the local table only and sends no message, unlike disablePrintersByBrand and
     * disablePrintersByMode.
     */
    public void disableAllPrinters(){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.disableAllPrinters();
    }

    public ArrayList<PrinterData> getPrinterList(String printerMode, boolean b){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        return localPrinterService.getPrinterList(printerMode, b);
    }


    public Map<Integer, StationData> getStationList_app() throws ApplicationException{
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        return localPrinterService.getStationList_app();
    }

    public void updateCustomerReceiptConfig(CustomerReceiptData customerReceiptData){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.updateCustomerReceiptConfig(customerReceiptData);
    }

    public PrinterData getPrinterDataByServerPrinterId(int serverPrinterId){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        return localPrinterService.getPrinterDataByServerPrinterId(serverPrinterId);
    }

    public void updateDefaultPrinterFlag(int serverPrinterId, String defaultPrinterFlag){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.updateDefaultPrinterFlag(serverPrinterId, defaultPrinterFlag);
    }

    public boolean isPrinterSetupDone(){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        return localPrinterService.isPrinterSetupDone();
    }

    /**
     * syncPrinterConfig2Server skips its push while LocalPrinterServiceExt reports a configuration
     * in progress, unless it is told to ignore that check.
     */
    public void setPrinterConfigInProgressStatus(boolean isPrinterConfigInProgress){
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.setPrinterConfigInProgressStatus(isPrinterConfigInProgress);
    }

    /**
     * Public so other code can send a printer's current data without changing it locally; it only
     * builds the request and hands it to OutgoingSyncMessageProcessor, logging any failure.
     */
    public void addUpdatePrinter(PrinterData printerData) {
        try{
            JSONObject requestObj = createJsonRequestObject(RestoAppCache.getAppConfig(context));
            requestObj.put("printerData", new Gson().toJson(printerData));
            OutgoingSyncMessageProcessor.getInstance(context).processMessage(requestObj, "a1034", "s6030");
        }catch (Throwable t){
            AppLoggingUtility.logError(context, t, " addUpdatePrinter: "+t.getLocalizedMessage());
        }
    }

    /**
     * The message carries both filter values given to the local call, under the keys mode and
     * brand.
     */
    public void disablePrintersByMode(String printCommandMode, String printerBrand) {
        LocalPrinterServiceExt localPrinterService = new LocalPrinterServiceExt(context);
        localPrinterService.disablePrintersByMode(printCommandMode, printerBrand);
        try{
            JSONObject requestObj = createJsonRequestObject(RestoAppCache.getAppConfig(context));
            requestObj.put("mode", printCommandMode);
            requestObj.put("brand", printerBrand);
            OutgoingSyncMessageProcessor.getInstance(context).processMessage(requestObj, "a1034", "s6052");
        }catch (Throwable t){
            AppLoggingUtility.logError(context, t, " disablePrintersByMode: "+t.getLocalizedMessage());
        }
    }
}
