/*
 * Pulls the restaurant's menu categories from the server and mirrors them into the local category
 * table. It also pushes one edited or new category to the server and then into that table. The
 * sync path reads "~"-delimited records from one response row and maps each onto a
 * MenuCategoryData by position. It upserts each record and deletes local categories the server no
 * longer sends. Both calls block on the server and report any failure as ApplicationException.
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
import com.elvania.imenu4u.pos.commonapp.db.MenuCategoryDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.GsonUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RemoteMenuCategoryService extends ServerCommunicationService {
	public RemoteMenuCategoryService(Context context) {
		super(context);
	}
	
	/**
	 * Any exception, including database errors, is rethrown as ApplicationException carrying only
	 * the original message. An empty response table leaves the local table untouched, so nothing
	 * is deleted.
	 */
	public void getMenuCategoryList_sync() throws ApplicationException {
		Map<String,String> requestObjMap = createRequestObject(RestoAppCache.getAppConfig(context));
		
		try{
			ResponseVO responseVO = processServerRequestInSyncMode(requestObjMap, "a1020", "s2002");
			TableVO responseTable = responseVO.getTable();
			
			if (!responseTable.isEmpty()){
				// Only the first row is read: each of its values is one whole category record, and
				// the keys serve only to look those values up.
				RowVO row = responseTable.getRow(0);		    
		        Iterator<String> iter = row.keySet().iterator();
		        MenuCategoryDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuCategoryDBHandler();
		        // Snapshot of the ids stored locally. Each id the server sends is struck from it,
		        // so what remains after the loop exists only locally. Example: local {3,5,7} and
		        // server records for 3 and 5 leave {7}.
		        Set<Integer> currentIds = dbHandler.getCurrentCategoryIds();
		    		    
		        while(iter.hasNext()){
		            String next = iter.next();
		        	String object = row.get(next);
		        	
		        	// String.split drops trailing empty fields, so a record ending in blanks gives
		        	// a shorter array. Fields are read through getValueAtIndex rather than by
		        	// direct indexing.
		        	String arr[]  = object.split("~");
		        	MenuCategoryData data = getCategoryObject(arr);
		        	dbHandler.upsertMenuCategoryRecord(data);
		        	currentIds.remove(data.getCategoryId());
		        }
		        
		        //Find the difference between server and local db. If we found any anomaly in data, delete it from local db.
		        if (currentIds.size() > 0){
		        	// Leftover ids are joined in set iteration order, so {7,9} becomes "7,9". That
		        	// string goes to a single delete call and a single audit entry.
		        	String categoryIds = TextUtils.join(",", currentIds);
		        	dbHandler.deleteCategoriesByIds(categoryIds);
		        	LocalDeviceAuditService das = new LocalDeviceAuditService(context);
		        	das.createDeviceAuditEntry("Menu Categories deleted in data sync service. Category Ids= "+categoryIds, "M",
		        			"J");
		        }
			}
		}catch (Exception ex) {
			throw new ApplicationException(ex.getLocalizedMessage());
		}		
	}
	
	/**
	 * Fields are read by fixed position: 0 is the category id, 1 the restaurant id, 4 the
	 * sequence, 13 the last-modified time and 18 the print sequence. Positions 14, 15 and 17 are
	 * not read.
	 */
	private MenuCategoryData getCategoryObject(String values[]){
		MenuCategoryData data = new MenuCategoryData();
		data.setCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 0)));
		data.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 1)));
		data.setShortDesc(AndroidAppUtil.getValueAtIndex(values, 2));
		data.setLongDesc(AndroidAppUtil.getValueAtIndex(values, 3));
		data.setSequence(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 4)));
		data.setPriceLbl1Name(AndroidAppUtil.getValueAtIndex(values, 5));
		data.setPriceLbl2Name(AndroidAppUtil.getValueAtIndex(values, 6));
		data.setPriceLbl3Name(AndroidAppUtil.getValueAtIndex(values, 7));
		data.setPriceLbl1Desc(AndroidAppUtil.getValueAtIndex(values, 8));
		data.setPriceLbl2Desc(AndroidAppUtil.getValueAtIndex(values, 9));
		data.setPriceLbl3Desc(AndroidAppUtil.getValueAtIndex(values, 10));
		data.setImageFile(AndroidAppUtil.getValueAtIndex(values, 11));
		data.setCategoryType(AndroidAppUtil.getValueAtIndex(values, 12));
		data.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 13)));
		data.setShowInMenuList(AndroidAppUtil.getValueAtIndex(values, 16));
		data.setPrintSequenceId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 18)));
		data.setShortCode(AndroidAppUtil.getValueAtIndex(values, 19));
		data.setCategoryUsageType(AndroidAppUtil.getValueAtIndex(values, 20));
		data.setCategoryGroupId(AppUtil.getIntValAtIndex(values, 21));
		data.setServeOnlyInDineIn(AndroidAppUtil.getValueAtIndex(values, 22));
		data.setColorCode(AndroidAppUtil.getValueAtIndex(values, 23));
		return data;
	}
	
	
	/**
	 * On a "Y" status (any case), an id above zero updates the local row. Otherwise the server's
	 * new id from dataMap is set on obj before the insert, so the caller's object changes. Returns
	 * false, with no local write, when the response, its JSON or a "Y" status is missing.
	 */
	public boolean createOrUpdateCategory_sync(MenuCategoryData obj) throws ApplicationException {
		Map<String,String> requestObjMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObjMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObjMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		
		Gson gson = GsonUtil.getGsonWithDateTypeAdapter();
		String jsonMenuCategoryObj = gson.toJson(obj);
		requestObjMap.put("catData", jsonMenuCategoryObj);
		
		boolean success = false;
		
		try{
			ResponseVO responseVO = processServerRequestInSyncMode_Json(requestObjMap, "a1082", "s2278");
			
			JSONObject jsonObj = (responseVO!= null) ? responseVO.getJsonResponse() : null;
			
			if (jsonObj!= null && "Y".equalsIgnoreCase(jsonObj.optString("status"))){
				// This is read before the update/create branch, so a success reply without dataMap
				// throws even for an update.
				JSONObject jsonDataMap = jsonObj.getJSONObject("dataMap");
				if (obj.getCategoryId() > 0){
					DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateMenuCategoryRecord(obj);
				}else{
					int categoryId = AppUtil.parseInt(jsonDataMap.optString("categoryId"));
					obj.setCategoryId(categoryId);
					DatabaseManager.getInstance(context).getMenuCategoryDBHandler().createMenuCategoryRecord(obj);
				}
				success = true;
				// Runs only after the local write, recording the change time under the
				// "hasChangesForMenuCategory" key.
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
			}
		}catch (Exception ex) {
			throw new ApplicationException(ex.getLocalizedMessage());
		}
		return success;
	}
}
