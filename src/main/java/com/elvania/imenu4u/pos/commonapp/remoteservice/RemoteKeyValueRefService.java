/*
 * Mirrors the server's key-value reference list into the local database. It requests a JSON
 * response, then upserts every received record. It then deletes local records whose ids the server
 * no longer returned, and writes a device audit entry listing those ids. Any failure inside the
 * sync is logged and rethrown as ApplicationException.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.db.KeyValueRefDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import timber.log.Timber;

public class RemoteKeyValueRefService extends ServerCommunicationService {
    private final static String CLASS_ID = "RemoteKeyValueRefService: ";

	public RemoteKeyValueRefService(Context context) {
        super(context);
    }

    public void downloadKeyValRefData()  throws ApplicationException {
        Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
        try {
            ResponseVO responseVO = processServerRequestInSyncMode_Json(inputVOMap,
                    "a1082", "s2338");

            JSONObject jsonResponse = null;
            if (responseVO != null)
                jsonResponse = responseVO.getJsonResponse();

            // Only a "Y" status, in any case, triggers the sync; any other status leaves local
            // data untouched.
            if (jsonResponse != null && "Y".equalsIgnoreCase(jsonResponse.optString("status"))) {
                JSONObject dataMapObj = jsonResponse.getJSONObject("dataMap");
                // Gson turns the listKVRData JSON string into a typed list; the anonymous
                // TypeToken subclass keeps the generic element type at runtime.
                ArrayList<KeyValueRefData> recvListKVRData = (new Gson().fromJson(dataMapObj.optString("listKVRData"),
                        new TypeToken<ArrayList<KeyValueRefData>>() {}.getType()));

                KeyValueRefDBHandler keyValueRefDBHandler = DatabaseManager.getInstance(context).getKeyValueRefDBHandler();
                // The set of ids is taken before any upsert, so each id removed below marks a
                // record the server still has. For example, with local ids {1,2,3} and server
                // records 1 and 3, only id 2 is left to delete.
                Set<Integer> currKVRId = keyValueRefDBHandler.getCurrentKeyValueRefIds();
                for (KeyValueRefData kvrData : recvListKVRData) {
                    keyValueRefDBHandler.upsertRecord(kvrData);
                    currKVRId.remove(kvrData.getKeyValueRefId());
                }
                // The leftover ids exist locally but were not in the server list.
                if (currKVRId.size() > 0) {//means these KVRs are available in DB but are deleted on server.
                    // The ids become a comma-separated list such as "2,5" for a single delete call
                    // and for the audit message.
                    String idList = TextUtils.join(",", currKVRId);
                    keyValueRefDBHandler.deleteKeyValRefByIds(idList);
                    LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(context);
                    String message = "Key Value Ref Data deleted in data sync service. Ids= "+idList;
                    deviceAuditService.createDeviceAuditEntry(message, "M", "J");
                }
            }
        } catch (Exception e) {
            // Every exception, including JSON parsing and database errors, is logged and rethrown
            // as ApplicationException carrying only its message.
            Timber.e("downloadKeyValRefData: %s", e.getLocalizedMessage());
            throw new ApplicationException(e.getLocalizedMessage());
        }
    }
}
