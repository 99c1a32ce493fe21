/*
 * Sends a reservation status change to the server synchronously and reports whether the server
 * accepted it.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

import java.util.Map;

import org.json.JSONObject;

public class RemoteTableReservationService extends ServerCommunicationService {

    public RemoteTableReservationService(Context pContext) {
        super(pContext);
    }

    /**
     * Builds the request from createRequestObject with the cached app config and adds the id,
     * status and user id as strings. Returns true only when the JSON body has a status field equal
     * to Y, ignoring case. A null response, no body or a missing field, for which optString gives
     * an empty string, yields false, and an ApplicationException propagates to the caller.
     */
    public boolean updateTableReservationStatus(int reservationId, String status, String commonUserId) throws ApplicationException {
        Map<String, String> hpm = createRequestObject(RestoAppCache.getAppConfig(context));
        hpm.put("reservationId", String.valueOf(reservationId));
        hpm.put("reservationStatus", status);
        hpm.put("commonUserId", commonUserId);
        ResponseVO responseVO = processServerRequestInSyncMode_Json(hpm, "a1111", "s2601");
        JSONObject jsonResponse = null;
        if (responseVO != null) {
            jsonResponse = responseVO.getJsonResponse();
        }
        return (jsonResponse != null && "Y".equalsIgnoreCase(jsonResponse.optString("status")));
    }
}
