/*
 * Keeps waiter records on the server and in the local database in step. It can create or update
 * one waiter, sync the full list and delete one waiter. A waiter with no server id gets a
 * generated login id and password before it is sent, and the id assigned by the server is stored
 * locally after success. All requests run in sync mode, and errors reach the caller as
 * ApplicationException.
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
import com.elvania.imenu4u.pos.commonapp.db.WaiterListDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.WaiterData;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RemoteWaiterService extends ServerCommunicationService {

	public RemoteWaiterService(Context context) {
		super(context);
	}

	/**
	 * A waiterId of zero or less means a new waiter. When the first row reports status "Y", an
	 * existing waiter is updated and its sync flag is cleared by appWaiterId. A new waiter takes
	 * its waiterId from the response and is then inserted. updateChangeTime also records a change
	 * for "hasChanges4RestWaiterList". Any other status returns false and leaves the local
	 * database untouched.
	 */
	public boolean createOrUpdateWaiter_sync(WaiterData waiterData, boolean updateChangeTime, boolean addExcepCode) throws ApplicationException {
		boolean updated = false;

		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("name", waiterData.getWaiterName());
		params.put("phoneNo", waiterData.getWaiterPhNumber());
		params.put("emailId", waiterData.getEmailId());
		params.put("waiterId", String.valueOf(waiterData.getWaiterId()));
		if (waiterData.getWaiterId() <= 0) {
			// The generated credentials are written into the caller's waiterData before the
			// request, so the object carries them even when the server call fails.
			String generatedId = this.generateLoginId();
			waiterData.setLoginId(generatedId);
			waiterData.setLoginPassword(this.generatePassword());
			params.put("loginId", waiterData.getLoginId());
			params.put("password", waiterData.getLoginPassword());
		} else {
			// Existing waiters resend their stored credentials unchanged.
			params.put("loginId", waiterData.getLoginId());
			params.put("password", waiterData.getLoginPassword());
		}
		params.put("deviceUID", waiterData.getDeviceUID());
		params.put("appRegKey", waiterData.getAppRegistrationCode());
		params.put("activationStatus", waiterData.getActivationStatus());
		params.put("useAsCustFacingTab", waiterData.getUsageType());
		params.put("usageType", waiterData.getUsageType());
		params.put("stationIds", waiterData.getStationIds());
		params.put("connectionType", waiterData.getConnectionType());
		params.put("ctCFWaiterId", String.valueOf(waiterData.getConnectedCFWaiterId()));
		params.put("webSocketServerIP","");
		params.put("parentObjId",String.valueOf(waiterData.getParentObjId()));
		params.put("parentObjType", waiterData.getParentObjType());
		params.put("defaultPrinterMacAddress", waiterData.getDefaultPrinterMacAddress());
		
		try {
			ResponseVO response = processServerRequestInSyncMode(params, "a1034", "s2205");
			RowVO rowVO = null;
			if (response != null && response.getTable() != null && response.getTable().size() > 0) {
				rowVO = response.getTable().get(0);
			}

			if (rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
				if (waiterData.getWaiterId() > 0) {
					DatabaseManager.getInstance(context).getWaiterListDBHandler().updateWaiterRecord(waiterData);
					DatabaseManager.getInstance(context).getWaiterListDBHandler().markSyncFlagAsDone(waiterData.getAppWaiterId());
				} else {
					// Only new waiters reach this branch, and they take the id assigned by the
					// server before the local insert.
					waiterData.setWaiterId(AppUtil.parseInt(rowVO.get("waiterId")));
					DatabaseManager.getInstance(context).getWaiterListDBHandler().createWaiterRecord(waiterData);
				}
				
				if (updateChangeTime) {
					DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChanges4RestWaiterList");
				}
				updated = true;
			}
		} catch (Exception th) {
			// With addExcepCode true, an error message "timeout" becomes "APP_EXCEP_VAL01
			// timeout".
			throw new ApplicationException((addExcepCode ? "APP_EXCEP_VAL01  " : "") + th.getLocalizedMessage());
		}
		return updated;
	}

	/**
	 * Builds "WM_" plus the selected restaurant id, an underscore and a number from 0 to 9998. For
	 * example, restaurant 42 and a draw of 317 give "WM_42_317".
	 */
	private String generateLoginId() {
		String loginId = "WM_";
		loginId = loginId + RestoAppCache.getAppState(context).getSelectedRestoId() + "_";
		Random rand = new SecureRandom();
		int rNumber = rand.nextInt(9999);
		loginId = loginId + rNumber;
		return loginId;
	}

	/**
	 * Draws 12 characters from the 62 letters and digits with SecureRandom.
	 */
	private String generatePassword() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		Random rand = new SecureRandom();
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			password.append(chars.charAt(rand.nextInt(chars.length())));
		}
		return password.toString();
	}

	/**
	 * Each value in the first response row is one "~"-separated waiter record. Position 0 is the
	 * id, then name, email, phone, login id, password and activation status, and later positions
	 * hold connection, parent, printer, usage type and station data. Each waiter is upserted, and
	 * local ids missing from the response are then deleted and audited.
	 */
	public void getWaiterList_sync() throws ApplicationException {
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		try {
			ResponseVO response = processServerRequestInSyncMode(params, "a1034", "s2111");
			TableVO tableVO = response.getTable();
			// An empty server table skips the sync, so local waiters are never cleared by an empty
			// response.
			if (!tableVO.isEmpty()) {
				WaiterListDBHandler waiterListDBHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
				RowVO rowVO = tableVO.getRow(0);
				Iterator<String> keyIt = rowVO.keySet().iterator();
				// Each id read from the response is removed from this snapshot, and the ids still
				// left at the end are deleted.
				Set<Integer> currentWaitersInDb = waiterListDBHandler.getCurrentWaiterIds();
				while (keyIt.hasNext()) {
					String waiterStr = rowVO.get(keyIt.next());
					String[] waiterArray = waiterStr.split("~");
					WaiterData waiterData = new WaiterData();
					waiterData.setWaiterId(AppUtil.getIntValAtIndex(waiterArray, 0));
					waiterData.setWaiterName(AppUtil.getValAtIndex(waiterArray, 1));
					waiterData.setEmailId(AppUtil.getValAtIndex(waiterArray, 2));
					waiterData.setWaiterPhNumber(AppUtil.getValAtIndex(waiterArray, 3));
					waiterData.setLoginId(AppUtil.getValAtIndex(waiterArray, 4));
					waiterData.setLoginPassword(AppUtil.getValAtIndex(waiterArray, 5));
					waiterData.setActivationStatus(AppUtil.getValAtIndex(waiterArray, 6));
					waiterData.setConnectionType(AppUtil.getValAtIndex(waiterArray, 8));
					waiterData.setConnectedCFWaiterId(AppUtil.getIntValAtIndex(waiterArray, 9));
					waiterData.setWebSocketServerIP(AppUtil.getValAtIndex(waiterArray, 10));
					waiterData.setParentObjId(AppUtil.getIntValAtIndex(waiterArray, 11));
					waiterData.setParentObjType(AppUtil.getValAtIndex(waiterArray, 12));
					waiterData.setCardReaderSerialNo(AppUtil.getValAtIndex(waiterArray, 13));
					waiterData.setDefaultPrinterMacAddress(AppUtil.getValAtIndex(waiterArray, 14));
					// The restaurant id comes from the current app state and not from the server
					// record.
					waiterData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
					waiterData.setUsageType(AppUtil.getValAtIndex(waiterArray, 15));
					waiterData.setStationIds(AppUtil.getValAtIndex(waiterArray, 16));

					waiterListDBHandler.upsertWaiterInDataSyncProcess(waiterData);
					currentWaitersInDb.remove(waiterData.getWaiterId());
				}
				
				// Waiters left in the set no longer exist on the server
				if(currentWaitersInDb.size() > 0){
					waiterListDBHandler.deleteWaiterByIds(TextUtils.join(",", currentWaitersInDb));
					new LocalDeviceAuditService(context).createDeviceAuditEntry("Waiters deleted in data sync service. Waiter Ids= " + TextUtils.join(",", currentWaitersInDb), "M", "J");
				}
			}
		} catch (Exception th) {
			throw new ApplicationException(th.getLocalizedMessage());
		}
	}

	/**
	 * The local record is deleted only after the server accepts the request. Otherwise the method
	 * returns false and the local row stays.
	 */
	public boolean deleteWaiter(int waiterId) throws ApplicationException {
		boolean deleted = false;

		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("waiterId", String.valueOf(waiterId));
		
		try {
			ResponseVO response = processServerRequestInSyncMode(params, "a1034", "s2210");
			// A non-null table counts as success unless its first row reports a status other than Y.
			if (response != null && response.getTable() != null
					&& (response.getTable().isEmpty() || "Y".equalsIgnoreCase(response.getTable().get(0).get("status")))) {
				DatabaseManager.getInstance(context).getWaiterListDBHandler().deleteWaiter(waiterId);
				deleted = true;
			}
		} catch (Exception th) {
			throw new ApplicationException(th.getLocalizedMessage());
		}
		return deleted;
	}

}
