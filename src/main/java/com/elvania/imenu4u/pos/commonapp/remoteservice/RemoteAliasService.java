/*
 * Keeps the device's alias table in step with the server, and sends alias creates, updates and
 * deletes to the server. Each method builds a request map from the cached app config and calls the
 * server synchronously. The local database changes only after a successful server reply. Pulls
 * also reset the alias cache, and pushes record a change time under "hasChangesForMenuCategory".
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
import com.elvania.imenu4u.pos.commonapp.db.AliasDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AliasData;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import timber.log.Timber;

public class RemoteAliasService extends ServerCommunicationService {

	private static final String CLASS_ID = "AliasService: ";

	public RemoteAliasService(Context androidContex) {
		super(androidContex);
	}

	/**
	 * Pulls the full alias list, then upserts each alias locally. Local aliases that the server no
	 * longer returns are deleted and recorded in the device audit log.
	 */
	public void getAliasList_sync() throws ApplicationException {
		Map<String, String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));

		try {
			
			TableVO tableVO = processServerRequestInSyncMode(requestObject,
					"a1021", "s2177").getTable();

			// An empty table leaves the local aliases and the cache untouched.
			if (!tableVO.isEmpty()) {
				// Only the first row is read, and every value in it is one alias record.
				RowVO model = tableVO.getRow(0);
				Iterator<String> keys = model.keySet().iterator();
				AliasDBHandler aliasDBHandler = DatabaseManager.getInstance(context)
						.getAliasDBHandler();
				
				// Each server id is removed from this set, so whatever remains exists only on the
				// device.
				Set<Integer> currentAliasIds = aliasDBHandler.getCurrentAliasIds();
				
				while (keys.hasNext()) {
					String rowData = model.get(keys.next());
					// The fields are "~"-separated in this order: alias id, restaurant id, object
					// type, label, kitchen alias, receipt alias, waiter app alias, created time.
					String dataArray[] = rowData.split("~");
					
					AliasData alias = new AliasData();
					
					alias.setAliasId(AppUtil.getIntValAtIndex(dataArray, 0));
					alias.setRestaurantId(AppUtil.getIntValAtIndex(dataArray, 1));
					alias.setObjectType(AppUtil.getValAtIndex(dataArray, 2));
					alias.setLabel(AppUtil.getValAtIndex(dataArray, 3));
					alias.setKitchenAlias(AppUtil.getValAtIndex(dataArray, 4));
					alias.setReceiptAlias(AppUtil.getValAtIndex(dataArray, 5));
					alias.setWaiterAppAlias(AppUtil.getValAtIndex(dataArray, 6));
					alias.setCreatedTime(AppUtil.getLongValAtIndex(dataArray, 7));
					
					aliasDBHandler.upsertRecord(alias);
					
					currentAliasIds.remove(alias.getAliasId());
				}
				
				// The leftover ids are joined with commas for both the delete and the audit text.
				// For example, {3, 8} becomes "3,8".
				if(currentAliasIds.size() > 0) {
					//items which are in device but not in server will be deleted from device.
					aliasDBHandler.deleteAliasByIds(TextUtils.join(",", currentAliasIds));
					
					LocalDeviceAuditService auditSvc = new LocalDeviceAuditService(context);
					auditSvc.createDeviceAuditEntry("Alias deleted in data sync service. Alias Ids= " 
					+ TextUtils.join(",", currentAliasIds), "M", "P");
				}
				
				//Update the cache
				AliaseUtil.resetAliases();
			}


		} catch (Exception ex) {
			// Any failure, including a parse or database error partway through, is logged and
			// rethrown. Aliases already upserted stay saved.
			Timber.e("getAliasList_sync: %s", ex.getLocalizedMessage());
			throw new ApplicationException(ex.getLocalizedMessage());
		}

	}
	

	/**
	 * Sends the alias as JSON. On status "Y", an alias with a positive id is updated locally.
	 * Otherwise it takes the server-assigned aliasId from dataMap and is inserted. A missing
	 * response or any other status returns false and changes nothing locally.
	 */
	public boolean createOrUpdateAlias_sync(AliasData alias) throws ApplicationException {
		String action = "a1082";
		String subAction = "s2309";
				
		Map<String, String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());			
		requestObject.put("jsonAliasData", new Gson().toJson(alias));

		try {			

			ResponseVO respVO = processServerRequestInSyncMode_Json(requestObject, action, subAction);
			JSONObject jsonResponse = respVO != null ? respVO.getJsonResponse() : null;
			if(jsonResponse != null && "Y".equalsIgnoreCase(jsonResponse.optString("status"))) {
				// getJSONObject throws when dataMap is absent, even for an update, so the call
				// then fails with ApplicationException before any local write.
				JSONObject dataMap = jsonResponse.getJSONObject("dataMap");
				if(alias.getAliasId() > 0) {
					DatabaseManager.getInstance(context).getAliasDBHandler().updateRecord(alias);
				} else {
					alias.setAliasId(AppUtil.parseInt(dataMap.optString("aliasId")));
					DatabaseManager.getInstance(context).getAliasDBHandler().createRecord(alias);
				}
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
				return true;
			} else {
				return false;
			}

		} catch (Exception ex) {
			throw new ApplicationException(ex.getLocalizedMessage());
		}

	}
	
	/**
	 * Uses the same request fields as the create/update call, with a different sub-action. The
	 * local row is removed only after the server answers with status "Y".
	 */
	public boolean deleteAlias_sync(AliasData alias) throws ApplicationException {
		String action = "a1082";
		String subAction = "s2310";
				
		Map<String, String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());			
		requestObject.put("jsonAliasData", new Gson().toJson(alias));

		try {			

			ResponseVO respVO = processServerRequestInSyncMode_Json(requestObject, action, subAction);
			JSONObject jsonResponse = respVO != null ? respVO.getJsonResponse() : null;
			if(jsonResponse != null && "Y".equalsIgnoreCase(jsonResponse.optString("status"))) {
								
				DatabaseManager.getInstance(context).getAliasDBHandler().deleteAliasRecord(alias.getAliasId());
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
				
				return true;
			} else {
				return false;
			}

		} catch (Exception ex) {
			throw new ApplicationException(ex.getLocalizedMessage());
		}

	}
}
