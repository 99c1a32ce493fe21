/*
 * Downloads the special instructions list from the server as JSON and mirrors it into the local
 * database. Each instruction is upserted locally. Local instructions the server did not return are
 * deleted, and an audit entry records their ids. Nothing local changes unless the response status
 * is "Y".
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.db.SpecialInstructionDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.SpecialInstruction4OrderData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import timber.log.Timber;

public class RemoteSpecialInstructionService extends ServerCommunicationService {

    @SuppressWarnings("unused")
    private static final String CLASS_ID = "RemoteSpecialInstructionService: ";

    public RemoteSpecialInstructionService(Context ctx) {
        super(ctx);
    }

    public void downloadSpecialInstuctions4Order() throws ApplicationException {

        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        try {

            ResponseVO objectResult = processServerRequestInSyncMode_Json(params, "a1082", "s2313");
            JSONObject rowVO = null;
            if (objectResult != null) {
                rowVO = objectResult.getJsonResponse();
            }
            if (rowVO != null && "Y".equalsIgnoreCase(rowVO.optString("status"))) {
                // getJSONObject throws if dataMap is missing; the catch below turns that into an
                // ApplicationException.
                JSONObject dataMap = rowVO.getJSONObject("dataMap");
                String jsonStr = dataMap.optString("listSpInstr");
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<SpecialInstruction4OrderData>>() {}.getType();
                ArrayList<SpecialInstruction4OrderData> listData = gson.fromJson(jsonStr, listType);

                //Update DB
                SpecialInstructionDBHandler specialInstructionDBHandler = DatabaseManager.getInstance(context).getSpecialInstructionDBHandler();
                // Starts as every instruction id stored locally. Each id in the server list is
                // removed below, so whatever remains exists only on the device. Example: local {4,
                // 5, 6} and a server list with 4 and 6 leave {5}, which is then deleted.
                Set<Integer> instructionsIdsISLocal = specialInstructionDBHandler.getCurrentSpcInstructionsIds();

                for (SpecialInstruction4OrderData instruction : listData) {
                    specialInstructionDBHandler.upsertRecord(instruction);
                    instructionsIdsISLocal.remove(instruction.getSpInstructionId());
                }
                // The deletion and the audit entry both run only when at least one local-only id
                // remains.
                if(instructionsIdsISLocal.size()>0) {
                    //Special instructions does not exists at server
                    specialInstructionDBHandler.deleteSpecialInstructionsByIds(TextUtils.join(",", instructionsIdsISLocal));
                    new LocalDeviceAuditService(context).createDeviceAuditEntry("Special Instrutions deleted in data sync service. Instructions Ids= "+ TextUtils.join(",", instructionsIdsISLocal), "M", "J");
                }
            }
        } catch (Exception exe) {
            // The error is logged through Timber before being rethrown, so the original exception
            // type is lost and only its message reaches the caller.
            Timber.e("downloadSpecialInstuctions4Order: %s", exe.getLocalizedMessage());
            throw new ApplicationException(exe.getLocalizedMessage());
        }
    }
}
