/*
 * Extends the shared order-detail service so that some local changes also go out as outgoing sync
 * messages. Each request carries the organization, facility and restaurant ids from the cached app
 * config, plus comma-separated order detail UIDs. A kitchen print status update is first applied
 * through the superclass, then sent. A printer map lookup removes the "DNP" group and reports its
 * item UIDs in a sync message. Sync failures are only logged, so the local result always stands.
 */
package com.elvania.imenu4u.pos.posapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalOrderDetailServiceExt extends LocalOrderDetailService implements AndroidAppConstants {

    private static final String CLASS_ID = "LocalOrderServiceExt: ";

    public LocalOrderDetailServiceExt(Context context){
        super(context);
    }

    /**
     * Throws for a null config. A JSONException is only logged, so the returned object may hold
     * only the ids added before the failure. The ids are put as strings, not numbers.
     */
    protected JSONObject createJsonRequestObject(AppConfigData configData) throws ApplicationException {
        if(configData == null){
            throw new ApplicationException("Can not have null technical properties");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("organizationId", String.valueOf(configData.getOrganizationId()));
            jsonObject.put("facilityId", String.valueOf(configData.getFacilityId()));
            jsonObject.put("restaurantId", String.valueOf(configData.getRestaurantId()));

        } catch (JSONException e) {
            AppLoggingUtility.logError(context, " createJsonRequestObject: " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Joins the detail UIDs in list order, for example A, B and C give "A,B,C", and an empty list
     * gives "". The same string is passed to the superclass update and to the sync request.
     */
    public void updateKitchenPrintStatus(ArrayList<OrderDetailData> orderDetailData,  String status, String orderUID, String ordIdForPrint){
        String orderDetailUIDs = "";
        for(int i=0; i<orderDetailData.size(); i++){
            if(i==0) { orderDetailUIDs += orderDetailData.get(i).getOrdDetailUID(); }
            else { orderDetailUIDs += ","+orderDetailData.get(i).getOrdDetailUID(); }
        }
        super.updateKitchenPrintStatus(orderDetailUIDs, status, orderUID, ordIdForPrint);

        // Runs after the local update, so a missing config or JSON failure leaves the local status
        // changed and only logs the error.
        try {
            JSONObject requestObject = createJsonRequestObject(RestoAppCache.getAppConfig(context));
            requestObject.put("ordUID", orderUID);
            requestObject.put("oddUID", orderDetailUIDs); //can be comma separated list
            requestObject.put("status", status);
            requestObject.put("tempDispOrdId", ordIdForPrint);
            OutgoingSyncMessageProcessor.getInstance(context).processMessage(requestObject, "a1034", "s6027");
        } catch (JSONException | ApplicationException e) {
            AppLoggingUtility.logError(context, e, " updateKitchenPrintStatus: "+e.getLocalizedMessage());
        }
    }

    @Override
    public HashMap<String, ArrayList<OrderDetailData>> getOrderDetailPrinterMap(String orderType, boolean isDineIn, int deptType, boolean printKitchen, String hubId, String hubShortName, boolean printAllItems, boolean printAllOrd, String origin) {
        HashMap<String, ArrayList<OrderDetailData>> orderDetailPrinterMap = super.getOrderDetailPrinterMap(orderType, isDineIn, deptType, printKitchen,
                hubId, hubShortName, printAllItems, printAllOrd, origin);
        // The "DNP" group is removed, so callers never get it in the returned map. Its UIDs, when
        // present, are sent in their own sync message.
        ArrayList<OrderDetailData> defaultPrinterList = orderDetailPrinterMap.remove("DNP");
        if(defaultPrinterList !=null){
            String orderDetailUIDs = "";
            for(int i=0; i<defaultPrinterList.size(); i++){
                if(i==0) { orderDetailUIDs += defaultPrinterList.get(i).getOrdDetailUID(); }
                else { orderDetailUIDs += ","+defaultPrinterList.get(i).getOrdDetailUID(); }
            }

            try {
                JSONObject requestObject = createJsonRequestObject(RestoAppCache.getAppConfig(context));
                requestObject.put("oddUID", orderDetailUIDs); //can be comma separated list
                OutgoingSyncMessageProcessor.getInstance(context).processMessage(requestObject, "a1034", "s6046");
            } catch (Throwable e) {
                AppLoggingUtility.logError(context, e, " getOrderDetailPrinterMap: "+e.getLocalizedMessage());
            }
        }

        return orderDetailPrinterMap;
    }

}
