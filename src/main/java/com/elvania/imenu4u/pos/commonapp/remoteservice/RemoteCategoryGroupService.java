/*
 * Keeps local category groups in step with the server and forwards group edits and deletions to
 * it. syncCatGroupList pulls the full list, upserts each group and deletes local groups the server
 * did not return, writing those ids to the device audit. The create/update and delete calls send
 * the group as JSON. They change the local database only after the server answers status "Y", then
 * record a change time under the menu-category key. Every failure is rethrown as
 * ApplicationException carrying the original message.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.db.CategoryGroupDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import timber.log.Timber;

public class RemoteCategoryGroupService extends ServerCommunicationService {

    private static final String CLASS_ID = "CategoryGroupService: ";

    public RemoteCategoryGroupService(Context context) {
        super(context);
    }

    /**
     * Each column of the first response row holds one "~"-separated group: id, name and sequence.
     * The restaurant id is taken from the currently selected restaurant, not from the server data.
     */
    public void syncCatGroupList() throws ApplicationException {
        Map<String, String> headerValuesMap = createRequestObject(RestoAppCache.getAppConfig(context));
        try {
            ResponseVO responseVO = processServerRequestInSyncMode(headerValuesMap, "a1020", "s2230");
            TableVO tableVO = responseVO.getTable();
            if(!tableVO.isEmpty()) {
                RowVO rowVO = tableVO.getRow(0);
                Set<String> keys = rowVO.keySet();
                Iterator<String> iterator = keys.iterator();
                String key;
                CategoryGroupDBHandler dbHandler = DatabaseManager.getInstance(context).getCategoryGroupDBHandler();
                // Starts with every local group id and removes each id the server returns, so what
                // remains after the loop is the set of local groups missing from the server.
                Set<Integer> existingCatGroup = dbHandler.getCategoryGroupIds();
                while (iterator.hasNext()) {
                    key = iterator.next();
                    String val = rowVO.get(key);
                    String[] dataStrList = val.split("~");
                    CategoryGroupData data = new CategoryGroupData();
                    data.setCategoryGroupId(AppUtil.getIntValAtIndex(dataStrList, 0));
                    data.setGroupName(AppUtil.getValAtIndex(dataStrList, 1));
                    data.setSequence(AppUtil.getIntValAtIndex(dataStrList, 2));
                    data.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
                    dbHandler.upsertRecord(data);

                    existingCatGroup.remove(data.getCategoryGroupId());
                }

                // Nothing is deleted when the server returned every local id. Nothing is deleted
                // either when the response table is empty, because this block sits inside the
                // non-empty check.
                if(existingCatGroup.size() > 0) {
                    dbHandler.deleteGroupsByIds(TextUtils.join(",", existingCatGroup));
                    new LocalDeviceAuditService(context).createDeviceAuditEntry("Category Group deleted in data sync service. Group Ids= "+ TextUtils.join(",", existingCatGroup), "M", "J");
                }
            }
        } catch (Exception e) {
            Timber.e("syncCatGroupList: %s", e.getLocalizedMessage());
            throw new ApplicationException(e.getLocalizedMessage());
        }
    }

    /**
     * Saves a group on the server, then mirrors it locally. A positive id updates the local row;
     * otherwise the server-assigned id is copied onto catGroupData, which is then inserted.
     * Returns false when the response is null or its status is not "Y".
     */
    public boolean createOrUpdateCategoryGroup_sync(CategoryGroupData catGroupData) throws ApplicationException {
        boolean result = false;

        Map<String, String> headerValuesMap = createRequestObject(RestoAppCache.getAppConfig(context));
        headerValuesMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        headerValuesMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        headerValuesMap.put("catGroupData", new Gson().toJson(catGroupData));

        try {
            ResponseVO responseVO = processServerRequestInSyncMode_Json(headerValuesMap, "a1082", "s2299");
            JSONObject jsonObject = null;
            if(responseVO != null) {
                jsonObject = responseVO.getJsonResponse();
            }

            if(jsonObject != null && "Y".equalsIgnoreCase(jsonObject.optString("status"))) {
                JSONObject dataMap = jsonObject.getJSONObject("dataMap");
                // The saved group arrives as a JSON string inside dataMap. A missing dataMap or a
                // non-string value throws, which surfaces as ApplicationException.
                CategoryGroupData updatedCatGroupData = new Gson().fromJson((String) dataMap.get("categoryGroupData"), new TypeToken<CategoryGroupData>() {}.getType());

                if(catGroupData.getCategoryGroupId() > 0) {
                    DatabaseManager.getInstance(context).getCategoryGroupDBHandler().updateRecord(catGroupData);
                } else {
                    catGroupData.setCategoryGroupId(updatedCatGroupData.getCategoryGroupId());
                    DatabaseManager.getInstance(context).getCategoryGroupDBHandler().createRecord(catGroupData);
                }
                // Create, update and delete all stamp this same "hasChangesForMenuCategory" key
                // after their local write.
                DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
                result = true;
            }
        } catch (Exception e) {
            throw new ApplicationException(e.getLocalizedMessage());
        } finally {
            headerValuesMap = null;
        }

        return result;
    }

    /**
     * Deletes on the server first. Only after status "Y" is the local group removed and are menu
     * categories that point at its id reset. The whole group is sent as JSON, but only its id is
     * used locally.
     */
    public boolean deleteCategoryGroup_sync(CategoryGroupData catGroupData) throws ApplicationException {
        boolean result = false;

        Map<String, String> headerValuesMap = createRequestObject(RestoAppCache.getAppConfig(context));
        headerValuesMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        headerValuesMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        headerValuesMap.put("catGroupData", new Gson().toJson(catGroupData));

        try {
            ResponseVO responseVO = processServerRequestInSyncMode_Json(headerValuesMap, "a1082", "s2300");
            JSONObject jsonObject = null;
            if(responseVO != null) {
                jsonObject = responseVO.getJsonResponse();
            }

            if(jsonObject != null && "Y".equalsIgnoreCase(jsonObject.optString("status"))) {
                DatabaseManager.getInstance(context).getCategoryGroupDBHandler().deleteCategoryGroupData(catGroupData.getCategoryGroupId());
                DatabaseManager.getInstance(context).getMenuCategoryDBHandler().resetCategoryGroupIds(catGroupData.getCategoryGroupId());
                DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
                result = true;
            }
        } catch (Exception e) {
            throw new ApplicationException(e.getLocalizedMessage());
        } finally {
            headerValuesMap = null;
        }

        return result;
    }
}
