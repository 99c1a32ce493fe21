/*
 * Reacts to reservation notifications and relays reservation actions. When a notification id is
 * newer than the last known reservation id, it sets a badge flag, starts the ringer and then
 * either broadcasts locally or opens the dashboard. Status changes, listing and creation of
 * reservations go to RemoteTableReservationService, and a sync message tells the other devices
 * that reservations changed. Status codes map to fixed English words.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.remoteservice.RemoteTableReservationService;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TableReservationMediator extends CommonMediator {

    public TableReservationMediator(Context context){
        super(context);
    }

    /**
     * Only ids above getLastReservationId are handled. Example: with last id 40, notification 41
     * is processed and 40 does nothing. This method does not store the new id itself.
     */
    public void onNewTableReservationNotificationReceived(int notificationId) {
        LocalAppService localAppService = new LocalAppService(context);
        if(notificationId > localAppService.getLastReservationId()) {
            new LocalAppService(context).setIsNewReservation4Badge(true);
            new PosServiceManager(context).startNewReservationRinger();

            // Three outcomes: if the real-time screen is visible, a local broadcast; if a user is
            // signed in and the app is not running, the dashboard opens; in every other case, such
            // as a signed-out user, the same broadcast is sent.
            if(localAppService.isRealTimeScreenVisible()){
                Intent intent = new Intent("newReservationServiceNotification");
                intent.putExtra("isNewReservation", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }else if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).isUserSignedIn()) && !localAppService.isAppRunning()){
                // App is not in foreground: bring up the dashboard for the signed-in user
                Intent dashActvIntent = NavigationUtil.getDashboardActivityIntent(context);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
                // an Activity; CLEAR_TOP brings an existing dashboard to the front and closes
                // activities above it.
                dashActvIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dashActvIntent.putExtra("isNewReservation", true);
                context.startActivity(dashActvIntent);
            }else{
                Intent intent = new Intent("newReservationServiceNotification");
                intent.putExtra("isNewReservation", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

        }
    }

    /**
     * Sends the new status, the reason and a table number with the reservation, and returns the
     * service's boolean.
     */
    public boolean updateTableReservationStatus(ReservationTableData reservationTableData, String newStatus, String reasonForSelection, int tableNo) throws ApplicationException {
        return new RemoteTableReservationService(context).updateTableReservationStatus(reservationTableData, newStatus, reasonForSelection, tableNo);
    }

    public ArrayList<ReservationTableData> getReservationListFromCloud() throws ApplicationException, JSONException {
        return new RemoteTableReservationService(context).getReservationListFromCloud();
    }

    /**
     * Returns the int the service gives for the reservation created from the POS.
     */
    public int createTableReservationFromPOS(ReservationTableData reservationTableData) throws ApplicationException, JSONException {
        return new RemoteTableReservationService(context).createTableReservationFromPOS(reservationTableData);
    }

    /**
     * Sends only the standard request object with codes "a1111" and "s6059", with no reservation
     * data, so receivers learn only that something changed.
     */
    public void syncTableReservationChangeToAllDevices() throws ApplicationException {
        JSONObject rootOb = createJsonRequestObject(RestoAppCache.getAppConfig(context));
        OutgoingSyncMessageProcessor.getInstance(context).processMessage(rootOb, "a1111", "s6059");
    }

    /**
     * Maps codes ignoring case, for example "ra" to "Accepted". Null or an unknown code gives an
     * empty string. The labels are hard-coded English, unlike the station-type labels, which come
     * from string resources.
     */
    public String getReservationStatus(String status) {
        if ("NR".equalsIgnoreCase(status))
            return "New";
        else if ("RA".equalsIgnoreCase(status))
            return "Accepted";
        else if ("RR".equalsIgnoreCase(status))
            return "Rejected";
        else if ("TA".equalsIgnoreCase(status))
            return "Assigned";
        else if ("RC".equalsIgnoreCase(status))
            return "Cancelled";
        return "";
    }

}
