/*
 * Reads the latest restaurant changes, syncs them to the cloud and, once the cloud accepts them,
 * tells the other devices through OutgoingSyncMessageProcessor. Order wait-time updates are passed
 * straight to RemoteRestaurantService through two overloads.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteRestaurantService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantMediator extends CommonMediator {

    public RestaurantMediator(Context context) {
        super(context);
    }

    /**
     * Wraps the change map in the standard request object under "mapHasChanges" and queues it with
     * the codes "a1040" and "s2026".
     */
    public void notifyToDevices4RestaurantsSyncChanges(HashMap<String, String> mapHasChanges) throws ApplicationException {

        try {

            JSONObject rootOb = createJsonRequestObject(RestoAppCache.getAppConfig(context));
            // JSONObject copies the map's entries, so each string key becomes a JSON field with
            // its string value.
            JSONObject postData = new JSONObject(mapHasChanges);
            rootOb.put("mapHasChanges", postData);

            OutgoingSyncMessageProcessor.getInstance(context).processMessage(rootOb, "a1040", "s2026");
        } catch(JSONException e){
            AppLoggingUtility.logError(context, e, " changeTable4Order: "+e.getLocalizedMessage());
        }

    }

    /**
     * A three-step chain: fetch changed rows, sync them to the cloud, then notify devices. Each
     * step runs only if the one before it gave a result. A null row means nothing happens, and a
     * false cloud result skips the notification.
     */
    public void updateLastestRestaurantChanges() throws ApplicationException {
        RowVO mapHasChanges = new RemoteRestaurantService(context).updateLastestRestaurantChanges();

        if(mapHasChanges !=null) {
            boolean isCloudUpdated = new RemoteRestaurantService(context).syncRestaurantLatestChanges(mapHasChanges);
            if (isCloudUpdated) {
                // A RowVO is passed where a HashMap<String, String> is declared, so the changed
                // rows travel to the devices as the same map sent to the cloud.
                notifyToDevices4RestaurantsSyncChanges(mapHasChanges);
            }
        }
    }

    /**
     * Wait-time update for an order, with optional station-order and menu-item-order ids; isFromSC
     * is passed through unchanged.
     */
    public boolean updateOrderWaitTimes_sync(int orderId, float waitTimeMinutes, String wasEntityUpdated, int stationOrderId, int menuItemOrderId, boolean isFromSC) throws ApplicationException {
        return new RemoteRestaurantService(context).updateOrderWaitTimes_sync(orderId, waitTimeMinutes, wasEntityUpdated, stationOrderId, menuItemOrderId, isFromSC);
    }

    /**
     * Overload that takes a restaurant id, a station order id and an int readiness value instead
     * of minutes.
     */
    public boolean updateOrderWaitTimes_sync(int restoId, int stationOrderId, int readiness) throws ApplicationException {
        return new RemoteRestaurantService(context).updateOrderWaitTimes_sync(restoId, stationOrderId, readiness);
    }
}
