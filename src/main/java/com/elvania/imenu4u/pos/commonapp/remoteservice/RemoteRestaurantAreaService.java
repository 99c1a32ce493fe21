/*
 * Syncs restaurant areas between this device and the server: it downloads the full list, posts one
 * new or edited area, and deletes areas by id. Each call sends a request built from the cached
 * config and reads the first row of the reply table. The download updates or inserts each received
 * area and deletes local ones the server did not send. Post and delete change the local table only
 * after a "Y" status, then record a change time under "hasChangesForRestTables". Failures are
 * rethrown as ApplicationException carrying only the message.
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
import com.elvania.imenu4u.pos.commonapp.db.RestaurantAppDataBase;
import com.elvania.imenu4u.pos.commonapp.db.RestaurantAreaDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantAreaData;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoteRestaurantAreaService extends ServerCommunicationService {

    private static final String CLASS_ID = "RemoteRestaurantAreaService:";

    public RemoteRestaurantAreaService(Context context) {
        super(context);
    }

    /**
     * Each value of the reply's first row is one '~'-joined area. An empty table leaves local
     * areas untouched, while a first row with no values leads to every id from
     * getCurrentRestAreaIds being deleted.
     */
    public void getRestAreaList_sync() throws ApplicationException {
        Map requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        try {
            ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1033", "s2240");
            TableVO table = responseVO.getTable();
            if(!table.isEmpty()) {
                RestaurantAreaDBHandler resAreaDBHnadler =  DatabaseManager.getInstance(context).getRestaurantAreaDBHandler();
                RowVO row = table.getRow(0);
                Iterator<String> it = row.keySet().iterator();
                RestaurantAreaData imRestaurantAreaData = null;
                Set<Integer> restAreaIds = resAreaDBHnadler.getCurrentRestAreaIds();
                while(it.hasNext()) {
                    imRestaurantAreaData = getRestAreaObject((row.get(it.next())).split("~"));
                    // Holds the number of rows the update changed; zero or less means no stored
                    // area matched, so the area is inserted.
                    int areaCreated = resAreaDBHnadler.updateRecordByServerId(imRestaurantAreaData);
                    if(areaCreated <= 0) {
                        resAreaDBHnadler.createRecord(imRestaurantAreaData);
                    }
                    // Removing the received area id keeps it out of the delete step below.
                    restAreaIds.remove(imRestaurantAreaData.getRestaurantAreaId());
                }

                //deleted all areas which are not received in current response
                if(restAreaIds.size()>0) {
                    // The leftover ids are joined with commas, so a set {2, 5} is passed as "2,5".
                    resAreaDBHnadler.deleteRestAreaByIds(TextUtils.join(",", restAreaIds));
                    LocalDeviceAuditService das = new LocalDeviceAuditService(context);
                    das.createDeviceAuditEntry("Restaurant Areas deleted in data sync service. Area Ids= " + TextUtils.join(",", restAreaIds), "M", "J");
                }
            }
        } catch (Exception e) {
           // Any failure, whether from the request, parsing or the database, is rethrown as a new
           // ApplicationException that carries only the localized message.
           throw new ApplicationException(e.getLocalizedMessage());
        }
    }

    /**
     * Posts one area to the server and, on status "Y", saves it locally. A new area takes the
     * first id the server returns, and an area without a local app id is inserted.
     */
    public void postRestAreas2Cloud_sync(RestaurantAreaData restAreaData) throws ApplicationException {
        Map requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        requestMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        requestMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        // One record in the form "id~name~description": a new area with id 0, name Patio and
        // description Outdoor is sent as "0~Patio~Outdoor".
        requestMap.put("restAreaList", restAreaData.getRestaurantAreaId()+"~"+restAreaData.getAreaName()+"~"+restAreaData.getAreaDescription());
        try {
            ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1033", "s2271");
            TableVO table = responseVO.getTable();
            RowVO row = null;
            if (!table.isEmpty()) {
                row = table.getRow(0);
            }
            if (row != null && "Y".equalsIgnoreCase(row.get("status"))){

                String [] restAreaIds =  ((String)row.get("restAreaIds")).split("~");
                RestaurantAppDataBase databaseManager = DatabaseManager.getInstance(context);
                RestaurantAreaDBHandler resAreaDBHnadler =  databaseManager.getRestaurantAreaDBHandler();
                // Only an area without a server id yet (0 or less) takes the first returned id; an
                // existing id is kept.
                if (restAreaData.getRestaurantAreaId() <= 0) {
                    restAreaData.setRestaurantAreaId(AppUtil.getIntValAtIndex(restAreaIds, 0));
                }
                // A positive app id means the area already has a local row to update. Otherwise
                // the id that createRecord returns is stored back on the object, so a later call
                // on the same object updates that row.
                if (restAreaData.getAppAreaId() > 0){
                    resAreaDBHnadler.updateRecord(restAreaData);
                } else {
                    restAreaData.setAppAreaId(resAreaDBHnadler.createRecord(restAreaData));
                }

                databaseManager.getChangeMasterDBHandler().synChangeTime("hasChangesForRestTables");
            }
        } catch (Exception e) {
            AppLoggingUtility.logError(context, e, CLASS_ID);
            throw new ApplicationException(e.getLocalizedMessage());
        }
    }

    /**
     * Deletes the given areas on the server and, on status "Y", deletes them locally together with
     * their tables. Returns true in that case, and false when the reply table is empty or the
     * status is not "Y".
     */
    public boolean deleteArea_sync(String restAreaIdStr) throws ApplicationException {
        Map requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        requestMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        requestMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        requestMap.put("restAreaIds", restAreaIdStr.toString());
        try {
            ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1033", "s2272");
            TableVO table = responseVO.getTable();
            RowVO row = null;
            if (!table.isEmpty()) {
                row = table.getRow(0);
            }
            if (row != null && "Y".equalsIgnoreCase(row.get("status"))){
                RestaurantAppDataBase databaseManager = DatabaseManager.getInstance(context);
                RestaurantAreaDBHandler restAreaDBHandler =  databaseManager.getRestaurantAreaDBHandler();
                restAreaDBHandler.deleteAreas(restAreaIdStr);
                // Tables of the deleted areas are removed too, so no local table is left under an
                // area that is gone.
                databaseManager.getRestaurantTableDBHandler().deleteTables4Areas(restAreaIdStr);
                databaseManager.getChangeMasterDBHandler().synChangeTime("hasChangesForRestTables");
                return true;
            }
        } catch (Exception e) {
            AppLoggingUtility.logError(context, e, CLASS_ID);
            throw new ApplicationException(e.getLocalizedMessage());
        }
        return false;
    }

    private RestaurantAreaData getRestAreaObject(String[] values) {
        int index = 0;

		/*
			restaurantAreaId"~"restaurantId"~"areaName"~"areaDescription"~"imageName";
		*/

        RestaurantAreaData rad = new RestaurantAreaData();
        // The first field is the server area id that the download matches on when updating and
        // removes from the delete set.
        rad.setRestaurantAreaId(AppUtil.getIntValAtIndex(values, index++));
        rad.setRestaurantId(AppUtil.getIntValAtIndex(values, index++));
        rad.setAreaName(AppUtil.getValAtIndex(values, index++));
        rad.setAreaDescription(AppUtil.getValAtIndex(values, index++));
        rad.setImageName(AppUtil.getValAtIndex(values, index++));

        return rad;
    }
}
