/*
 * Exchanges daily sale summaries, expenses and their attached files with the server. Summary
 * entries and file lists travel as delimited text, with fields joined by "##" and records by "~~".
 * Expenses travel as JSON through a Gson instance that has a date adapter. Most calls judge
 * success by a "status" of "Y" in the first response row or JSON object. The methods that send new
 * records write server-assigned ids back into the caller's objects.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.GsonUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.FileMasterData;
import com.elvania.imenu4u.pos.commonapp.vo.SaleSummaryData;
import com.elvania.imenu4u.pos.commonapp.vo.SaleSummaryResponse;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteSaleSummaryService extends ServerCommunicationService {

    public RemoteSaleSummaryService(Context context) {
        super(context);
    }

    /**
     * Sends each entry as 13 "##"-joined fields, with entries joined by "~~". The start and end
     * dates go as epoch milliseconds via getTime(), so every entry needs both dates set. Returns
     * true only when the server answers "Y".
     */
    public boolean addSaleSummaryEntry_sync(ArrayList<SaleSummaryData> listData, final boolean downloadFiles) throws ApplicationException {

        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        params.put("orderManagerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));

        StringBuilder sbSupplies = new StringBuilder();
        String separator = "";
        for (SaleSummaryData dataObj : listData) {
            sbSupplies.append(separator);
            sbSupplies.append(dataObj.getSaleSummaryId());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getTotalCreditCardAmt());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getTotalCreditCardTips());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getTotalCashAmt());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getTotalCashTips());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getComments());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getStartDate().getTime());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getEndDate().getTime());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getSummaryType());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getOnlineVendor());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getMiscAmt());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getPurpose());
            sbSupplies.append("##");
            sbSupplies.append(dataObj.getExpenceType());
            separator = "~~";
        }
        params.put("saleEntries", sbSupplies.toString());

        TableVO objectResult = processServerRequestInSyncMode(params, "a1034", "s2212").getTable();
        RowVO rowVO = null;
        if (!objectResult.isEmpty()) {
            rowVO = objectResult.getRow(0);
        }

        boolean updateSuccess = false;
        if (rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
            // respSalesIds is a comma list matched to listData by position. Because i advances for
            // every entry, ids are expected for all sent entries. Example: ids [0, 7, 0] and a
            // reply of "31,7,32" set the first entry to 31 and the third to 32, while the second
            // keeps 7.
            String batchResponse = rowVO.get("respSalesIds");
            String[] ids = batchResponse.split(",");
            int i=0;
            for (SaleSummaryData dataObj : listData) {
                if ( dataObj.getSaleSummaryId()==0) {
                    dataObj.setSaleSummaryId(AppUtil.getIntValAtIndex(ids, i));
                }
                i++;
            }
            updateSuccess = true;
        }

        return updateSuccess ? true : false;
    }

    /**
     * Asks for entries between the start and end of the given day, as computed by DateUtil. All
     * three lists are created empty before the status check, so callers get non-null lists even
     * when the server does not answer "Y". In that case dailSaleSummaryData is left unset.
     */
    public SaleSummaryResponse getSaleSummaryEntries(Date date) throws ApplicationException {

        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        params.put("orderManagerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        params.put("startDate", String.valueOf(DateUtil.getStartTimeOfDate(context, date)));
        params.put("endDate", String.valueOf(DateUtil.getEndTimeOfDate(context, date)));

        TableVO objectResult = processServerRequestInSyncMode(params, "a1034", "s2216").getTable();
        RowVO rowVO = null;
        if (!objectResult.isEmpty()) {
            rowVO = objectResult.getRow(0);
        }
        SaleSummaryResponse summaryResponse = new SaleSummaryResponse();
        summaryResponse.listOnlineVendorPmts = new ArrayList<SaleSummaryData>();
        summaryResponse.listMiscCharges = new ArrayList<SaleSummaryData>();
        summaryResponse.listFiles = new ArrayList<FileMasterData>();

        if (rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
            String[] values = null;
            if (AppUtil.isNotBlank(rowVO.get("saleSumEntries"))) {
                values = rowVO.get("saleSumEntries").split("~~");
            }

            String[] fileList = null;
            if (AppUtil.isNotBlank(rowVO.get("sumFileList"))) {
                fileList = rowVO.get("sumFileList").split("~~");
            }
            String[] val = null;
            int count = values != null?values.length:0;
            for (int i = 0; i < count; i++) {
                // Reads the same 13-field layout that addSaleSummaryEntry_sync sends, using the
                // same positions.
                val = AppUtil.getValAtIndex(values, i).split("##");
                SaleSummaryData entry = new SaleSummaryData();
                entry.setSaleSummaryId(AppUtil.getIntValAtIndex(val, 0));
                entry.setTotalCreditCardAmt(AppUtil.getFloatValAtIndex(val,1));
                entry.setTotalCreditCardTips(AppUtil.getFloatValAtIndex(val, 2));
                entry.setTotalCashAmt(AppUtil.getFloatValAtIndex(val,3));
                entry.setTotalCashTips(AppUtil.getFloatValAtIndex(val,4));
                entry.setComments(AppUtil.getValAtIndex(val,5));
                entry.setStartDate(new Date(AppUtil.getLongValAtIndex(val,6)));
                entry.setEndDate(new Date(AppUtil.getLongValAtIndex(val, 7)));
                entry.setSummaryType(AppUtil.getValAtIndex(val,8));
                entry.setOnlineVendor(AppUtil.getValAtIndex(val,9));
                entry.setMiscAmt(AppUtil.getFloatValAtIndex(val,10));
                entry.setPurpose(AppUtil.getValAtIndex(val, 11));
                entry.setExpenceType(AppUtil.getValAtIndex(val, 12));
                // Purpose decides where an entry goes. "DS" is held as a single value, so a later
                // "DS" entry replaces an earlier one. "MC" and "OV" entries are appended to their
                // lists, and entries with any other purpose are dropped.
                if("DS".equalsIgnoreCase(entry.getPurpose())) {
                    summaryResponse.dailSaleSummaryData = entry;
                } else if("MC".equalsIgnoreCase(entry.getPurpose())) {
                    summaryResponse.listMiscCharges.add(entry);
                } else if("OV".equalsIgnoreCase(entry.getPurpose())) {
                    summaryResponse.listOnlineVendorPmts.add(entry);
                }
            }

            summaryResponse.listFiles = new ArrayList<FileMasterData>();
            count = fileList != null?fileList.length:0;
            for (int i = 0; i < count; i++) {
                // File records are read by position: 0 file id, 1 file name, 3 object id, 4 object
                // type; position 2 is not read.
                val = AppUtil.getValAtIndex(fileList, i).split("##");
                FileMasterData fileData = new FileMasterData();
                fileData.setFileId(AppUtil.getIntValAtIndex(val, 0));
                fileData.setFileName(AppUtil.getValAtIndex(val, 1));
                fileData.setObjectId(AppUtil.getIntValAtIndex(val, 3));
                fileData.setObjectType(AppUtil.getValAtIndex(val, 4));
                summaryResponse.listFiles.add(fileData);
            }
        }
        return summaryResponse;
    }

    /**
     * Identifies the file to the server by id, owning object and name, and changes nothing on the
     * device. Returns true only when the server answers "Y".
     */
    public boolean deleteAttachedFile_sync(FileMasterData fileData) throws ApplicationException {

        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        params.put("orderManagerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        params.put("fileId", String.valueOf(fileData.getFileId()));
        params.put("objectId", String.valueOf(fileData.getObjectId()));
        params.put("objectType", fileData.getObjectType());
        params.put("fileName", fileData.getFileName());
        TableVO objectResult = processServerRequestInSyncMode(params, "a1011", "s005").getTable();
        RowVO rowVO = null;
        if (!objectResult.isEmpty()) {
            rowVO = objectResult.getRow(0);
        }

        boolean updateSuccess = false;
        if (rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
            updateSuccess = true;
        }

        return updateSuccess;
    }

    /**
     * Files with a positive id are treated as already on the server and skipped. Each remaining
     * file is read from the summary file path and tied to salesId with object type "MSS". The
     * params map is shared across iterations, so each upload overwrites the previous file's keys.
     * Returns true whenever the loop finishes without an exception.
     */
    public boolean uploadAttachedImageFiles(ArrayList<FileMasterData> listFiles, int salesId) throws ApplicationException {

        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        params.put("orderManagerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        FileUploadService uplService = new FileUploadService(context);

        for (FileMasterData fileData : listFiles) {
            if (fileData.getFileId()>0) {
                continue; //NO Need to upload this file
            }

            params.put("fileName", fileData.getFileName());
            params.put("objectType", "MSS");
            params.put("objectId", String.valueOf(salesId));

            String actionId = "s003";

            String path = AndroidAppUtil.getSummaryFilePath(context, fileData.getFileName());
            File file  = new File(path);

            ResponseVO responseVO = uplService.uploadFile(file, params, actionId);
            if (responseVO != null && !responseVO.getTable().isEmpty()) {
                responseVO.getTable().getRow(0);
            }
        }

        return true;
    }

    /**
     * Serializes the whole expense to JSON. On a "Y" status, it copies dataMap.saleSummaryId onto
     * the same object; optInt yields 0 if that key is absent. A missing dataMap makes
     * getJSONObject throw JSONException.
     */
    public boolean addExpense_Sync(SaleSummaryData expenseData) throws ApplicationException, JSONException {
        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        params.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        params.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        params.put("saleSummaryData", GsonUtil.getGsonWithDateTypeAdapter().toJson(expenseData, SaleSummaryData.class));

        boolean updateSuccess = false;
        ResponseVO objectResult = processServerRequestInSyncMode_Json(params, "a1091", "s2328");
        JSONObject rowVO = null;
        if (objectResult != null) {
            rowVO = objectResult.getJsonResponse();
        }
        if ( rowVO!=null && "Y".equalsIgnoreCase(rowVO.optString("status"))) {
            JSONObject dataMap = rowVO.getJSONObject("dataMap");
            int saleSummaryId = dataMap.optInt("saleSummaryId");
            expenseData.setSaleSummaryId(saleSummaryId);
            updateSuccess = true;
        }
        return updateSuccess;
    }

    /**
     * Returns null rather than an empty list when the response is missing or its status is not
     * "Y", so callers must check for null. The day bounds come from DateUtil, the same way as in
     * getSaleSummaryEntries.
     */
    public ArrayList<SaleSummaryData> getExpenseList_Sync(long timeMillis) throws ApplicationException, JSONException {

        Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
        params.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        params.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        params.put("startDate", String.valueOf(DateUtil.getStartTimeOfDate(context, new Date(timeMillis))));
        params.put("endDate", String.valueOf(DateUtil.getEndTimeOfDate(context, new Date(timeMillis))));

        ArrayList<SaleSummaryData> listOfEntity = null;

        ResponseVO objectResult = processServerRequestInSyncMode_Json(params, "a1091", "s2329");
        JSONObject rowVO = null;
        if (objectResult != null) {
            rowVO = objectResult.getJsonResponse();
        }
        if ( rowVO!=null && "Y".equalsIgnoreCase(rowVO.optString("status"))) {

            JSONObject dataMap = rowVO.getJSONObject("dataMap");
            String jsonStr = dataMap.optString("listExpense");
            Type listType = new TypeToken<ArrayList<SaleSummaryData>>(){}.getType();
            listOfEntity = (ArrayList<SaleSummaryData>)GsonUtil.getGsonWithDateTypeAdapter().fromJson(jsonStr, listType);
        }
        return listOfEntity;
    }
}
