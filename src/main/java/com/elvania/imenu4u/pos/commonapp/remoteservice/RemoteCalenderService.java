/*
 * Sends restaurant calendar changes to the server and reads calendars back, all through blocking
 * requests built on the base class's request map. Each public method starts from
 * createRequestObject, adds its own header values, sends them with one service code pair, and
 * reads only the first row of the returned table. Calendars travel as "~"-separated field strings,
 * and several outgoing records are joined by "##". getCalenderObject turns one incoming string
 * back into a RestaurantCalData. The create/update call writes server-assigned ids back into the
 * caller's list, so that list is changed in place.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Every request reads the app config and state through the inherited context field, so the context
 * must stay valid for the life of this object.
 */
public class RemoteCalenderService extends ServerCommunicationService {
    public RemoteCalenderService(Context context) {
        super(context);
    }

    /**
     * Returns true only when the first response row has result "Y", in any letter case. A null set
     * returns false without sending anything, and an empty response table also gives false. An
     * empty set is still sent, with an empty id string.
     */
    public boolean deleteCalender_sync(Set<Integer> calIds, boolean markedAsClosedToday) throws ApplicationException {
        boolean result = false;
        if(calIds == null)
            return false;

        Map<String, String> headerValuesMap = createRequestObject(RestoAppCache.getAppConfig(context));
        headerValuesMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        headerValuesMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        // Ids are sent as one comma-joined string, for example {3, 7} becomes "3,7". The set's
        // iteration order decides the order.
        headerValuesMap.put("calendarIds", TextUtils.join(",", calIds));
        headerValuesMap.put("markedAsOpenToday", markedAsClosedToday ? "Y" : "N");

        try {
            // There is no catch here, so an ApplicationException from the request reaches the
            // caller; the finally only drops the local map reference.
            ResponseVO responseVO = processServerRequestInSyncMode(headerValuesMap, "a1026", "s2261");
            TableVO tableVO = responseVO.getTable();
            if(!tableVO.isEmpty()) {
                RowVO rowVO = tableVO.getRow(0);
                result = "Y".equalsIgnoreCase(rowVO.get("result"));
            }
        } finally {
            headerValuesMap = null;
        }

        return result;
    }

    /**
     * Serializes every calendar into one "calList" header, sends it and returns the server's
     * result flag. A null calList throws NullPointerException in the loop. An empty list sends an
     * empty string. After a non-empty response, entries with an id of 0 or less take the id at the
     * same position in the server's "~"-separated strCalIds.
     */
    public boolean createOrUpdateCalender_sync(ArrayList<RestaurantCalData> calList, boolean markedAsClosedToday) throws ApplicationException {
        boolean result = false;

        Map<String, String> headerValuesMap = createRequestObject(RestoAppCache.getAppConfig(context));
        headerValuesMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        headerValuesMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        headerValuesMap.put("markedAsClosedToday", markedAsClosedToday ? "Y" : "N");

        StringBuilder builder = new StringBuilder();
        // The separator is empty before the first record and "##" after it, so two records come
        // out as "rec1##rec2", with no leading or trailing "##".
        String recordSeparatr = "";
        for(RestaurantCalData calData : calList){
            builder.append(recordSeparatr);

            // The append order fixes the outgoing record layout of 22 "~"-joined values: id, tag,
            // type, Sunday to Saturday, dine-in, carry-out and delivery options, start and end
            // time, last and first order time, holiday date, sequence, max orders, preparation
            // time and delivery location. A null String field is appended as the text "null".
            builder.append(calData.getCalendarId());
            builder.append("~");
            builder.append(calData.getCalendarTag());
            builder.append("~");
            builder.append(calData.getCalendarType());
            builder.append("~");
            builder.append(calData.getSunday());
            builder.append("~");
            builder.append(calData.getMonday());
            builder.append("~");
            builder.append(calData.getTuesday());
            builder.append("~");
            builder.append(calData.getWednesday());
            builder.append("~");
            builder.append(calData.getThursday());
            builder.append("~");
            builder.append(calData.getFriday());
            builder.append("~");
            builder.append(calData.getSaturday());
            builder.append("~");
            builder.append(calData.getDelOptionDineIn());
            builder.append("~");
            builder.append(calData.getDelOptionCarryOut());
            builder.append("~");
            builder.append(calData.getDelOptionDelivery());
            builder.append("~");
            builder.append(calData.getRestStartTime());
            builder.append("~");
            builder.append(calData.getRestEndTime());
            builder.append("~");
            builder.append(calData.getLastOrderTime());
            builder.append("~");
            builder.append(calData.getFirstOrderTime());
            builder.append("~");
            builder.append(calData.getHolidayDate());
            builder.append("~");
            builder.append(calData.getRestCalSequence());
            builder.append("~");
            builder.append(calData.getMaxOrders());
            builder.append("~");
            builder.append(calData.getPreprationTime());
            builder.append("~");
            builder.append(calData.getDeliveryLocation());

            recordSeparatr = "##";
        }
        headerValuesMap.put("calList", builder.toString());

        try {
            ResponseVO responseVO = processServerRequestInSyncMode(headerValuesMap, "a1026", "s2259");
            TableVO tableVO = responseVO.getTable();
            if(!tableVO.isEmpty()) {
                RowVO rowVO = tableVO.getRow(0);
                result = "Y".equalsIgnoreCase(rowVO.get("result"));
                String calIdStr = rowVO.get("strCalIds");
                // The i-th returned id is matched to the i-th list entry. For example, strCalIds
                // "12~13" with a list whose second entry is new gives that entry id 13. Entries
                // that already have a positive id keep it.
                String[] calIds = calIdStr.split("~");
                for(int i = 0, n = calList.size(); i < n; ++i) {
                    if(calList.get(i).getCalendarId() <= 0) {
                        calList.get(i).setCalendarId(AppUtil.getIntValAtIndex(calIds, i));
                    }
                }
            }
        } finally {
            headerValuesMap = null;
        }

        return result;
    }

