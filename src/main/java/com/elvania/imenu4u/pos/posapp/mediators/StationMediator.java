/*
 * Manages stations and their type labels. Adding and deleting go to RemoteMenuStationService;
 * after the remote call the change is sent to other devices through OutgoingSyncMessageProcessor,
 * and a successful delete also removes the station from local printer allocations. Station type
 * codes P, S and B map to localized labels for dropdowns and display.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteMenuStationService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.vo.DropdownData;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class StationMediator extends CommonMediator {

    private static final String CLASS_ID = "StationMediator: ";
    public StationMediator(Context context) {
        super(context);
    }

    /**
     * Returns the list from the remote service, not the input list. A failure while notifying
     * devices is only logged, so the caller still gets the stations.
     */
    public ArrayList<StationData> addNewStations(ArrayList<StationData> stationList) throws ApplicationException {
        ArrayList<StationData> stations =  new RemoteMenuStationService(context).addNewStations(stationList);
        try {
            JSONObject rootOb = createJsonRequestObject(RestoAppCache.getAppConfig(context));
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type so Gson writes the list as StationData
            // items; the list goes into the request as a JSON string, not as a nested array.
            String listStationsStr = gson.toJson(stations, new TypeToken<ArrayList<StationData>>(){}.getType());
            rootOb.put("listStations", listStationsStr);
            // Shares action code "a1034" with deleteStations and uses "s6034" for an add, where
            // deletion uses "s6033".
            OutgoingSyncMessageProcessor.getInstance(context).processMessage(rootOb, "a1034", "s6034");
        }catch(Throwable e){
            AppLoggingUtility.logError(context, e, " addNewStations: "+e.getLocalizedMessage());
        }
        return stations;
    }

    /**
     * Printer cleanup and the device notice run only when the remote delete returns true; on false
     * the method returns with no local change.
     */
    public boolean deleteStations(int stationId) throws ApplicationException {
        boolean result = new RemoteMenuStationService(context).deleteStations(stationId);

        if(result){
            // This runs outside the try, so an exception here propagates and the device notice is
            // never sent.
            new LocalPrinterServiceExt(context).removeStationAllocFromPrinter(stationId);
            try {
                JSONObject rootOb = createJsonRequestObject(RestoAppCache.getAppConfig(context));
                rootOb.put("stationId", stationId);
                OutgoingSyncMessageProcessor.getInstance(context).processMessage(rootOb, "a1034", "s6033");
            }catch(Throwable e){
                AppLoggingUtility.logError(context, e, " deleteStations: "+e.getLocalizedMessage());
            }
        }

        return result;
    }

    /**
     * Items come in the order Printer, Screen, Both, with values "P", "S" and "B", the same codes
     * getStationTypeDesc reads.
     */
    public ArrayList<DropdownData> getStationTypeDropdownList() {
        ArrayList<DropdownData> stationTypeList = new ArrayList<DropdownData>();
        stationTypeList.add(new DropdownData(POSAndroidAppUtil.getString(context, R.string.lblStationTypePrinter), "P"));
        stationTypeList.add(new DropdownData(POSAndroidAppUtil.getString(context, R.string.lblStationTypeScreen), "S"));
        stationTypeList.add(new DropdownData(POSAndroidAppUtil.getString(context, R.string.lblStationTypeBoth), "B"));
        return stationTypeList;
    }

    /**
     * The match ignores case, so "s" gives the Screen label. Null or an unknown code returns an
     * empty string, because equalsIgnoreCase is called on the literal.
     */
    public String getStationTypeDesc(String stationType) {
        String typedesc = "";
        if("S".equalsIgnoreCase(stationType)){
            typedesc = POSAndroidAppUtil.getString(context, R.string.lblStationTypeScreen);
        }else if("P".equalsIgnoreCase(stationType)){
            typedesc = POSAndroidAppUtil.getString(context, R.string.lblStationTypePrinter);
        }else if("B".equalsIgnoreCase(stationType)){
            typedesc = POSAndroidAppUtil.getString(context, R.string.lblStationTypeBoth);
        }
        return typedesc;
    }
}
