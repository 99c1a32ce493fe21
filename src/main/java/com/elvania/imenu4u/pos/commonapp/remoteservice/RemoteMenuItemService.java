/*
 * Keeps the device's local menu tables and the server in step. Downloads fetch either the full
 * menu list or a single item, turn each '~'-separated record into a MenuItemData by fixed field
 * position in getMenuObject, and write it through MenuItemDBHandler. Uploads send edited items and
 * options as Gson JSON, then persist the server's answer locally and call synChangeTime on the
 * change-master handler. postMenuSyncUpdatesToCloud gathers flagged sequence, print-sequence and
 * category or group reassignment changes, posts them in one request, and clears the flags only
 * after a confirmed, unchanged round trip. The context used throughout is inherited from
 * ServerCommunicationService.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.db.CategoryGroupDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.MenuCategoryDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.MenuItemDBHandler;
import com.elvania.imenu4u.pos.commonapp.db.MenuItemOptionDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteMenuItemService extends ServerCommunicationService {

    public RemoteMenuItemService(Context context) {
        super(context);
    }

    /**
     * Reconciles the local menu table with the server's complete list. Each record is upserted,
     * and ids present locally but absent from the response are deleted and written to the device
     * audit. Returns null when the response table is empty, and nothing is deleted in that case.
     * Any exception, including database failures part way through the loop, is rethrown as an
     * ApplicationException carrying only the message, so earlier upserts stay in place.
     */
    public ArrayList<MenuItemData> getMenuItemList_sync()  throws ApplicationException {
        MenuItemData menuData = null;
        Map<String, String> parameters = createRequestObject(RestoAppCache.getAppConfig(context));
        ArrayList<MenuItemData> listMenuData = null;
        try {
            ResponseVO responseVO = processServerRequestInSyncMode(parameters, "a1021", "s2003");
            TableVO tableVO = responseVO.getTable();
            if(!tableVO.isEmpty()){
                MenuItemDBHandler menuItemDBHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
                // Only the first row is read: each of its keys maps to one encoded menu record,
                // and the key itself is not used.
                RowVO rowVO = tableVO.getRow(0);
                Iterator<String> keyIte = rowVO.keySet().iterator();
                listMenuData = new ArrayList<>();
                // This set starts as every locally stored id and is shrunk as server records
                // arrive. Example: local ids {4, 7, 9} and server records for 4 and 9 leave {7},
                // so deleteMenuByIds receives "7".
                Set<Integer> currentMenuIdList =  menuItemDBHandler.getCurrentMenuIds();
                while(keyIte.hasNext()){
                    menuData = getMenuObject(rowVO.get(keyIte.next()).split("~"));
                    menuItemDBHandler.upsertMenuItemRecord(menuData);
                    currentMenuIdList.remove(menuData.getMenuId());
                    listMenuData.add(menuData);
                }
                // Deletion waits until every server record has been processed, so one delete call
                // covers all stale ids.
                if(currentMenuIdList.size()>0){
                    menuItemDBHandler.deleteMenuByIds(TextUtils.join(",", currentMenuIdList));
                    //Log an entry into the device audit
                    new LocalDeviceAuditService(context).createDeviceAuditEntry("MenuItem deleted in data sync service. Menu Ids= "+ TextUtils.join(",", currentMenuIdList),
                            "M", "J");
                }
            }
        } catch (Exception he) {
            throw new ApplicationException(he.getLocalizedMessage());
        }

        return listMenuData;
    }

    /**
     * Fetches one item for the currently selected restaurant and writes it locally. A moiOperation
     * of "s003", in any letter case, inserts a new record; any other value updates the existing
     * one, and a null value fails on the equalsIgnoreCase call. Nothing is written when the table
     * is empty. Errors from the request are not wrapped here, unlike the list fetch.
     */
    public void getMenuItemData_sync(int menuId, String moiOperation)  throws ApplicationException {
        MenuItemData menuItemData = null;
        Map<String, String> parameters = createRequestObject(RestoAppCache.getAppConfig(context));
        parameters.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        parameters.put("menuId", String.valueOf(menuId));
        ResponseVO responseVO = processServerRequestInAsyncMode(parameters, "a1021", "s2010");
        TableVO tableVO = responseVO.getTable();
        if(!tableVO.isEmpty()){
            RowVO rowVo = tableVO.getRow(0);
            // The single row carries its record under the "menuData" key, in the same '~' layout
            // that getMenuObject expects.
            menuItemData = getMenuObject(rowVo.get("menuData").split("~"));
            if(moiOperation.equalsIgnoreCase("s003"))
                DatabaseManager.getInstance(context).getMenuItemDBHandler().createMenuItemRecord(menuItemData);
            else
                DatabaseManager.getInstance(context).getMenuItemDBHandler().updateMenuItemData(menuItemData);
        }
    }

    /**
     * Maps a split record to a MenuItemData by fixed position. Example: "12~3~5~Soup" gives menuId
     * 12, restaurantId 3, categoryId 5 and shortDesc "Soup". String.split drops trailing empty
     * fields, so the array can be shorter than the highest index read, and every field goes
     * through an index-checked helper. Adding or moving a server field means shifting these
     * indices to match.
     */
    private MenuItemData getMenuObject(String[] buffer){
        MenuItemData mItem = new MenuItemData();
        mItem.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(buffer, 0)));
        mItem.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(buffer, 1)));
        mItem.setCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(buffer, 2)));
        mItem.setShortDesc(AndroidAppUtil.getValueAtIndex(buffer, 3));
        mItem.setLongDesc(AndroidAppUtil.getValueAtIndex(buffer, 4));
        mItem.setSequence(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(buffer, 5)));
        mItem.setPrice1(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(buffer, 6)));
        mItem.setPrice2(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(buffer, 7)));
        mItem.setPrice3(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(buffer, 8)));
        mItem.setImageFile(AndroidAppUtil.getValueAtIndex(buffer, 9));
        mItem.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(buffer, 10)));
        mItem.setVntype(AndroidAppUtil.getValueAtIndex(buffer, 11));
        mItem.setAllowZeroPrice1(AppUtil.getValAtIndex(buffer, 12));
        mItem.setAllowZeroPrice2(AppUtil.getValAtIndex(buffer, 13));
        mItem.setAllowZeroPrice3(AppUtil.getValAtIndex(buffer, 14));
        mItem.setMinOrderQty(AppUtil.getIntValAtIndex(buffer, 15));
        mItem.setStationId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(buffer, 16)));
        mItem.setPrepTimeInDays(AppUtil.getIntValAtIndex(buffer, 17));
        mItem.setPrepTimeInMin(AppUtil.getIntValAtIndex(buffer, 18));

        // Indices 19 and 20 are not read; receipt text sits at 21.
        mItem.setReceiptText(AndroidAppUtil.getValueAtIndex(buffer, 21));

        mItem.setMaxOrderQty(AppUtil.getIntValAtIndex(buffer, 22));
        mItem.setMaxQtyPerDay(AppUtil.getIntValAtIndex(buffer, 23));
        mItem.setActualValue(AppUtil.getFloatValAtIndex(buffer, 24));
        mItem.setExpirationUntilDate(AppUtil.getLongValAtIndex(buffer, 25));
        mItem.setTaxable(AppUtil.getValAtIndex(buffer,26));
        mItem.setMenuTax(AppUtil.getFloatValAtIndex(buffer, 27));
        return mItem;
    }

    /**
     * Saves an edited or new item with its options, server first and then locally. The delete list
     * is sent only when non-empty. An existing item (id above zero) is stored from the caller's
     * own object. A new item is stored from the server's copy, and the server-assigned id is also
     * written into the caller's object. Returns true only after all local writes succeed, and
     * false when there is no JSON response; any Throwable becomes an ApplicationException.
     */
    public boolean syncMenuChanges2Cloud(MenuItemData menuItemData, ArrayList<MenuItemOptionData> listMenuOptions, ArrayList<MenuItemOptionData> listMenuOption4Delete)
            throws ApplicationException {
        boolean dataSynched = false;
        Map<String, String> parameters = createRequestObject(RestoAppCache.getAppConfig(context));
        parameters.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        parameters.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        Gson gson = new Gson();
        parameters.put("menuItemData", gson.toJson(menuItemData));
        // listMenuOptions must not be null: the option loop below calls size() on it, and that
        // failure would surface as an ApplicationException after the server call.
        parameters.put("listMenuOptions", gson.toJson(listMenuOptions, new TypeToken<ArrayList<MenuItemOptionData>>(){}.getType()));
        if(listMenuOption4Delete!=null && listMenuOption4Delete.size()>0)
            parameters.put("listMenuOption4Delete", gson.toJson(listMenuOption4Delete, new TypeToken<ArrayList<MenuItemOptionData>>(){}.getType()));
        try{
            ResponseVO responseVo = processServerRequestInSyncMode_Json(parameters, "a1082", "s2279");
            if(responseVo != null && responseVo.getJsonResponse()!=null) {
                // Both the item and the option list come back as JSON strings inside the "dataMap"
                // object and are parsed separately.
                JSONObject jsonObject = responseVo.getJsonResponse().getJSONObject("dataMap");

                JSONObject menuJsonObj = new JSONObject(jsonObject.getString("menuItemData"));
                MenuItemData updatedMenuItemData = new Gson().fromJson(menuJsonObj.toString(), MenuItemData.class);
                ArrayList<MenuItemOptionData> updatedMenuOptions =
                        new Gson().fromJson(jsonObject.getString("listMenuOptions"), new TypeToken<ArrayList<MenuItemOptionData>>(){}.getType());

                //Persist
                if(menuItemData.getMenuId()>0)
                    DatabaseManager.getInstance(context).getMenuItemDBHandler().updateMenuItemData(menuItemData);
                else {
                    menuItemData.setMenuId(updatedMenuItemData.getMenuId());
                    DatabaseManager.getInstance(context).getMenuItemDBHandler().createMenuItemRecord(updatedMenuItemData);
                }

                MenuItemOptionDBHandler handler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
                MenuItemOptionData menuOptionFromFrontEnd;
                MenuItemOptionData menuOptionFromBackend;
                // Options are matched to the server reply by position, so the reply must keep the
                // request's order and length. Example: options with ids [8, 0] update option 8
                // from the caller's copy and insert element 1 of the server list.
                for(int i=0; i<listMenuOptions.size(); i++){
                    menuOptionFromFrontEnd = listMenuOptions.get(i);
                    if(menuOptionFromFrontEnd.getMenuOptionId()>0){
                        handler.updateMenuItemOptionRecord(menuOptionFromFrontEnd);
                    }else {
                        menuOptionFromBackend = updatedMenuOptions.get(i);
                        handler.createMenuItemOptionRecord(menuOptionFromBackend);
                    }
                }
                // Local deletes run only after the server accepted the request, each by its option
                // id.
                if(listMenuOption4Delete!=null && listMenuOption4Delete.size()>0){
                    for(MenuItemOptionData options : listMenuOption4Delete)
                        handler.deleteMenuOptionById(options.getMenuOptionId());
                }
                // Both change keys are stamped after every successful save, even if only the item
                // or only the options changed.
                DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuItem");
                DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuOption");
                dataSynched = true;
            }
        }catch(Throwable he){
            throw new ApplicationException(he.getLocalizedMessage());
        }
        return dataSynched;
    }

    /**
     * Sends a new expiry time and the disabled flag for one item. Local changes happen only when
     * the server answers with status "Y". The expiry is updated first; when disabledFromPos is
     * "Y", the item is then deleted locally. A null disabledFromPos counts as not "Y". Failures
     * become an ApplicationException.
     */
    public boolean updateMenuExpiryDateToCloud(int menuId, long expiryTime, String disabledFromPos, Bundle bundle)
            throws ApplicationException {
        boolean dataSynched = false;
        Map<String, String> parameters = createRequestObject(RestoAppCache.getAppConfig(context));
        parameters.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        parameters.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
        parameters.put("menuId", String.valueOf(menuId));
        parameters.put("menuExpiryDate", String.valueOf(expiryTime));
        parameters.put("menuDisabledFromPos", disabledFromPos);
        try{
            ResponseVO responseVo = processServerRequestInSyncMode_Json(parameters, "a1082", "s2303");
            if(responseVo != null && responseVo.getJsonResponse()!=null) {
                JSONObject jsonObject = responseVo.getJsonResponse();
                // optString returns an empty string for a missing status, which counts as not
                // synced.
                dataSynched = ("Y".equalsIgnoreCase(jsonObject.optString("status")));
                if(dataSynched){
                    new LocalMenuItemService(context).updateExpiryDate(menuId, expiryTime);
                    if("Y".equalsIgnoreCase(disabledFromPos)) {
                        new LocalMenuItemService(context).deleteMenuItemData(menuId);
                    }
                    DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuItem");
                    DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuOption");

                }
            }
        }catch(Throwable he){
            throw new ApplicationException(he.getLocalizedMessage());
        }
        return dataSynched;
    }

    /**
     * Pushes every locally flagged ordering and regrouping change in a single request and never
     * throws: every failure is only logged, and the caller gets no result. The flags stay on until
     * a confirmed round trip with no concurrent change clears them, so an unsent or failed push is
     * retried in full on the next call.
     */
    public void postMenuSyncUpdatesToCloud(){
        try
        {
            MenuCategoryDBHandler mcDBHandler = DatabaseManager.getInstance(context).getMenuCategoryDBHandler();
            MenuItemDBHandler miDBHandler =  DatabaseManager.getInstance(context).getMenuItemDBHandler();
            CategoryGroupDBHandler cgDBHandler = DatabaseManager.getInstance(context).getCategoryGroupDBHandler();
            // This snapshot is taken before the separate reads below, so comparing it with a fresh
            // one after the request catches edits made during the round trip.
            String pendingUpdates = getPendingMenuSyncUpdates(mcDBHandler, miDBHandler, cgDBHandler);

            // "N" and "C" select the rows sent under the normal and catering parameter keys
            // respectively.
            String menuIds4SequenceUpdate = miDBHandler.getMenuIdsSequenceToSync("N");
            String catMenuIds4SequenceUpdate = miDBHandler.getMenuIdsSequenceToSync("C");

            String catIds4SequenceUpdate = mcDBHandler.getCategoryIdsSequenceToSync("N");
            String catCatIds4SequenceUpdate = mcDBHandler.getCategoryIdsSequenceToSync("C");

            String normalPrintCatIds4Sequence =  mcDBHandler.getCategoryIdsPrintSequenceToSync("N");
            String cateringPrintCatIds4Sequence =  mcDBHandler.getCategoryIdsPrintSequenceToSync("C");

            String groupIds4SequenceUpdate = cgDBHandler.getCatGroupIds4SequencesToSync();
            JSONArray jsonArr4CatMenuIdUpdate = miDBHandler.getAllCategoryIdUpdates4MenuToSync();
            JSONArray jsonArr4GroupIdUpdate = mcDBHandler.getAllUpdatedGroupId4CategoryToSync();

            // Strings count as pending only when not blank, while each JSON array counts whenever
            // it is non-null, even if empty. Example: all strings blank and both arrays null give
            // false, so no request is made.
            boolean hasUpdates = (!AppUtil.isBlankCheckNullStr(menuIds4SequenceUpdate));
            hasUpdates = (hasUpdates || !AppUtil.isBlankCheckNullStr(catMenuIds4SequenceUpdate));
            hasUpdates = (hasUpdates || !AppUtil.isBlankCheckNullStr(catIds4SequenceUpdate));
            hasUpdates = (hasUpdates || !AppUtil.isBlankCheckNullStr(catCatIds4SequenceUpdate));
            hasUpdates = (hasUpdates || !AppUtil.isBlankCheckNullStr(groupIds4SequenceUpdate));
            hasUpdates = (hasUpdates || !AppUtil.isBlankCheckNullStr(normalPrintCatIds4Sequence));
            hasUpdates = (hasUpdates || !AppUtil.isBlankCheckNullStr(cateringPrintCatIds4Sequence));
            hasUpdates = (hasUpdates || jsonArr4CatMenuIdUpdate!=null);
            hasUpdates = (hasUpdates || jsonArr4GroupIdUpdate!=null);

            // The setup check runs after all reads. While setup is in progress nothing is sent and
            // no flag is touched, so the changes wait for a later call.
            if(new LocalMenuItemService(context).isMenuSetupInProgress()) {
                return;
            }else if(!hasUpdates){
                return;
            }

            Map<String, String> parameters = createRequestObject(RestoAppCache.getAppConfig(context));
            parameters.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
            parameters.put("objectType", RestoAppCache.getAppConfig(context).getUserType());

            // Each array is wrapped in an object under its own key and sent as a string; the
            // parameter is left out entirely when the array is null.
            if(jsonArr4CatMenuIdUpdate!=null){
                JSONObject jsobObject = new JSONObject();
                jsobObject.put("jsonArr4CategoryIdUpdates4Menu", jsonArr4CatMenuIdUpdate);
                parameters.put("jsonCatIdsUpdates4Menu", jsobObject.toString());
            }
            if(jsonArr4GroupIdUpdate!=null){
                JSONObject jsobObject = new JSONObject();
                jsobObject.put("jsonArr4GroupIdUpdates4Category", jsonArr4GroupIdUpdate);
                parameters.put("jsonGroupIdsUpdates4Category", jsobObject.toString());
            }
            // These keys are always set, even when their value is blank or null.
            parameters.put("normalMenuIds4Sequences", menuIds4SequenceUpdate);
            parameters.put("cateringMenuIds4Sequences", catMenuIds4SequenceUpdate);
            parameters.put("normalCatIds4Sequences", catIds4SequenceUpdate);
            parameters.put("cateringCatIds4Sequences", catCatIds4SequenceUpdate);
            parameters.put("catGroupIds4Sequences", groupIds4SequenceUpdate);
            parameters.put("normalCatIds4PrintSequences", normalPrintCatIds4Sequence);
            parameters.put("cateringCatIds4PrintSequences", cateringPrintCatIds4Sequence);
            ResponseVO responseVo = processServerRequestInSyncMode_Json(parameters, "a1082", "s2291");
            // A null response yields a null object, which fails the check below and leaves every
            // flag on.
            JSONObject jsonObject = responseVo!=null?responseVo.getJsonResponse():null;
            // Sync flags are cleared only on a "Y" status, and only when nothing flagged has
            // changed since the reads above; otherwise they stay on and all is resent next call.
            if(jsonObject!=null && "Y".equalsIgnoreCase(jsonObject.optString("status"))
                    && pendingUpdates.equals(getPendingMenuSyncUpdates(mcDBHandler, miDBHandler, cgDBHandler))){
                // All three handlers' flags are cleared together, including entries that were
                // blank and not actually sent.
                mcDBHandler.markAllSequenceSyncFlagOFF();
                miDBHandler.markAllSequenceSyncFlagOFF();
                cgDBHandler.markSequenceSyncFlagOFF();
            }
        } catch (Throwable he) {
            // Errors end up here, including JSON building and database errors, so a partial
            // failure leaves the flags as they were.
            AppLoggingUtility.logError(context, " postMenuSyncUpdatesToCloud : " + he.getMessage());
        }
    }

    /** Everything postMenuSyncUpdatesToCloud would send now, as one string to compare. */
    private String getPendingMenuSyncUpdates(MenuCategoryDBHandler mcDBHandler, MenuItemDBHandler miDBHandler, CategoryGroupDBHandler cgDBHandler){
        // Concatenates the same reads postMenuSyncUpdatesToCloud performs, in a fixed order with
        // '|' separators. The JSON arrays enter through string conversion, and a null array
        // appears as "null". Two snapshots are equal only when every component string matches.
        return miDBHandler.getMenuIdsSequenceToSync("N") + "|" + miDBHandler.getMenuIdsSequenceToSync("C")
                + "|" + mcDBHandler.getCategoryIdsSequenceToSync("N") + "|" + mcDBHandler.getCategoryIdsSequenceToSync("C")
                + "|" + mcDBHandler.getCategoryIdsPrintSequenceToSync("N") + "|" + mcDBHandler.getCategoryIdsPrintSequenceToSync("C")
                + "|" + cgDBHandler.getCatGroupIds4SequencesToSync() + "|" + miDBHandler.getAllCategoryIdUpdates4MenuToSync()
                + "|" + mcDBHandler.getAllUpdatedGroupId4CategoryToSync();
    }
}
