/*
 * Base class for the mediators, holding the application context and two helpers. One builds the
 * organization, facility and restaurant id JSON used in requests; the other posts a string to a
 * Handler.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.syncclient.util.SyncConstants;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonMediator implements SyncConstants, AndroidAppConstants {

    protected Context context;

    public CommonMediator(Context context){
        // Keeping the application context rather than the one passed in avoids holding an Activity
        // for a mediator's whole life; context must not be null.
        this.context = context.getApplicationContext();
    }


    /**
     * Each id is written as a String via String.valueOf; a JSONException is only logged, so the
     * object may come back partly filled.
     */
    protected JSONObject createJsonRequestObject(AppConfigData appConfig) throws ApplicationException {
        if (appConfig==null) {
            throw new ApplicationException("Can not have null technical properties");
        }
        JSONObject json = new JSONObject();
        try {
            json.put("organizationId", String.valueOf(appConfig.getOrganizationId()));
            json.put("facilityId", String.valueOf(appConfig.getFacilityId()));
            json.put("restaurantId", String.valueOf(appConfig.getRestaurantId()));
        } catch (JSONException e) {
            AppLoggingUtility.logError(context, " createJsonRequestObject: "+e.getMessage());
        }
        return json;
    }


    protected void sendMessageToUIThread(final Handler handler, String msg) {
        // A null handler drops the message silently; otherwise the text goes into the Bundle under
        // the key "msg".
        if (handler != null) {
            Message msgObj = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            msgObj.setData(bundle);
            handler.sendMessage(msgObj);
        }
    }
}
