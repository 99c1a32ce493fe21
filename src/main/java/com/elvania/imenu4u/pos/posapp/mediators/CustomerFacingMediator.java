/*
 * Sends text messages and payment events to customer-facing devices, and pairs them by code.
 * sendMessageToCF first broadcasts a local refresh when a secondary display exists. It then
 * forwards the message through OutgoingSyncMessageProcessor, but only if screen sharing is on and
 * a connected waiter id is set. sendMessageToCFFrontFacing needs the waiter login check to pass
 * and targets the parent device from the app config. sendPaymentEventToCFFrontFacing formats a
 * tilde-separated string and reuses that path.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.networkservice.NetworkUserService;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFacingMediator extends CommonMediator {

    public CustomerFacingMediator(Context context) {
        super(context);
    }

    public void sendMessageToCF(String msgToCFTablet) {
        // The refresh broadcast runs even when the later checks stop the sync message.
        if (AndroidAppUtil.getSecondaryDisplayId(context)>0) {
            final Intent intent = new Intent("refsSecndDisp");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        LocalAppService localService =  new LocalAppService(context);
        if (!localService.isShareScreenEnabled()) {
            return;
        }

        int waiterId4CF = RestoAppCache.getAppConfig(context).getConnectedCFWaiterId();
        // A waiter id of zero stops here without sending.
        if (waiterId4CF==0) {
            return;
        }

        // createJsonRequestObject adds the organization, facility and restaurant ids, and cfMsg
        // then carries the text; JSON and application errors are logged, not rethrown.
        try {
            JSONObject jsonObject = createJsonRequestObject(RestoAppCache.getAppConfig(context));
            jsonObject.put("cfMsg", msgToCFTablet);

            String deviceId = AndroidAppUtil.getDeviceId("WT", waiterId4CF);
            OutgoingSyncMessageProcessor.getInstance(context).processCFMessage(jsonObject,
                                                        "a1034", "s6021", deviceId);
        } catch (JSONException e) {
            AppLoggingUtility.logError(context, e, " sendCommandToCF: "+e.getLocalizedMessage());
        } catch (ApplicationException e) {
            AppLoggingUtility.logError(context, e, " sendCommandToCF: "+e.getLocalizedMessage());
        }
    }

    public void sendMessageToCFFrontFacing(String msgToCFTablet) {
        boolean walkInCustomerLoggedIn = AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(context);
        if (!walkInCustomerLoggedIn) {
            return;
        }

        try {
            JSONObject jsonObject = createJsonRequestObject(RestoAppCache.getAppConfig(context));
            jsonObject.put("cfMsg", msgToCFTablet);
            // The target device id comes from the parent object type and id in the app config,
            // unlike sendMessageToCF, which uses the waiter id.
            String deviceId = AndroidAppUtil.getDeviceId(RestoAppCache.getAppConfig(context).getParentObjType(),
                    RestoAppCache.getAppConfig(context).getParentObjId());
            OutgoingSyncMessageProcessor.getInstance(context).processCFMessage(jsonObject,
                    "a1034", "s6022", deviceId);
        } catch (JSONException e) {
            AppLoggingUtility.logError(context, e, " sendMessageToCFFrontFacing: "+e.getLocalizedMessage());
        } catch (ApplicationException e) {
            AppLoggingUtility.logError(context, e, " sendMessageToCFFrontFacing: "+e.getLocalizedMessage());
        }
    }

    public void sendPaymentEventToCFFrontFacing(String orderId, String amt, boolean isCanceld, boolean isCard){
        // Example: orderId "A1", amt "5.00", isCanceld false and isCard true give
        // "0011~A1~5.00~N~Y".
        StringBuilder sb = new StringBuilder();
        sb.append("0011").append("~").append(orderId).append("~")
                .append(amt).append("~").append(isCanceld?"Y":"N").append("~").append(isCard?"Y":"N");
        sendMessageToCFFrontFacing(sb.toString());
    }

    /**
     * Passes the pair code to NetworkUserService and returns its boolean result.
     */
    public boolean pairCustomerFacing(String pairCode) throws ApplicationException {
        NetworkUserService networkUserService =  new NetworkUserService(context);
        return networkUserService.pairCustomerFacing(pairCode);
    }
}