    /**
     * Returns calendars grouped by calendar type. The map is empty, never null, when the table has
     * no rows. Each column of the first row holds one calendar string; column names are used only
     * to fetch values.
     */
    public HashMap<String, ArrayList<RestaurantCalData>> getCalenderList_sync() throws ApplicationException {
        Map<String, String> headerValuesMap = createRequestObject(RestoAppCache.getAppConfig(context));
        HashMap<String, ArrayList<RestaurantCalData>> calMap = new HashMap<>();
        try {
            ResponseVO responseVO = processServerRequestInSyncMode(headerValuesMap, "a1026", "s2258");
            TableVO tableVO = responseVO.getTable();
            if(!tableVO.isEmpty()) {
                RowVO rowVO = tableVO.getRow(0);
                Set<String> keys = rowVO.keySet();
                Iterator<String> iterator = keys.iterator();
                String key;
                // Today's start is computed once, before the loop, so every holiday entry is
                // compared against the same instant.
                long startTime = DateUtil.getTodaysStartTime(context);
                while (iterator.hasNext()) {
                    key = iterator.next();
                    String val = rowVO.get(key);
                    String[] dataStrList = val.split("~");
                    RestaurantCalData calen = getCalenderObject(dataStrList);
                    // Entries of type "HL" whose holiday date falls before today's start are
                    // skipped and never reach the map. Entries of other types are kept whatever
                    // their holiday date.
                    if("HL".equalsIgnoreCase(calen.getCalendarType())) {
                        if(calen.getHolidayDate() < startTime)
                            continue;
                    }

                    // A type's list is created on its first entry; re-putting the same list object
                    // on later entries leaves the map unchanged.
                    ArrayList<RestaurantCalData> calList = calMap.get(calen.getCalendarType());
                    if(calList == null) {
                        calList = new ArrayList<>();
                    }
                    calList.add(calen);

                    calMap.put(calen.getCalendarType(), calList);
                }
            }
        } finally {
            headerValuesMap = null;
        }

        return calMap;
    }

    /**
     * Builds one calendar from an incoming record by position. Index 1 is the restaurant id, 16
     * feeds the first-order time, 17 the last-order time, 18 the holiday date as a long, and 19 to
     * 22 are the sequence, max orders, preparation time and delivery location.
     */
    private RestaurantCalData getCalenderObject(String[] dataStrList) {
        RestaurantCalData calen = new RestaurantCalData();
        calen.setCalendarId(AppUtil.getIntValAtIndex(dataStrList, 0));
        calen.setRestaurantId(AppUtil.getIntValAtIndex(dataStrList, 1));
        calen.setCalendarTag(AppUtil.getValAtIndex(dataStrList, 2));
        calen.setCalendarType(AppUtil.getValAtIndex(dataStrList, 3));
        calen.setSunday(AppUtil.getValAtIndex(dataStrList, 4));
        calen.setMonday(AppUtil.getValAtIndex(dataStrList, 5));
        calen.setTuesday(AppUtil.getValAtIndex(dataStrList, 6));
        calen.setWednesday(AppUtil.getValAtIndex(dataStrList, 7));
        calen.setThursday(AppUtil.getValAtIndex(dataStrList, 8));
        calen.setFriday(AppUtil.getValAtIndex(dataStrList, 9));
        calen.setSaturday(AppUtil.getValAtIndex(dataStrList, 10));
        calen.setDelOptionDineIn(AppUtil.getValAtIndex(dataStrList, 11));
        calen.setDelOptionCarryOut(AppUtil.getValAtIndex(dataStrList, 12));
        calen.setDelOptionDelivery(AppUtil.getValAtIndex(dataStrList, 13));
        calen.setRestStartTime(AppUtil.getValAtIndex(dataStrList, 14));
        calen.setRestEndTime(AppUtil.getValAtIndex(dataStrList, 15));
        calen.setFirstOrderTime(AppUtil.getValAtIndex(dataStrList, 16));
        calen.setLastOrderTime(AppUtil.getValAtIndex(dataStrList, 17));
        calen.setHolidayDate(AppUtil.getLongValAtIndex(dataStrList, 18));
        calen.setRestCalSequence(AppUtil.getIntValAtIndex(dataStrList, 19));
        calen.setMaxOrders(AppUtil.getIntValAtIndex(dataStrList, 20));
        calen.setPreprationTime(AppUtil.getIntValAtIndex(dataStrList, 21));
        calen.setDeliveryLocation(AppUtil.getIntValAtIndex(dataStrList, 22));
        return calen;
    }

    /**
     * Sends the suspension flag and reason exactly as given, with no checks. Returns true only if
     * the first row's result is "Y", and false when the table is empty.
     */
    public boolean suspendRestoOrders(String susOrderFlag, String susOrderReason) throws ApplicationException {
        Map<String, String> headerValuesMap = createRequestObject(RestoAppCache.getAppConfig(context));
        headerValuesMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        headerValuesMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        headerValuesMap.put("susOrderFlag", susOrderFlag);
        headerValuesMap.put("susOrderReason", susOrderReason);

        try {
            ResponseVO responseVO = processServerRequestInSyncMode(headerValuesMap, "a1026", "s2525");
            TableVO tableVO = responseVO.getTable();
            if(!tableVO.isEmpty()) {
                RowVO rowVO = tableVO.getRow(0);
                return "Y".equalsIgnoreCase(rowVO.get("result"));
            }
        } finally {
            headerValuesMap = null;
        }

        return false;
    }
}
