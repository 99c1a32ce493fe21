/*
 * Registers discovered network, Bluetooth and USB printers with default layouts, picks the
 * configured printers a print request goes to, prints orders or opens the cash drawer, and keeps a
 * few printer preferences. A print request enters through startPrint, which calls printReceipt to
 * choose targets. printReceipt then calls proceedToPrint, which either forwards the request to the
 * order manager over the sync channel or renders each order through printData. One
 * PrintReqResponse object is changed in place along this path and carries the result back. Most
 * other methods wrap the printer configuration handler from DatabaseManager, and the "iMenu4u"
 * SharedPreferences file holds the selected printer types and a configuration-in-progress flag.
 * Connection work on the RTPrinter from RongtaPrinterHelper is serialized by synchronizing on that
 * helper's lock.
 */
package com.elvania.imenu4u.pos.printerapp.localservice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPrinterService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalWaiterService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.GsonUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.CustomerReceiptData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.ModelCapability;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptPosTask;
import com.elvania.imenu4u.pos.printerapp.ui.adapter.RecMenuListAdapter;
import com.elvania.imenu4u.pos.printerapp.util.PrinterFunctions;
import com.elvania.imenu4u.pos.printerapp.util.PrinterService;
import com.elvania.imenu4u.pos.printerapp.util.PrinterUtil;
import com.elvania.imenu4u.pos.printerapp.util.RongtaPrinterHelper;
import com.elvania.imenu4u.pos.printerapp.util.RongtaPrinterUtil;
import com.epson.eposprint.Builder;
import com.epson.eposprint.Print;
import com.google.gson.Gson;
import com.galnotra.printerlib.DeviceInfo;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.ipscan.IpScanner;
import com.rt.printerlibrary.printer.RTPrinter;
import com.starmicronics.stario.PortInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Printer specific service methods.
 */
public class LocalPrinterServiceExt extends LocalPrinterService {

    private static final String CLASS_ID = "LocalPrinterServiceExt: ";

    public LocalPrinterServiceExt(Context context) {
        super(context);
    }

