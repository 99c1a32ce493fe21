/*
 * Keeps the device's restaurant tables in step with the server in both directions.
 * getRestaurantTableList_sync pulls every table the server holds and upserts each one locally by
 * server id. It then deletes any local table the server did not return and writes an audit entry
 * for that deletion. syncTableSetup2Cloud pushes locally edited tables as one delimited string and
 * copies the server-issued ids back onto them. deleteTables_sync removes tables on the server
 * first and locally only after the server confirms. On success, both push methods record a change
 * time under "hasChangesForRestTables".
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.db.RestaurantTableDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoteRestaurantTableService extends ServerCommunicationService {

    /**
     * Tag passed to AppLoggingUtility.logError so errors from this class can be told apart in the
     * log.
     */
    private static final String CLASS_ID = "RestaurantTableService:";

    public RemoteRestaurantTableService(Context ctx) {
        super(ctx);
    }

    public void getRestaurantTableList_sync() throws ApplicationException {

        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        try {
            // Only the first row of the response is used; each of its values is one whole table
            // record, so the number of keys equals the number of tables returned.
            TableVO objectResult = processServerRequestInSyncMode(params, "a1033", "s2063").getTable();
            if (!objectResult.isEmpty()) {
                RestaurantTableDBHandler tableDBHandler = DatabaseManager.getInstance(context).getRestaurantTableDBHandler();
                RowVO rowVO = objectResult.getRow(0);
                Iterator<String> itr = rowVO.keySet().iterator();
                // Starts as every table id stored locally; each id the server returns is struck
                // off below, so whatever remains exists only on the device.
                Set<Integer> restaurantTableIds = tableDBHandler.getCurrentTableIds();

                while (itr.hasNext()) {
                    String key = itr.next();
                    String row = rowVO.get(key);
                    // Fields arrive "~"-separated in a fixed order that getRestTableObject maps by
                    // position.
                    String[] val = row.split("~");
                    RestaurantTableData tableData = getRestTableObject(val);
                    tableDBHandler.upsertRecordByServerId(tableData);

                    // Example: local ids {1, 2, 3} and server rows for 1 and 3 leave {2}, which
                    // the block below deletes.
                    restaurantTableIds.remove(tableData.getRestaurantTableId());
                }
                // An empty server response skips this whole block, so no local table is ever
                // deleted when the server returns nothing.
                if(restaurantTableIds.size()>0) {
                    //Tables does not exists at server
                    tableDBHandler.deleteTablesByIds(TextUtils.join(",", restaurantTableIds));
                    new LocalDeviceAuditService(context).createDeviceAuditEntry("Tables deleted in data sync service. Table Ids= "+ TextUtils.join(",", restaurantTableIds), "M", "J");
                }
            }
        } catch (Exception exe) {
            // Any failure, including a local database error, surfaces only as an
            // ApplicationException carrying the localized message, so the original exception type
            // is lost to callers.
            throw new ApplicationException(exe.getLocalizedMessage());
        }
    }

    /**
     * Builds a table from positional fields: 0 server id, 1 table number, 2 restaurant id, 3
     * capacity, 4 additional capacity, 5 booking sequence, 6 last modified time, 8 area id;
     * position 7 is not read here.
     */
    private RestaurantTableData getRestTableObject(String[] val) {
        RestaurantTableData foundObject = new RestaurantTableData();
        foundObject.setRestaurantTableId(AppUtil.getIntValAtIndex(val, 0));
        foundObject.setTableNo(AppUtil.getValAtIndex(val, 1));
        foundObject.setRestaurantId(AppUtil.getIntValAtIndex(val, 2));
        foundObject.setCapacity(AppUtil.getIntValAtIndex(val, 3));
        foundObject.setAdditionalCapacity(AppUtil.getIntValAtIndex(val, 4));
        foundObject.setBookingSequence(AppUtil.getIntValAtIndex(val, 5));
        long lastModifiedTime = AppUtil.getLongValAtIndex(val, 6);
        foundObject.setLastModifiedTime(lastModifiedTime);
        foundObject.setRestAreaId(AppUtil.getIntValAtIndex(val, 8));

        return foundObject;
    }

    /**
     * Tables with a blank table number are neither sent nor written locally. The rest are updated
     * or inserted locally only when the server replies with status "Y"; otherwise nothing local
     * changes and no exception is raised.
     */
    public void syncTableSetup2Cloud(ArrayList<RestaurantTableData> tableDataList) throws ApplicationException {

        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        params.put("orderMangerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));

        StringBuilder tableSetup = new StringBuilder();
        String separator = "";
        // Each record is
        // id~areaId~tableNo~desc~capacity~additionalCapacity~bookingSequence~createdTime, and
        // records are joined by "##". The separator is empty before the first record, so two
        // tables give "0~4~T1~...##12~4~T2~..." with no leading "##".
        for (RestaurantTableData tableData : tableDataList) {
            if (AppUtil.isBlankCheckNullStr(tableData.getTableNo())) {
                continue;
            }
            tableSetup.append(separator);
            tableSetup.append(tableData.getRestaurantTableId());
            tableSetup.append("~");
            tableSetup.append(tableData.getRestAreaId());
            tableSetup.append("~");
            tableSetup.append(tableData.getTableNo());
            tableSetup.append("~");
            tableSetup.append(tableData.getTableDesc());
            tableSetup.append("~");
            tableSetup.append(tableData.getCapacity());
            tableSetup.append("~");
            tableSetup.append(tableData.getAdditionalCapacity());
            tableSetup.append("~");
            tableSetup.append(tableData.getBookingSequence());
            tableSetup.append("~");
            tableSetup.append(tableData.getCreatedTime());
            separator = "##";
        }
        params.put("tableSetups", tableSetup.toString());

        try {
            TableVO objectResult = processServerRequestInSyncMode(params, "a1033", "s2209").getTable();
            RowVO rowVO = null;
            if (!objectResult.isEmpty()) {
                rowVO = objectResult.getRow(0);
            }

            if (rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
                String tableIds =  rowVO.get("tableIdResp");
                // tableIdResp holds one "~"-separated id per sent table, in the order they were
                // sent.
                String[] respTableIdArray = tableIds.split("~");
                RestaurantTableDBHandler tableDBHandler = DatabaseManager.getInstance(context).getRestaurantTableDBHandler();
                int recordCount = tableDataList.size();
                // Blank-numbered tables were never sent, so they are skipped here, and respIndex
                // counts only the sent tables to line up with positions in the response.
                int respIndex = 0;
                for(int i=0; i<recordCount; i++){
                    RestaurantTableData tableBean = tableDataList.get(i);
                    if (AppUtil.isBlankCheckNullStr(tableBean.getTableNo())) {
                        continue;
                    }
                    int respPos = respIndex++;
                    // Only tables without a server id (zero or less) take one from the response.
                    // Example: [T1 id 0, blank, T2 id 12] gives T1 respPos 0 and T2 respPos 1; T1
                    // receives respTableIdArray[0], while T2 keeps 12.
                    if(tableBean.getRestaurantTableId()<=0)
                        tableBean.setRestaurantTableId(AppUtil.getIntValAtIndex(respTableIdArray, respPos));

                    // A positive app table id means a local row already exists. Otherwise a row is
                    // inserted, and its new local id is stored back on the caller's object.
                    if (tableBean.getAppTableId() > 0) { //update
                        tableDBHandler.updateRecord(tableBean);
                    } else { //New record
                        tableBean.setAppTableId(tableDBHandler.createRestaurantTableRecord(tableBean));
                    }
                }

                // Runs only after every local write in the loop has finished.
                DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForRestTables");
            }
        }  catch(Exception exe) {
            AppLoggingUtility.logError(context, exe, CLASS_ID);
            throw new ApplicationException(exe.getLocalizedMessage());
        }
    }

    /**
     * The same tableIds string is sent to the server as "tablesIds" and passed to the local
     * deleteTables. Local rows are removed only when the server answers "Y", so a refused delete
     * leaves the device unchanged.
     */
    public void deleteTables_sync(String tableIds) throws ApplicationException {

        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        params.put("orderMangerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        params.put("tablesIds", tableIds.toString());
        try {
            TableVO objectResult = processServerRequestInSyncMode(params, "a1033", "s2211").getTable();
            RowVO rowVO = null;
            if (!objectResult.isEmpty()) {
                rowVO = objectResult.getRow(0);
            }

            if (rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
                DatabaseManager.getInstance(context).getRestaurantTableDBHandler().deleteTables(tableIds);
                DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForRestTables");
            }
        }  catch(Exception exe){
            AppLoggingUtility.logError(context, exe, CLASS_ID);
            throw new ApplicationException(exe.getLocalizedMessage());
        }
    }
}