    /**
     * Builds the base sync payload with the organization, facility and restaurant IDs written as
     * strings, so a facility ID of 12 becomes "12". A null config throws ApplicationException
     * before any JSON is built. sendPrintRequestToOrderManager adds the order fields to the object
     * returned here.
     */
    protected JSONObject createJsonRequestObject(AppConfigData appConfig) throws ApplicationException{

        if(appConfig == null){
            throw new ApplicationException("Can not have null technical properties");
        }
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("organizationId", String.valueOf(appConfig.getOrganizationId()));
            requestObject.put("facilityId", String.valueOf(appConfig.getFacilityId()));
            requestObject.put("restaurantId", String.valueOf(appConfig.getRestaurantId()));

        } catch (JSONException e) {
            // On a JSONException the keys added so far stay, and the partly filled object is still
            // returned, so the caller sees no error.
            AppLoggingUtility.logError(context, " createJsonRequestObject: " + e.getMessage());
        }
        return requestObject;

    }

    /*
     * Prints the receipt. If the print result asks for it and the order manager is logged in,
     * searches the printers again and retries with the last selected printer.
     */
    public static PrintReqResponse startPrint(PrintReqResponse printReqResponse, Context context,
                                              String callMobileApp, int userId) throws InterruptedException {

        // printReceipt changes and returns the very PrintReqResponse it is given, in every branch,
        // so the check below on printReqResponse reads the result of this first attempt.
        PrintReqResponse printResponse = printReceipt(printReqResponse, context, callMobileApp, userId);
        // The retry runs only when the fourth element of the print result is "Y", the flag
        // printReceipt uses to collect failed printer IPs, and only on a device where the order
        // manager is logged in. Otherwise the first result is returned as it is.
        if("Y".equalsIgnoreCase( AppUtil.getValAtIndex(printReqResponse.getPrintResult(), 3))
                && AndroidAppUtil.isOrderManagerLoggedIn(context) ){

            String lastSelectedPrinterMac = printReqResponse.getSelectedPrinterMacAddress();
            // The receipt IP takes priority, and the kitchen IP is used only when the receipt IP
            // is null or blank. The stored record for that IP decides which search runs.
            String printerIp =  !AppUtil.isBlankCheckNullStr(printReqResponse.getPrinterIp())?printReqResponse.getPrinterIp():printReqResponse.getKitchenPrinterIp();
            // getPrinterData looks the record up by its stored IP, so an IP that is no longer
            // configured gives null here and leads to the Star LAN search below.
            PrinterData printerData = new LocalPrinterServiceExt(context).getPrinterData(printerIp);
            ArrayList<PrinterData> afterSearchPrintersList = null;
            // Only records with brand "iMenu4u" are searched through RongtaPrinterHelper, and only
            // in Wi-Fi or USB mode. Any other mode, such as Bluetooth, leaves the list null and
            // ends in the no-printer audit entry. A missing record or any other brand starts a LAN
            // search for Star printers.
            if(printerData != null && "iMenu4u".equalsIgnoreCase(printerData.getPrinterBrand())) {
                if(printerData.getPrinterMode()==AndroidAppConstants.PRINTER_MODE_Wifi) {
                    afterSearchPrintersList = RongtaPrinterHelper.searchPrinterSynchronously(context, printerData.getPrinterMode());
                }else if(AndroidAppConstants.PRINTER_MODE_Usb==printerData.getPrinterMode()){
                    afterSearchPrintersList = RongtaPrinterHelper.searchPrinterSynchronously4Usb(context, printerData.getPrinterMode());
                }
            }else{
                afterSearchPrintersList = new PrinterService(context).searchStarPrinters("LAN");
            }
            // A null or empty search result writes the "No printer found" audit entry and returns
            // the first response unchanged.
            if(afterSearchPrintersList!=null && afterSearchPrintersList.size()>0){
                new LocalDeviceAuditService(context).createDeviceAuditEntry("Printers found while auto searching printers.", "M", "P");
                // With a remembered MAC, the found printer with the same MAC (case ignored) gives
                // its current IP. For "PTK" requests it goes into the kitchen IP field and for all
                // other types into the receipt IP field, replacing the stored address with the one
                // just seen on the network.
                if(!AppUtil.isBlankCheckNullStr(lastSelectedPrinterMac)){
                    for(PrinterData p : afterSearchPrintersList){
                        if(lastSelectedPrinterMac.equalsIgnoreCase(p.getMacAddress())){
                            if("PTK".equalsIgnoreCase(printReqResponse.getPrinterType()))
                                printReqResponse.setKitchenPrinterIp(p.getPrinterIp());
                            else
                                printReqResponse.setPrinterIp(p.getPrinterIp());
                            break;
                        }
                    }
                    // If both IP fields are blank at this point, the request goes back without a
                    // second attempt. Otherwise an audit entry naming the MAC is written and
                    // execution goes on to the reprint check.
                    if(AppUtil.isBlank(printReqResponse.getPrinterIp()) && AppUtil.isBlank(printReqResponse.getKitchenPrinterIp())){
                        return printReqResponse;
                    }else{
                        new LocalDeviceAuditService(context).createDeviceAuditEntry("Last selected print not found while auto searching. lastSelectedPrinterMac-"+ lastSelectedPrinterMac+"", "M", "P");
                    }
                }else{
                    // Without a remembered MAC, both IP fields are cleared, so the next
                    // printReceipt call treats the request as unaddressed and picks printers from
                    // the configuration again.
                    printReqResponse.setKitchenPrinterIp("");
                    printReqResponse.setPrinterIp("");
                }
                // Only receipt ("PTR") requests are printed again. For other types the updated IP
                // fields stay on the request, but the first response is returned.
                if("PTR".equalsIgnoreCase(printReqResponse.getPrinterType())) {
                    // The reused request still has "Y" as the fourth element of its print result
                    // and its list of failed IPs, which printReceipt's "PTR" branch uses to pick
                    // those printers again once the IP fields are blank.
                    printResponse = printReceipt(printReqResponse, context, callMobileApp, userId);
                }
            }else{
                new LocalDeviceAuditService(context).createDeviceAuditEntry("No printer found while auto searching printers", "M", "P");
            }
        }
        // Both the first and the retried result are the same request object, so the caller always
        // gets back the object it passed in.
        return  printResponse;
    }

    /**
     * Chooses where a request prints and runs it. When both IP fields are blank, it loads the
     * configured printers for the request type. One printer is written straight into the request,
     * several are narrowed by kitchen-screen mode, the waiter default, the default flag or earlier
     * failures, and none ends with a setup message. A remaining list is printed printer by
     * printer; with no list, the single IP already on the request is used.
     */
    private static PrintReqResponse printReceipt(PrintReqResponse printReqResponse, Context context, String callMobileApp, int userId){
        // resp starts as the request itself, and every reassignment below gets that same object
        // back from proceedToPrint.
        PrintReqResponse resp = printReqResponse;
        ArrayList<PrinterData> applicablePrinters = null;
        // A request that already has a receipt or kitchen IP skips selection entirely and goes
        // straight to the single-target branch at the end.
        if(AppUtil.isBlank(printReqResponse.getPrinterIp()) && AppUtil.isBlank(printReqResponse.getKitchenPrinterIp())) {
            // isCheck4Stations is passed on as getPrinterList's menu-station request, which is
            // honoured only for "PTK" on devices that are not kitchen screens.
            applicablePrinters = new LocalPrinterServiceExt(context).getPrinterList(printReqResponse.getPrinterType(), printReqResponse.isCheck4Stations());
            // With exactly one printer, its IP and the matching font size go on the request: the
            // kitchen font for "PTK" and the invoice font otherwise. The list is then dropped, so
            // the single-target path below prints to that IP.
            if (applicablePrinters.size() == 1) {
                if("PTK".equalsIgnoreCase(printReqResponse.getPrinterType())) {
                    printReqResponse.setKitchenPrinterIp(applicablePrinters.get(0).getPrinterIp());
                    printReqResponse.setPrinterFontSize(applicablePrinters.get(0).getFontSizeKitchen());
                }else {
                    printReqResponse.setPrinterIp(applicablePrinters.get(0).getPrinterIp());
                    printReqResponse.setPrinterFontSize(applicablePrinters.get(0).getFontSizeInvoice());
                }
                // A PDF printer is not printed to here. The list and the pdf flag go back with
                // result {"N", ""} for the caller to handle.
                if("Y".equalsIgnoreCase(applicablePrinters.get(0).getPdfPrinter())){
                    printReqResponse.setPrinterList(applicablePrinters);
                    printReqResponse.setPrintResult(new String[]{"N", ""});
                    printReqResponse.setPdfPrinter(true);
                    return printReqResponse;
                }
                applicablePrinters = null;
            } else if (applicablePrinters.size() > 1) {
                // The waiter's default printer MAC is looked up only when the call comes from
                // "WT". For any other caller defaultPrinterMac stays null.
                boolean fromWaiter = "WT".equalsIgnoreCase(callMobileApp);
                String defaultPrinterMac = fromWaiter? new LocalWaiterService(context).getDefaultPrinterMacAddress(userId) : null;

                // On a kitchen-screen device one kitchen IP is chosen. With a waiter default, the
                // loop stops at the printer whose MAC matches; if none matches, the IP stays ""
                // and the font size stays 0. Without a default, every pass writes the first
                // printer's values, so the first printer wins.
                if (AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(context)){
                    String printerIp = "";
                    int printerFontSize = 0;
                    for(PrinterData p : applicablePrinters){
                        if(fromWaiter && AppUtil.isNotBlank( defaultPrinterMac)) {
                            if (defaultPrinterMac.equalsIgnoreCase(p.getMacAddress())) {
                                printerIp = p.getPrinterIp();
                                printerFontSize = p.getFontSizeKitchen();
                                break;
                            }
                        }else{
                            printerIp = applicablePrinters.get(0).getPrinterIp();
                            printerFontSize = applicablePrinters.get(0).getFontSizeKitchen();
                        }
                    }
                    printReqResponse.setKitchenPrinterIp(printerIp);
                    printReqResponse.setPrinterFontSize(printerFontSize);
                    // Dropping the list sends the kitchen request down the single-target path with
                    // the IP chosen above.
                    applicablePrinters = null;

                } else if ("PTR".equalsIgnoreCase(printReqResponse.getPrinterType())){
                    ArrayList<PrinterData> selectedDefaultPrinter = new ArrayList<>();
                    for(PrinterData p : applicablePrinters){
                        if(fromWaiter && AppUtil.isNotBlank( defaultPrinterMac)) {
                            if (defaultPrinterMac.equalsIgnoreCase(p.getMacAddress())) {
                                selectedDefaultPrinter.add(p);
                                break;
                            }
                        }else if("Y".equalsIgnoreCase(p.getDefaultPrinterFlag())){
                            selectedDefaultPrinter.add(p);
                            break;
                        }else if("Y".equalsIgnoreCase( AppUtil.getValAtIndex(printReqResponse.getPrintResult(), 3))
                                && printReqResponse.getListPrintFailedIps()!=null ){
                            for( String pIp :printReqResponse.getListPrintFailedIps()){
                                if( pIp.equalsIgnoreCase( p.getPrinterIp())){
                                    selectedDefaultPrinter.add(p);
                                }
                            }
                        }
                    }
                    // with no selection and no waiter default printer, all applicable printers are kept
                    if(selectedDefaultPrinter.size()!=0 || !AppUtil.isBlankCheckNullStr(defaultPrinterMac))
                        applicablePrinters = selectedDefaultPrinter;

                    // A cash drawer request that still matches several printers opens no drawer.
                    // The list goes back with result {"N", ""} instead.
                    if( printReqResponse.isOpenCashDrawerRequest() && applicablePrinters!=null && applicablePrinters.size()>1){
                        printReqResponse.setPrinterList(applicablePrinters);
                        printReqResponse.setPrintResult(new String[]{"N", ""});
                        return printReqResponse;
                    }
                }else if(!printReqResponse.isAllowToReprint()){
                    printReqResponse.setPrinterList(applicablePrinters);
                    printReqResponse.setPrintResult(new String[]{"N", ""});
                    return printReqResponse;
                }else{
                    applicablePrinters = null;
                }
            } else{
                // No configured printer of the requested type ends here with the setup message.
                printReqResponse.setPrintResult(new String[]{"N", "Could not print. Please complete the printer setup."});
                return printReqResponse;
            }
        }
        if (applicablePrinters != null) {
            // lastFailedResult stays null while every printer succeeds, which leaves the last
            // printer's result on resp.
            String[] lastFailedResult = null;
            ArrayList<String> printFailedIps = new ArrayList<>();

            for( PrinterData p : applicablePrinters){
                // Only the "PTR" branch above leaves a list here, so the receipt IP and the
                // invoice font size are the fields switched for each printer tried.
                resp.setPrinterIp(p.getPrinterIp());
                resp.setPrinterFontSize(p.getFontSizeInvoice());
                // For drawer requests each printer's result replaces the one before, so only the
                // last printer's "Y" or "N" remains.
                if (resp.isOpenCashDrawerRequest()) {
                    resp.setPrintResult(new String[]{new LocalPrinterServiceExt(context).openCashDrawer(p.getPrinterIp()), ""});
                }else {
                    resp = proceedToPrint(resp, context);
                    // IPs whose result has "Y" as the fourth element go into printFailedIps, the
                    // list the next "PTR" selection reads.
                    if ("Y".equalsIgnoreCase(AppUtil.getValAtIndex(resp.getPrintResult(), 3)))
                        printFailedIps.add(resp.getPrinterIp());

                    // A result whose first element is not "Y" is kept, so after the loop the last
                    // failure wins over any success. If printer A fails and printer B succeeds,
                    // resp ends with A's result.
                    if (!"Y".equalsIgnoreCase(AppUtil.getValAtIndex(resp.getPrintResult(), 0)))
                        lastFailedResult = resp.getPrintResult();
                }
            }
            if(lastFailedResult!=null)
                resp.setPrintResult(lastFailedResult);
            // The failed list is replaced only when new failures occurred; otherwise the list from
            // before stays on the request.
            if(printFailedIps.size()>0)
                resp.setListPrintFailedIps(printFailedIps);
        } else{
            // On the single-target path the drawer is opened at the receipt IP only; the kitchen
            // IP is not used for drawer requests.
            if (printReqResponse.isOpenCashDrawerRequest()) {
                printReqResponse.setPrintResult(new String[]{new LocalPrinterServiceExt(context).openCashDrawer(printReqResponse.getPrinterIp()), ""});
            }else{
                resp = proceedToPrint(printReqResponse, context);
            }
        }

        return resp;
    }

    /**
     * Has three outcomes: it returns without printing, forwards the request to the order manager,
     * or prints locally. Every branch returns the object it received.
     */
    private static PrintReqResponse proceedToPrint(PrintReqResponse printReqResponse, Context context){
        // This branch covers a kitchen print of a whole, unsplit order that has no unprinted items
        // and is not yet allowed to reprint. The request is marked reprint-allowed and returned
        // with {"N", ""} without printing. A second call with the same object skips this branch
        // because the flag is now set.
        if( !AppUtil.isBlank(printReqResponse.getKitchenPrinterIp())
                && AppUtil.isBlankCheckNullStr( printReqResponse.getOddUIDToPrint())
                && printReqResponse.getListSplitedOdUIDs()==null
                && !DatabaseManager.getInstance(context).getOrderDetailDBHandler().isNotPrintedItemsExists(printReqResponse.getOrdUID())
                && !printReqResponse.isAllowToReprint()){

            printReqResponse.setAllowToReprint(true);
            printReqResponse.setPrintResult(new String[]{"N", ""});
            return printReqResponse;

        }else if( !AndroidAppUtil.isOrderManagerLoggedIn(context) && new LocalPrinterService(context).isUSBPrinter(printReqResponse)){
            return new LocalPrinterServiceExt(context).sendPrintRequestToOrderManager(printReqResponse);

        } else{
            LocalOrderService ls = new LocalOrderService(context);
            // With a split list, each split order UID is loaded and printed on its own. Each
            // printData call overwrites the print result, so the one returned belongs to the last
            // split.
            if(printReqResponse.getListSplitedOdUIDs()!=null){
                for ( String odUId :printReqResponse.getListSplitedOdUIDs()){
                    OrderData orderData =  ls.getOrderDataByOdUID(odUId) ;
                    printData( printReqResponse, context, orderData);
                }
            }else{
                OrderData orderData =  ls.getOrderDataByOdUID(printReqResponse.getOrdUID()) ;
                printData( printReqResponse, context, orderData);
            }

            return printReqResponse;
        }
    }

    /**
     * Builds a PrintReceiptPosTask from the loaded order's UID and ID plus every option on the
     * request, then stores the array it returns as the print result. Any Throwable, including one
     * caused by a null orderData, becomes {"N", message} and is logged, so no failure reaches the
     * caller.
     */
    private static void printData(PrintReqResponse printReqResponse, Context context, OrderData orderData) {
        try {
            // The order UID and ID come from the loaded order, not from the request, so each split
            // task gets the order loaded for its own UID.
            PrintReceiptPosTask pt = new PrintReceiptPosTask(context, orderData.getOrdUID(),
                    orderData.getOrderId(), printReqResponse.getOrderPart(),
                    printReqResponse.getPrinterIp(), printReqResponse.getKitchenPrinterIp(),
                    printReqResponse.getPrinterFontSize(),
                    printReqResponse.isOrderFromPos(),
                    printReqResponse.isMerchantCopy(),
                    printReqResponse.isBoth(),
                    printReqResponse.getSplitList(),
                    printReqResponse.isSplitBill(),
                    printReqResponse.getOddUIDToPrint(),
                    printReqResponse.isPrintReceipt4OrderSplit(), printReqResponse.isReprintPrintFailedItems(), printReqResponse.isAutoPrintRequest(), printReqResponse.isAllowToReprint());

            printReqResponse.setPrintResult(pt.printReceipt());

        } catch (Throwable e) {
            // getMessage may be null, which gives a result of {"N", null}.
            printReqResponse.setPrintResult(new String[]{"N", e.getMessage()});
            AppLoggingUtility.logError(context, e, "LocalPrinterServiceExt: printData:  ");
        }
    }
    /**
     * Stores the set under "setSelectedPrinterTypes" in the private "iMenu4u" preferences file.
     * commit writes synchronously and its boolean result is ignored. Passing null has the same
     * effect as removing the key.
     */
    public void saveSelectedPrinterTypes(Set<String> printTypes) {
        SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("setSelectedPrinterTypes", printTypes);
        editor.commit();
    }

    /**
     * Returns an empty HashSet when nothing has been saved. Copy the returned set before changing
     * it, because SharedPreferences does not allow edits to the instance it hands out.
     */
    public Set<String> getSelectedPrinterTypes() {
        SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return prefs.getStringSet("setSelectedPrinterTypes",  new HashSet<String>());
    }

    /**
     * After removal, getSelectedPrinterTypes returns an empty set again.
     */
    public void removeSelectedPrinterTypes() {
        SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("setSelectedPrinterTypes");
        editor.commit();
    }

    @Override
    public void updatePrinterData(PrinterData printerData, boolean syncFlag) {
        super.updatePrinterData(printerData, syncFlag);
    }

    public void disablePrintersByBrand(String printerBrand) {
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().disablePrintersByBrand(printerBrand );
    }

    /**
     * Registers a Bluetooth device as a "Hoin" printer only when its name contains "printer", case
     * ignored, so "BT-Printer-01" qualifies and "Headset" does not. Returns true when a record was
     * created or updated, and false after only auditing a device that did not qualify.
     */
    public boolean addNewHoinPrinter_BT(BluetoothDevice blDevice) {

        String defaultBTNameStartWith = "printer";

        if(AndroidAppUtil.getStringValue(blDevice.getName()).toLowerCase().contains(defaultBTNameStartWith.toLowerCase())) {
            new LocalDeviceAuditService(context).createDeviceAuditEntry("Bluetooth Printer device found - " + blDevice.getName(), "M", "P");
            // The Bluetooth address is stored as both MAC and IP, so later lookups by IP, such as
            // getPrinterData, find this record by its address.
            PrinterData printerData = getPrinterDataByMacAddress(blDevice.getAddress());
            if(printerData!=null){
                printerData.setServerPrinterId(0);
                printerData.setPrinterIp(blDevice.getAddress());
                printerData.setMacAddress(blDevice.getAddress());
                printerData.setStatus("E");
                printerData.setPrinterPort("");
                printerData.setPrinterBrand("Hoin");
                printerData.setPrinterName(blDevice.getName());
                printerData.setPrinterModel(blDevice.getName());
                // updatePrinter receives only the app printer ID, IP, status "E" and model; the
                // other fields set above change only the in-memory object.
                new LocalPrinterService(context).updatePrinter( printerData.getAppPrinterId(), printerData.getPrinterIp(), "E", printerData.getPrinterModel());
                new LocalDeviceAuditService(context).createDeviceAuditEntry("Hoin Bluetooth Printer Updated. Name:" + printerData.getPrinterName() + ", MAC Address:" + printerData.getMacAddress(), "M", "J");
            }else {            // create record with  default values
                // New record defaults: 2-inch paper, type "PTA", port "9100", 43 characters per
                // line for invoice and kitchen, 20 for kitchen menu lines, font sizes from 1 to 3,
                // extra top and bottom spacing of 2, and DHCP off.
                printerData = new PrinterData();
                printerData.setPrinterIp(blDevice.getAddress());
                printerData.setMacAddress(blDevice.getAddress());
                printerData.setStatus("E");
                printerData.setPrintPaperSizeInInch(2);
                printerData.setServerPrinterId(0);
                printerData.setPrinterPort("9100");
                printerData.setPrinterBrand("Hoin");
                printerData.setPrinterType("PTA");
                printerData.setPrinterName(blDevice.getName());
                printerData.setPrinterModel(blDevice.getName());
                printerData.setCharPerLineInvoice(43);
                printerData.setColor("N");
                printerData.setHideFontSize("N");
                printerData.setFontSizeInvoice(1);
                printerData.setFontSizeIds(1);
                printerData.setFontSizeKitchen(1);
                printerData.setFontSize4TableNo4KitchenReceipt(2);
                printerData.setFontMenuSize(3);
                printerData.setFontModifiableOption(2);
                printerData.setCharPerLineKitchen(43);
                printerData.setCharPerLineKitchenMenu(20);
                printerData.setCharPerLineKitchenMenuModifiableOption(43);
                printerData.setExtraTopSpacing(2);
                printerData.setExtraBottomSpacing(2);
                printerData.setEnableDHCP("N");
                // The ID returned by createPrinterRecord becomes the local app printer ID of this
                // record.
                printerData.setAppPrinterId(new LocalPrinterService(context).createPrinterRecord(printerData));
                new LocalDeviceAuditService(context).createDeviceAuditEntry("New Hoin Printer added. Default Configurations are not found for this model. Name:" + printerData.getPrinterName() + ", MAC Address:" + printerData.getMacAddress(), "M", "P");
            }
            return  true;
        }else{
            new LocalDeviceAuditService(context).createDeviceAuditEntry("Bluetooth device found - " + blDevice.getName(), "M", "P");
            return  false;
        }
    }

    /**
     * Registers a DomiPos network printer found by discovery. It is keyed by MAC, and the reported
     * type is used as both name and model. Returns the stored or newly inserted object either way.
     */
    public PrinterData addNewDomiPosPrinter(DeviceInfo d) {

        PrinterData printerData = getPrinterDataByMacAddress(d.mac);

        // An existing record gets port "9100", brand and new identity fields in memory, while only
        // its ID, IP, status "E" and model are passed to updatePrinter. The caller receives the
        // updated object.
        if(printerData !=null){ //update printer for IP address, Name, Model, MAC address
            printerData.setServerPrinterId(0);
            printerData.setPrinterIp(d.ip);
            printerData.setMacAddress(d.mac);
            printerData.setStatus("E");
            printerData.setPrinterPort("9100");
            printerData.setPrinterBrand("DomiPos");
            printerData.setPrinterName(d.type);
            printerData.setPrinterModel(d.type);
            new LocalPrinterService(context).updatePrinter( printerData.getAppPrinterId(), printerData.getPrinterIp(), "E", printerData.getPrinterModel());

            new LocalDeviceAuditService(context).createDeviceAuditEntry("New Printer Configuration Added. Default configurations found. IP:" + printerData.getPrinterIp() + ", ModelName:" + printerData.getPrinterModel() + ", MAC Address:" + printerData.getMacAddress(), "M", "P");

        }else {
            // create record with  default values
            printerData = new PrinterData();
            // New record defaults match the other brands, except that no paper size or spacing is
            // set and the modifier and table-number fonts are 1.
            printerData.setPrinterIp(d.ip);
            printerData.setMacAddress(d.mac);
            printerData.setStatus("E");
            printerData.setServerPrinterId(0);
            printerData.setPrinterPort("9100");
            printerData.setPrinterBrand("DomiPos");
            printerData.setPrinterType("PTA");
            printerData.setPrinterName(d.type);
            printerData.setPrinterModel(d.type);
            printerData.setFontSizeInvoice(1);
            printerData.setCharPerLineInvoice(43);
            printerData.setColor("N");
            printerData.setHideFontSize("N");
            printerData.setFontSizeKitchen(1);
            printerData.setCharPerLineKitchen(43);
            printerData.setFontMenuSize(3);
            printerData.setCharPerLineKitchenMenu(20);
            printerData.setFontModifiableOption(1);
            printerData.setFontSize4TableNo4KitchenReceipt(1);
            printerData.setCharPerLineKitchenMenuModifiableOption(43);
            printerData.setEnableDHCP("N");
            printerData.setAppPrinterId(new LocalPrinterService(context).createPrinterRecord(printerData));

            new LocalDeviceAuditService(context).createDeviceAuditEntry("New EPSON Printer Configuration added. Default Configurations are not found for this model. IP:" + printerData.getPrinterIp() + ", ModelName:" + printerData.getPrinterModel() + ", MAC Address:" + printerData.getMacAddress(), "M", "P");
        }

        return  printerData;
    }

    /**
     * Registers a Star printer from its PortInfo or, when portInfo is null, an Epson printer from
     * the discovery DeviceInfo; with both null the ternaries throw NullPointerException. A record
     * already stored for the MAC gets only a new name, model and IP. Otherwise the object from
     * getDefaultPrinterConfigByModel is used, and failing that, hard-coded defaults.
     */
    public PrinterData addNewStarPrinter(PortInfo portInfo,  com.epson.epos2.discovery.DeviceInfo ei) {

        String macAddress = portInfo != null ? portInfo.getMacAddress() : ei.getMacAddress();
        String modelName = portInfo != null ? portInfo.getModelName() : ei.getDeviceName();
        // The IP is the part of the Star port name after its first colon, so "TCP:host" gives
        // "host". A port name with no colon throws ArrayIndexOutOfBoundsException.
        String printerIp = portInfo != null ? portInfo.getPortName().split(":")[1] : ei.getIpAddress();
        // The brand is "Star" exactly when portInfo is non-null, and "Epson" otherwise. These are
        // the strings openCashDrawer later switches on.
        String printerBrand = portInfo != null ? "Star" : "Epson";

        PrinterData printerData = getPrinterDataByMacAddress(macAddress);

        // An existing record is updated in place, with no insert, and keeps its app printer ID and
        // its layout values.
        if(printerData !=null){ //update printer for IP address, Name, Model, MAC address
            printerData.setPrinterName(modelName);
            printerData.setPrinterModel(modelName);
            printerData.setPrinterIp(printerIp);
            printerData.setStatus("E");
            new LocalPrinterService(context).updatePrinter( printerData.getAppPrinterId(), printerData.getPrinterIp(), "E", modelName);

            new LocalDeviceAuditService(context).createDeviceAuditEntry("Printer config already exists. Updated IP Address. IP:" + printerIp + ", ModelName:" + modelName + ", MAC Address:" + macAddress, "M", "P");

        }else {
            // check if there is any default config for that model
            printerData = DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getDefaultPrinterConfigByModel(modelName);
            // A model default gets this printer's identity and brand but keeps its own layout
            // values. It is inserted as a new record at the end of the branch.
            if (printerData != null) {
                printerData.setServerPrinterId(0);
                printerData.setPrinterIp(printerIp);
                printerData.setMacAddress(macAddress);
                printerData.setStatus("E");
                // The port is cleared for both brands. openCashDrawer reaches Star through "TCP:"
                // plus the IP and Epson through the IP alone.
                printerData.setPrinterPort("");
                printerData.setPrinterBrand(printerBrand);
                printerData.setPrinterName(modelName);
                printerData.setPrinterModel(modelName);
                new LocalDeviceAuditService(context).createDeviceAuditEntry("New Printer Configuration Added. Default configurations found. IP:" + printerIp + ", ModelName:" + modelName + ", MAC Address:" + macAddress, "M", "P");
            } else {
                if (portInfo != null) { // add default configuration for Star printer
                    new LocalDeviceAuditService(context).createDeviceAuditEntry("New Printer Configuration added. Default Configurations are not found for this model. IP:" + printerIp + ", ModelName:" + modelName + ", MAC Address:" + macAddress, "M", "P");

                    printerData = new PrinterData();
                    printerData.setServerPrinterId(0);
                    printerData.setPrinterIp(printerIp);
                    printerData.setMacAddress(macAddress);
                    printerData.setStatus("E");
                    printerData.setPrinterPort("");
                    printerData.setPrinterBrand(printerBrand);
                    printerData.setPrinterType("PTA");
                    printerData.setPrinterName(modelName);
                    printerData.setPrinterModel(modelName);
                    // The model index from ModelCapability chooses raster ("R") or line ("L")
                    // command mode and the font scale. Line mode uses values 1 to 3, and raster
                    // mode uses 24 for every font. Index 2 also gets 4-inch paper, 41 characters
                    // per invoice line and type "PTR".
                    int modelIndex = ModelCapability.getModel(printerData.getPrinterModel());
                    boolean isRasterModeSupported = ModelCapability.canPrintRasterReceiptSample(modelIndex);
                    printerData.setPrintCommandMode(isRasterModeSupported ? "R" : "L");
                    // Star defaults set hide-font-size and color to "Y", where the other brands'
                    // defaults use "N".
                    printerData.setHideFontSize("Y");

                    printerData.setCharPerLineInvoice(43);
                    printerData.setColor("Y");
                    printerData.setCharPerLineKitchen(43);
                    printerData.setCharPerLineKitchenMenu(20);
                    printerData.setCharPerLineKitchenMenuModifiableOption(43);
                    printerData.setEnableDHCP("N");

                    if (!isRasterModeSupported) { // line mode font settings
                        printerData.setFontSizeInvoice(1);
                        printerData.setFontSizeIds(1);
                        printerData.setFontSizeKitchen(1);
                        printerData.setFontSize4TableNo4KitchenReceipt(2);
                        printerData.setFontMenuSize(3);
                        printerData.setFontModifiableOption(2);
                    }else{ // raster mode font settings
                        printerData.setFontSizeInvoice(24);
                        printerData.setFontSizeIds(24);
                        printerData.setFontSizeKitchen(24);
                        printerData.setFontMenuSize(24);
                        printerData.setFontModifiableOption(24);
                        printerData.setFontSize4TableNo4KitchenReceipt(24);
                    }
                    if (modelIndex == 2){
                        printerData.setPrintPaperSizeInInch(4);
                        printerData.setCharPerLineInvoice(41);
                        printerData.setPrinterType("PTR");
                    }

                } else {
                    new LocalDeviceAuditService(context).createDeviceAuditEntry("New EPSON Printer Configuration added. Default Configurations are not found for this model. IP:" + printerIp + ", ModelName:" + modelName + ", MAC Address:" + macAddress, "M", "P");

                    // An Epson printer without stored defaults gets line-style font values, type
                    // "PTA" and an empty port.
                    printerData = new PrinterData();
                    printerData.setPrinterIp(printerIp);
                    printerData.setMacAddress(macAddress);
                    printerData.setStatus("E");
                    printerData.setServerPrinterId(0);
                    printerData.setPrinterPort("");
                    printerData.setPrinterBrand(printerBrand);
                    printerData.setPrinterType("PTA");
                    printerData.setPrinterName(modelName);
                    printerData.setFontSizeInvoice(1);
                    printerData.setCharPerLineInvoice(43);
                    printerData.setPrinterModel(modelName);
                    printerData.setColor("N");
                    printerData.setHideFontSize("N");
                    printerData.setFontSizeKitchen(1);
                    printerData.setCharPerLineKitchen(43);
                    printerData.setFontMenuSize(3);
                    printerData.setCharPerLineKitchenMenu(20);
                    printerData.setFontModifiableOption(1);
                    printerData.setFontSize4TableNo4KitchenReceipt(1);
                    printerData.setCharPerLineKitchenMenuModifiableOption(43);
                    printerData.setEnableDHCP("N");
                }
            }
            // Every path that found no existing MAC record inserts here, the model-default case
            // included, and keeps the returned ID on the object.
            printerData.setAppPrinterId(new LocalPrinterService(context).createPrinterRecord(printerData));
        }

        return  printerData;
    }

    /**
     * Registers a Rongta Wi-Fi printer under brand "iMenu4u", keyed by MAC and set to Wi-Fi mode.
     * The name is "iMenu4uPrinter-" followed by the last two characters of the MAC, so a MAC
     * ending in "A2" gives "iMenu4uPrinter-A2"; a MAC shorter than two characters throws. Returns
     * the stored or new object.
     */
    public PrinterData addNewRongtaPrinter(IpScanner.DeviceBean d) {

        PrinterData printerData = getPrinterDataByMacAddress(d.getMacAddress());
        String iMenu4uPrinterName = "iMenu4uPrinter-"+d.getMacAddress().substring(d.getMacAddress().length()-2);
        if(printerData !=null){ //update printer for IP address, Name, Model, MAC address
            printerData.setServerPrinterId(0);
            printerData.setPrinterIp(d.getDeviceIp());
            printerData.setMacAddress(d.getMacAddress());
            printerData.setStatus("E");
            // The port reported by the scan is stored as text, so port 9100 becomes "9100".
            printerData.setPrinterPort(String.valueOf(d.getDevicePort()));
            printerData.setPrinterBrand("iMenu4u");
            printerData.setPrinterName(iMenu4uPrinterName);
            printerData.setPrinterModel("iMenu4uPrinter");
            printerData.setEnableDHCP(printerData.getEnableDHCP());
            printerData.setPrinterMode(AndroidAppConstants.PRINTER_MODE_Wifi);//0 for Wifi
            // The mode is written through updatePrinterMode because updatePrinter receives only
            // ID, IP, status and, here, the printer name.
            updatePrinterMode(printerData.getAppPrinterId(), AndroidAppConstants.PRINTER_MODE_Wifi);
            new LocalPrinterService(context).updatePrinter( printerData.getAppPrinterId(), printerData.getPrinterIp(), "E", printerData.getPrinterName());
            new LocalDeviceAuditService(context).createDeviceAuditEntry("Rongta Wifi Printer Updated. Name:" + printerData.getPrinterName() + ", MAC Address:" + printerData.getMacAddress(), "M", "J");

        }else {
            // create record with  default values
            printerData = new PrinterData();
            printerData.setPrinterIp(d.getDeviceIp());
            printerData.setMacAddress(d.getMacAddress());
            printerData.setStatus("E");
            printerData.setPrintPaperSizeInInch(2);
            printerData.setServerPrinterId(0);
            printerData.setPrinterPort("9100");
            printerData.setPrinterBrand("iMenu4u");
            printerData.setPrinterType("PTA");
            printerData.setPrinterName(iMenu4uPrinterName);
            printerData.setPrinterModel("iMenu4uPrinter");
            printerData.setCharPerLineInvoice(43);
            printerData.setColor("N");
            printerData.setHideFontSize("N");
            printerData.setFontSizeInvoice(1);
            printerData.setFontSizeIds(1);
            printerData.setFontSizeKitchen(1);
            printerData.setFontSize4TableNo4KitchenReceipt(2);
            printerData.setFontMenuSize(3);
            printerData.setFontModifiableOption(2);
            printerData.setCharPerLineKitchen(43);
            printerData.setCharPerLineKitchenMenu(20);
            printerData.setCharPerLineKitchenMenuModifiableOption(43);
            printerData.setExtraTopSpacing(2);
            printerData.setExtraBottomSpacing(2);
            printerData.setEnableDHCP("N");
            printerData.setPrinterMode(AndroidAppConstants.PRINTER_MODE_Wifi);//0 for Wifi
            // Each new record calls setCustomerReceiptConfig, which inserts its own customer
            // receipt row, so every new printer gets a separate layout row.
            CustomerReceiptData customerReceiptData = setCustomerReceiptConfig();
            // The layout is also kept on the printer record as JSON made by a plain Gson instance.
            printerData.setPrintConfigJson(new Gson().toJson(customerReceiptData));
            printerData.setAppPrinterId(new LocalPrinterService(context).createPrinterRecord(printerData));
            new LocalDeviceAuditService(context).createDeviceAuditEntry("New Rongta Printer added. Default Configurations are not found for this model. Name:" + printerData.getPrinterName() + ", MAC Address:" + printerData.getMacAddress(), "M", "P");
        }
        return  printerData;
    }

    /**
     * Builds the default receipt layout, inserts it into the customer receipt table and returns it
     * with the new row ID. Header alignment is 4 and every other section uses 2. Weights are 1
     * except menu details at 0. Font sizes run from 23 for menu options to 30 for the header. Menu
     * details allow 2 lines and the other sections 1. Image widths are 62 and 70 for 2-inch and
     * 3-inch paper.
     */
    public CustomerReceiptData setCustomerReceiptConfig() {
        // The logo URL is resolved for the facility ID held in the cached app state.
        String logoName = AndroidAppUtil.getRestoLogoUrl(context, RestoAppCache.getAppState(context).getFacilityId());
        // Alignments and weights are stored as strings, so 4 becomes "4".
        String headerAlignment = String.valueOf(4);
        String headerFontWeight = String.valueOf(1);
        String custInfoAlignment = String.valueOf(2);
        String custInfoFontWeight = String.valueOf(1);
        String menuDetailsAlignment = String.valueOf(2);
        String menuDetailsFontWeight = String.valueOf(0);
        String billDetailsAlignment = String.valueOf(2);
        String billDetailsFontWeight = String.valueOf(1);
        String footerAlignment = String.valueOf(2);
        String footerFontWeight = String.valueOf(1);
        CustomerReceiptData customerReceiptData = new CustomerReceiptData();
        customerReceiptData.setLogoPath(logoName);
        customerReceiptData.setFontName("poppins_regular.ttf");
        customerReceiptData.setHeaderAlignment(headerAlignment);
        customerReceiptData.setHeaderFontSize("30");
        customerReceiptData.setHeaderFontWeight(headerFontWeight);
        customerReceiptData.setHeaderNoOfLines(1);
        customerReceiptData.setCustInfoAlignment(custInfoAlignment);
        customerReceiptData.setCustInfoFontSize("29");
        customerReceiptData.setCustInfoFontWeight(custInfoFontWeight);
        customerReceiptData.setCustInfoNoOfLines(1);
        customerReceiptData.setMenuDetailsAlignment(menuDetailsAlignment);
        customerReceiptData.setMenuDetailsFontSize("28");
        customerReceiptData.setMenuDetailsFontWeight(menuDetailsFontWeight);
        customerReceiptData.setMenuDetailsNoOfLines(2);
        customerReceiptData.setBillDetailsAlignment(billDetailsAlignment);
        customerReceiptData.setBillDetailsFontSize("28");
        customerReceiptData.setBillDetailsFontWeight(billDetailsFontWeight);
        customerReceiptData.setBillDetailsNoOfLines(1);
        customerReceiptData.setFooterAlignment(footerAlignment);
        customerReceiptData.setFooterFontSize("28");
        customerReceiptData.setFooterFontWeight(footerFontWeight);
        customerReceiptData.setFooterNoOfLines(1);
        customerReceiptData.setMenuOptionFontSize("23");
        customerReceiptData.setImgWidthFor2inch(62);
        customerReceiptData.setImgWidthFor3inch(70);
        // Every call inserts a new row, and the returned object carries that row's ID.
        customerReceiptData.setCustomerReceiptId(DatabaseManager.getInstance(context).getCustomerReceiptDBHandler().createCustomerReceiptRecord(customerReceiptData));
        return customerReceiptData;
    }

    /**
     * Looks up the MAC column. Bluetooth paths pass the Bluetooth address here and the USB path
     * passes this device's own ID.
     */
    public PrinterData getPrinterDataByMacAddress(String macAddress) {
        return DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPrinterDataByMacAddress(macAddress);
    }

    /**
     * Sends the record's DHCP setting to an "iMenu4u" printer and returns a message to display. It
     * is a success text saying enabled or disabled, a not-connected text, or "" for any other
     * brand or after an exception, which is only logged.
     */
    public String enableDhcp(PrinterData printerData) {
        String msg = "";
        try {
            // This brand comparison is case-sensitive, unlike the equalsIgnoreCase check in
            // startPrint.
            if("iMenu4u".equals(printerData.getPrinterBrand())) {
                // The connect, configure and disconnect sequence holds RongtaPrinterHelper's lock,
                // so it cannot interleave with openCashDrawer or other code synchronized on that
                // lock. wait(30000) releases the lock while waiting and returns when notified or
                // after 30 seconds.
                synchronized (RongtaPrinterHelper.getLock()) {
                    final RTPrinter rtPrinter = RongtaPrinterHelper.getInstance(context).getRtPrinter();
                    // An attempt that is already connecting is waited on rather than started
                    // again. A disconnected printer is connected by stored IP and parsed port in
                    // Wi-Fi mode, or through the USB connect call for any other mode, then waited
                    // on if it is still connecting.
                    if (ConnectStateEnum.Connecting.equals(rtPrinter.getConnectState())) {
                        RongtaPrinterHelper.getLock().wait(30000);
                    } else if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                        if (printerData.getPrinterMode() == AndroidAppConstants.PRINTER_MODE_Wifi) {
                            RongtaPrinterHelper.getInstance(context).connectToRongtaPrinter(rtPrinter, printerData.getPrinterIp(), AppUtil.parseInt(printerData.getPrinterPort()));
                        } else { //USB
                            RongtaPrinterHelper.getInstance(context).connectToRongtaPrinter4Usb(rtPrinter, printerData);
                        }
                        if (ConnectStateEnum.Connecting.equals(rtPrinter.getConnectState())) {
                            RongtaPrinterHelper.getLock().wait(30000);
                        }
                    }
                    // The state is checked again because a wait can end by timeout while the
                    // printer is still not connected.
                    if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                        msg = "Printer not connected. Please try again.";
                    } else {
                        RongtaPrinterUtil.enableDhcp(rtPrinter, printerData.getEnableDHCP());
                        // The printer is disconnected right after the setting is sent, so each
                        // call opens a fresh connection.
                        RongtaPrinterHelper.getInstance(context.getApplicationContext()).disconnect(rtPrinter);
                        msg = "Y".equalsIgnoreCase(printerData.getEnableDHCP()) ? "DHCP enabled successfully." : "DHCP disabled successfully.";
                    }
                }
            }
        } catch (Throwable e) {
            AppLoggingUtility.logError(context, "EnableDhcp: " + e.getMessage());
        }

        return msg;
    }

    public void updateDhcpStatus(int appPrinterId, String dhcpStatus) {
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().updateDhcpStatus(appPrinterId, dhcpStatus);
    }

    /**
     * Opens the cash drawer of the printer stored for the given IP and returns "Y" or "N". An
     * unknown IP, an unrecognised brand, a failed connection or any exception gives "N". Epson
     * reports "Y" whenever kickDrawer did not throw.
     */
    public String openCashDrawer(String printerIp) {
        String msg;
        try {
            PrinterData printerData = getPrinterData(printerIp);
            if(printerData==null) {
                msg = "N";
            }else if("Star".equals(printerData.getPrinterBrand())) {
                // Star receives the drawer command as a dot-printer job sent to "TCP:" plus the
                // IP, and the job's first result element is returned.
                String[] result = PrinterFunctions.printReceiptByDotPrinter(context, "TCP:" + printerIp, "", PrinterUtil.openCahDrawer_star(), "OpenCashDrawer");
                msg = result[0];
            }else if("Epson".equals(printerData.getPrinterBrand())) {
                kickDrawer(printerData);
                msg =  "Y" ;
            }else if("iMenu4u".equals(printerData.getPrinterBrand())){
                // "iMenu4u" printers follow the same locked connect, 30-second wait and recheck
                // sequence as enableDhcp.
                synchronized (RongtaPrinterHelper.getLock()) {
                    final RTPrinter rtPrinter = RongtaPrinterHelper.getInstance(context).getRtPrinter();
                    if (ConnectStateEnum.Connecting.equals(rtPrinter.getConnectState())) {
                        RongtaPrinterHelper.getLock().wait(30000);
                    } else if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                        if(printerData.getPrinterMode()==AndroidAppConstants.PRINTER_MODE_Wifi) {
                            RongtaPrinterHelper.getInstance(context).connectToRongtaPrinter(rtPrinter, printerIp, AppUtil.parseInt(printerData.getPrinterPort()));
                        }else{//USB
                            RongtaPrinterHelper.getInstance(context).connectToRongtaPrinter4Usb(rtPrinter, printerData);
                        }
                        if (ConnectStateEnum.Connecting.equals(rtPrinter.getConnectState())) {
                            RongtaPrinterHelper.getLock().wait(30000);
                        }
                    }
                    if (!ConnectStateEnum.Connected.equals(rtPrinter.getConnectState())) {
                        msg = "N";
                    } else {
                        RongtaPrinterUtil.openCashDrawer(rtPrinter);
                        // Disconnect follows the drawer command only on the connected path.
                        RongtaPrinterHelper.getInstance(context.getApplicationContext()).disconnect(rtPrinter);
                        msg =  "Y";
                    }
                }
            }else{
                msg =  "N" ;
            }
        } catch (Throwable e) {
            AppLoggingUtility.logError(context,  "PrintReceipt: "  + e.getMessage());
            msg = "N";
        }
        return msg;
    }

    /**
     * Opens the Epson printer over TCP and sends a single drawer pulse through the Epson ePOS Print
     * API with a 10000 ms send timeout. Any failure is thrown to openCashDrawer.
     */
    private void kickDrawer(PrinterData printerData) throws Exception{
        Print myConnection = new Print();
        // sendData writes the printer status into the single element of this array; the value is
        // not read afterwards.
        int[] status = new int[1];
        Builder objBuilder = new Builder(printerData.getPrinterModel(), 0);

        objBuilder.addPulse(-2, 0);
        myConnection.openPrinter(Print.DEVTYPE_TCP, printerData.getPrinterIp());
        myConnection.sendData(objBuilder, 10000, status);
        myConnection.closePrinter();
    }

    public void deletePdfPrinter() {
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().deletePdfPrinter();
    }

    /**
     * Removes a station ID from each printer's comma-separated station list and saves changed
     * printers with syncFlag false. The IDs pass through a HashSet, so duplicates collapse and
     * order is lost: "3,5,7" minus 5 may come back as "3,7" or "7,3". Printers without the station
     * are not saved.
     */
    public void removeStationAllocFromPrinter(int stationId) {

        // The list is loaded with a null type and no menu-station filter.
        ArrayList<PrinterData> printerList = DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPrinterList(null, false);
        for (PrinterData p: printerList) {
            if(AppUtil.isNotBlank(p.getStationIds())){
                Set<String> sSet = new HashSet<String>();
                // Parts are not trimmed, so in "3, 5" the second ID is " 5" and does not match
                // "5".
                String[] strArr = p.getStationIds().split(",");
                sSet.addAll(Arrays.asList(strArr));
                if(sSet.contains(String.valueOf(stationId))){
                    sSet.remove(String.valueOf(stationId));
                    p.setStationIds(TextUtils.join(",", sSet));
                    new LocalPrinterServiceExt(context).updatePrinterData(p, false);
                }
            }
        }
    }

    /**
     * True only when getPrinterList, with menu-station checking requested, returns a non-null,
     * non-empty list.
     */
    public  boolean isPrinterConfigured(String printerType){
        ArrayList<PrinterData> printerList = getPrinterList(printerType, true);
        return printerList != null && printerList.size() > 0;
    }

    public void disableAllPrinters() {
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().disableAllPrinters();
    }

    /**
     * Menu-station filtering is passed to the handler only when the device is not a kitchen
     * screen, the caller asks for it, the type is "PTK" and LocalMenuStationService reports a menu
     * station; otherwise false is passed. printerType must be non-null whenever the first two
     * conditions hold, because equals is called on it.
     */
    public  ArrayList<PrinterData> getPrinterList(String printerType, boolean is4MenuStations){
        boolean checkMenuStation = false;
        if(!AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(context) && is4MenuStations && printerType.equals("PTK"))
            checkMenuStation = new LocalMenuStationService(context).isMenuStationAvailable();
        return  DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPrinterList(printerType, checkMenuStation);
    }

    /**
     * Creates the PDF printer record only when getPdfPrinterData finds none. Once one is found,
     * later calls change nothing, not even its name or type.
     */
    public void createPdfPrinter(String printerName, String printerType) {
        PrinterData printerData = DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPdfPrinterData();
        if(printerData==null) {
            printerData = new PrinterData();
            printerData.setServerPrinterId(0);
            printerData.setPrinterType(printerType);
            printerData.setPrinterName(printerName);
            printerData.setPdfPrinter("Y");
            printerData.setStatus("E");
            // The ID returned by the insert is not kept, and no audit entry is written.
            DatabaseManager.getInstance(context).getPrinterConfigDBHandler().createPrinterRecord(printerData);
        }
    }

    public Map<Integer, StationData> getStationList_app() throws ApplicationException {
        return  DatabaseManager.getInstance(context).getStationDBHandler().getStationListMap();
    }

    public void updateCustomerReceiptConfig(CustomerReceiptData customerReceiptData) {
        DatabaseManager.getInstance(context).getCustomerReceiptDBHandler().updateCustomerReceiptRecord(customerReceiptData);
    }

    public PrinterData getPrinterDataByServerPrinterId(int appPrinterId) {
        return DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPrinterData(appPrinterId);
    }
    /**
     * The reset runs before the update so it cannot undo the flag just set, and markSyncFlagOn
     * runs after both writes.
     */
    public void updateDefaultPrinterFlag(int appPrinterId, String defaultFlag){
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().resetDefaultPrinterFlag();
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().updateDefaultPrinterFlag(appPrinterId, defaultFlag);
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().markSyncFlagOn();
    }
    public ArrayList<PrinterData> getPrinterListByBrand(String printerBrand, int printerMode){
        return DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPrinterListByBrand(printerBrand, printerMode);
    }
    public void updatePrinterTypeAsKitchen(int appPrinterId){
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().updatePrinterTypeAsKitchen(appPrinterId);
    }

    public PrinterData getPrinterData(String printerIp) {
        return DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPrinterData(printerIp);
    }

    public void updateDefaultFont4ModOption(int appPrinterId) {
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().updateDefaultFont4ModOption(appPrinterId);
    }

    public boolean isPrinterSetupDone() {
        return DatabaseManager.getInstance(context).getPrinterConfigDBHandler().isPrinterSetupDone();
    }

    public boolean isPrinterSetupDone_excludePdfPrinter() {
        return DatabaseManager.getInstance(context).getPrinterConfigDBHandler().isPrinterSetupDone_excludePdfPrinter();
    }

    /**
     * Builds one row view per menu item through RecMenuListAdapter and appends the rows to the
     * layout in list order, keeping any children already there. A null layout makes this a no-op,
     * while menuList must be non-null.
     */
    public static void setMenuList(Context context, LinearLayout linearLayout, OrderData orderData, CustomerReceiptData customerReceiptData, ArrayList<OrderDetailData> menuList, OrderSplitPrintData splitPrintData, int fontSize, float scaleValue, boolean isFutureOrderDetail, float headerFontSize) {
        if (linearLayout != null) {
            RecMenuListAdapter menuListAdapter = new RecMenuListAdapter(context, orderData, customerReceiptData, menuList, splitPrintData, fontSize, scaleValue, isFutureOrderDetail, headerFontSize);
            for (int i = 0; i < menuList.size(); i++) {
                // getView receives a null convertView, so every row is inflated fresh and none is
                // reused.
                final View viewItem = menuListAdapter.getView(i, null, linearLayout);
                linearLayout.addView(viewItem);
            }
        }
    }

    /**
     * Stores the flag under "pConfigInProgress" with a synchronous commit.
     * isPrinterConfigInProgress returns false when the flag was never written.
     */
    public void setPrinterConfigInProgressStatus(boolean printerConfigInProgress){
        SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pConfigInProgress", printerConfigInProgress);
        editor.commit();
    }

    public boolean isPrinterConfigInProgress() {
        SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return prefs.getBoolean("pConfigInProgress", false);
    }

    /**
     * Registers a Bluetooth printer under brand "iMenu4u" in Bluetooth mode, using its Bluetooth
     * address as both MAC and IP. Unlike addNewHoinPrinter_BT, it has no name filter and always
     * returns true.
     */
    public boolean addNewRongtaPrinter_BT(BluetoothDevice device) {

        PrinterData printerData = getPrinterDataByMacAddress(device.getAddress());
        if(printerData!=null){
            printerData.setServerPrinterId(0);
            printerData.setPrinterIp(device.getAddress());
            printerData.setMacAddress(device.getAddress());
            printerData.setStatus("E");
            // An existing record gets an empty port, while a new one gets "9100".
            printerData.setPrinterPort("");
            printerData.setPrinterBrand("iMenu4u");
            printerData.setPrinterName(device.getName());
            printerData.setPrinterModel("iMenu4uPrinter");
            printerData.setEnableDHCP(printerData.getEnableDHCP());
            printerData.setPrinterMode(AndroidAppConstants.PRINTER_MODE_Bluetooth);//1 for Bluetooth
            // The mode is written through updatePrinterMode because updatePrinter receives only
            // ID, IP, status and model.
            updatePrinterMode( printerData.getAppPrinterId(), AndroidAppConstants.PRINTER_MODE_Bluetooth);
            new LocalPrinterServiceExt(context).updatePrinter( printerData.getAppPrinterId(), printerData.getPrinterIp(), "E", printerData.getPrinterModel());
            new LocalDeviceAuditService(context).createDeviceAuditEntry("iMenu4u Bluetooth Printer Updated. Name:" + printerData.getPrinterName() + ", MAC Address:" + printerData.getMacAddress(), "M", "J");
        }else {            // create record with  default values
            printerData = new PrinterData();
            printerData.setPrinterIp(device.getAddress());
            printerData.setMacAddress(device.getAddress());
            printerData.setStatus("E");
            printerData.setPrintPaperSizeInInch(2);
            printerData.setServerPrinterId(0);
            printerData.setPrinterPort("9100");
            printerData.setPrinterBrand("iMenu4u");
            printerData.setPrinterType("PTA");
            printerData.setPrinterName(device.getName());
            // New records use the device name as model, while updated records get model
            // "iMenu4uPrinter".
            printerData.setPrinterModel(device.getName());
            printerData.setCharPerLineInvoice(43);
            printerData.setColor("N");
            printerData.setHideFontSize("N");
            printerData.setFontSizeInvoice(1);
            printerData.setFontSizeIds(1);
            printerData.setFontSizeKitchen(1);
            printerData.setFontSize4TableNo4KitchenReceipt(2);
            printerData.setFontMenuSize(3);
            printerData.setFontModifiableOption(2);
            printerData.setCharPerLineKitchen(43);
            printerData.setCharPerLineKitchenMenu(20);
            printerData.setCharPerLineKitchenMenuModifiableOption(43);
            printerData.setExtraTopSpacing(2);
            printerData.setExtraBottomSpacing(2);
            printerData.setEnableDHCP("N");
            printerData.setPrinterMode(AndroidAppConstants.PRINTER_MODE_Bluetooth);//1 for Bluetooth
            // As in the Wi-Fi path, each new record gets its own inserted customer receipt layout,
            // also stored as JSON.
            CustomerReceiptData customerReceiptData = setCustomerReceiptConfig();
            printerData.setPrintConfigJson(new Gson().toJson(customerReceiptData));
            // Here the inherited createPrinterRecord is called on this instance, not on a new
            // LocalPrinterService.
            printerData.setAppPrinterId(createPrinterRecord(printerData));
            new LocalDeviceAuditService(context).createDeviceAuditEntry("New iMenu4u Printer added. Default Configurations are not found for this model. Name:" + printerData.getPrinterName() + ", MAC Address:" + printerData.getMacAddress(), "M", "P");
        }
        return  true;
    }

    public void updatePrinterMode( int appPrinterId, int printerMode) {
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().updatePrinterMode(appPrinterId, printerMode);
    }
    /**
     * Registers a USB-attached Rongta printer in USB mode. The name is "iMenu4uPrinter-" followed
     * by the USB product ID, so product ID 512 gives "iMenu4uPrinter-512". Returns the stored or
     * new object.
     */
    public PrinterData addNewRongtaPrinter4Usb(UsbDevice device) {

        // This device's own ID stands in for both MAC and IP, so a second USB printer on the same
        // device matches the same record and updates it.
        String uniqueDeviceId = AndroidAppUtil.getCurrentDeviceId(context);
        PrinterData printerData = getPrinterDataByMacAddress(uniqueDeviceId);
        String iMenu4uPrinterName = "iMenu4uPrinter-"+device.getProductId();
        if(printerData!=null){
            printerData.setServerPrinterId(0);
            printerData.setPrinterIp(uniqueDeviceId);
            printerData.setMacAddress(uniqueDeviceId);
            printerData.setStatus("E");
            // An existing record keeps the port it already had.
            printerData.setPrinterPort(printerData.getPrinterPort());
            printerData.setPrinterBrand("iMenu4u");
            printerData.setPrinterName(iMenu4uPrinterName);
            printerData.setPrinterModel("iMenu4uPrinter");
            printerData.setEnableDHCP(printerData.getEnableDHCP());
            printerData.setPrinterMode(AndroidAppConstants.PRINTER_MODE_Usb);//2 for Usb
            updatePrinterMode( printerData.getAppPrinterId(), AndroidAppConstants.PRINTER_MODE_Usb);
            new LocalPrinterService(context).updatePrinter( printerData.getAppPrinterId(), printerData.getPrinterIp(), "E", printerData.getPrinterName());
            new LocalDeviceAuditService(context).createDeviceAuditEntry("Rongta Usb Printer Updated. Name:" + printerData.getPrinterName() + ", MAC Address:" + printerData.getMacAddress(), "M", "J");
        }else {            // create record with  default values
            printerData = new PrinterData();
            printerData.setPrinterIp(uniqueDeviceId);
            printerData.setMacAddress(uniqueDeviceId);
            printerData.setStatus("E");
            printerData.setPrintPaperSizeInInch(2);
            printerData.setServerPrinterId(0);
            printerData.setPrinterPort("9100");
            printerData.setPrinterBrand("iMenu4u");
            printerData.setPrinterType("PTA");
            printerData.setPrinterName(iMenu4uPrinterName);
            printerData.setPrinterModel("iMenu4uPrinter");
            printerData.setCharPerLineInvoice(43);
            printerData.setColor("N");
            printerData.setHideFontSize("N");
            printerData.setFontSizeInvoice(1);
            printerData.setFontSizeIds(1);
            printerData.setFontSizeKitchen(1);
            printerData.setFontSize4TableNo4KitchenReceipt(2);
            printerData.setFontMenuSize(3);
            printerData.setFontModifiableOption(2);
            printerData.setCharPerLineKitchen(43);
            printerData.setCharPerLineKitchenMenu(20);
            printerData.setCharPerLineKitchenMenuModifiableOption(43);
            printerData.setExtraTopSpacing(2);
            printerData.setExtraBottomSpacing(2);
            printerData.setEnableDHCP("N");
            printerData.setPrinterMode(AndroidAppConstants.PRINTER_MODE_Usb);//2 for Usb
            // New USB records get the same defaults and their own inserted receipt layout as the
            // Wi-Fi and Bluetooth paths.
            CustomerReceiptData customerReceiptData = setCustomerReceiptConfig();
            printerData.setPrintConfigJson(new Gson().toJson(customerReceiptData));
            printerData.setAppPrinterId(new LocalPrinterService(context).createPrinterRecord(printerData));
            new LocalDeviceAuditService(context).createDeviceAuditEntry("New Rongta Printer added. Default Configurations are not found for this model. Name:" + printerData.getPrinterName() + ", MAC Address:" + printerData.getMacAddress(), "M", "P");
        }
        return  printerData;
    }

    public void disablePrintersByMode(String printerBrand, String printerMode) {
        DatabaseManager.getInstance(context).getPrinterConfigDBHandler().disablePrintersByMode(printerBrand, printerMode );
    }
    /**
     * Forwards a print or drawer request to the order manager through the outgoing sync channel.
     * The base IDs, the order UID and the whole request serialized by GsonUtil's Gson go into one
     * command message. Any failure, including a null config, is logged, and the request returns
     * with its earlier print result.
     */
    public PrintReqResponse sendPrintRequestToOrderManager(PrintReqResponse printReqResponse) {
        try {
            AppConfigData appConfig = RestoAppCache.getAppConfig(context);
            JSONObject requestObject = createJsonRequestObject(appConfig);
            requestObject.put("ordUID", printReqResponse.getOrdUID());
            // The order UID is sent both on its own and inside the serialized request.
            requestObject.put("printReqResponse", GsonUtil.getGson().toJson(printReqResponse));
            OutgoingSyncMessageProcessor.getInstance(context).processCommandMessage(requestObject, "a1034", "s6039");

            String msg = printReqResponse.isOpenCashDrawerRequest() ?  "" : "Print request sent.Please wait...";

            // The result becomes "Y" once processCommandMessage returns, with a wait notice for
            // prints and an empty message for drawer requests.
            printReqResponse.setPrintResult(new String[]{"Y", msg });
        } catch (Throwable t) {
            AppLoggingUtility.logError(context, t, " sendPrintRequestToOrderManager: " + t.getLocalizedMessage());
        }
        return printReqResponse;
    }
}
