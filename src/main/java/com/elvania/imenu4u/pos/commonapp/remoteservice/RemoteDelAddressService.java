/*
 * Fetches a person's delivery addresses from the server when none are stored locally, writes each
 * downloaded address into the local address table, and returns lists with addresses flagged for
 * deletion removed. getDelAddressList_appSync reads the local table first and falls back to
 * getDelAddressList_Sync only when that is empty. getDelAddressList_Sync builds the request from
 * the app config and the selected restaurant, makes a blocking server call and turns each column
 * of the first response row into an address through getDelAddressObject. getDelAddressData_Sync
 * reuses that call keyed by address id instead of person. A separate method sends a comment with a
 * purpose code to the server.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.db.DeliveryAddressDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoteDelAddressService extends ServerCommunicationService {

	
	public RemoteDelAddressService(Context context) {
		super(context);
	}
	
	/**
	 * Works local-first: the server is asked only when the local table returns nothing and
	 * personId is positive, so a personId of 0 or less with no local rows yields the empty local
	 * list. The fallback passes deliveryAddressId 0 so the request is keyed by person alone.
	 * Entries whose delete-sync flag is "Y" in any case are then dropped through the iterator,
	 * which lets the list shrink while it is walked.
	 */
	public ArrayList<DelAddressData> getDelAddressList_appSync(int personId, 
			String isOneTimeUse) throws ApplicationException {
		DeliveryAddressDBHandler addressDBHandler = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler();
		ArrayList<DelAddressData> addressList = addressDBHandler.getAddressList( personId, isOneTimeUse);
		
		if(addressList.size() <= 0) {
			if(personId > 0) {
				addressList = getDelAddressList_Sync(personId, 0);
 			}
		}
		Iterator<DelAddressData> addrIt = addressList.iterator();
		while(addrIt.hasNext()) {
			DelAddressData item = addrIt.next();
			if("Y".equalsIgnoreCase(item.getSyncFlagDeleteAddress())) {
				addrIt.remove();
			}
		}
		return addressList;
	}
	
	/**
	 * Asks the server for one address by sending personId 0 with the given id, and returns the
	 * first parsed entry or null when none comes back. Like the list call, this also inserts the
	 * downloaded record into the local table.
	 */
	public DelAddressData getDelAddressData_Sync(int deliveryAddressId)  throws ApplicationException {
		ArrayList<DelAddressData> list = getDelAddressList_Sync(0, deliveryAddressId);
		if(list != null && list.size()>0) {
			return list.get(0);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Each column of the first response row holds one address as a "~"-separated string; other
	 * rows are not read. An address that arrives with a blank UID gets a freshly generated one
	 * before it is inserted locally. The new local row id is stored on the object, which is then
	 * added to the returned list. An empty table yields an empty list, not null.
	 */
	public ArrayList<DelAddressData> getDelAddressList_Sync(int personId, int deliveryAddressId)  throws ApplicationException {
		Map<String, String> requestNameValuePairs = createRequestObject(RestoAppCache.getAppConfig(context));
		requestNameValuePairs.put("personId",String.valueOf(personId));
		requestNameValuePairs.put("deliveryAddressId",String.valueOf(deliveryAddressId));
		requestNameValuePairs.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		
		ResponseVO response = processServerRequestInSyncMode(requestNameValuePairs, "a1008", "s2028");
		ArrayList<DelAddressData> addressList = new ArrayList<DelAddressData>();
		TableVO table = response.getTable();
		
		if(!table.isEmpty()) {
			DeliveryAddressDBHandler addressDBHandler = DatabaseManager.getInstance(context).getDeliveryAddressDBHandler();
			RowVO rowVO = table.getRow(0);
			Set<String> keySetRow  =rowVO.keySet();
			Iterator<String> rowIt = keySetRow.iterator();
			while(rowIt.hasNext()) {
				String key = (String)rowIt.next();
				String columnValue = rowVO.get(key);
				String[] arrValue = columnValue.split("~");
				DelAddressData addressData = getDelAddressObject(arrValue);
				if(AppUtil.isBlankCheckNullStr(addressData.getDaUID())) {
					addressData.setDaUID(UIDGenerator.generateUIDAfterDownload(context, "a"));
				}
				addressData.setLocalDbId(addressDBHandler.createAddressRecord(addressData));
				addressList.add(addressData);
			}
		}

		return addressList;
	}
	
	/**
	 * Maps fields by position: 0 is the address id, 1 the person id, 2 to 12 the text fields from
	 * title through the one-time-use flag, 13 the distance as a float, 14 the restaurant id, 15
	 * the address type and 16 the UID. Out-of-range indexes and number parsing are left to the
	 * AndroidAppUtil helpers.
	 */
	private DelAddressData getDelAddressObject(String[] value) {
		DelAddressData addressData = new DelAddressData();
		addressData.setDelAddressId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(value,0)));
		addressData.setPersonId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(value,1)));
		addressData.setTitle(AndroidAppUtil.getValueAtIndex(value,2));
		addressData.setInstructions(AndroidAppUtil.getValueAtIndex(value,3));
		addressData.setAddressLine1(AndroidAppUtil.getValueAtIndex(value,4));
		addressData.setAddressLine2(AndroidAppUtil.getValueAtIndex(value,5));
		addressData.setAddressLine3(AndroidAppUtil.getValueAtIndex(value,6));
		addressData.setAddressCity(AndroidAppUtil.getValueAtIndex(value,7));
		addressData.setAddressState(AndroidAppUtil.getValueAtIndex(value,8));
		addressData.setAddressPin(AndroidAppUtil.getValueAtIndex(value,9));
		addressData.setPhone1(AndroidAppUtil.getValueAtIndex(value,10));
		addressData.setPhone2(AndroidAppUtil.getValueAtIndex(value,11));
		addressData.setOneTimeUse(AndroidAppUtil.getValueAtIndex(value,12));
		addressData.setDistanceToRestaurant(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(value,13)));
		addressData.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(value,14)));
		addressData.setAddressType(AndroidAppUtil.getValueAtIndex(value,15));
		addressData.setDaUID(AndroidAppUtil.getValueAtIndex(value,16));
		return addressData;
	}
	
	/**
	 * Posts a comment and purpose code for the logged-in person and the selected restaurant. The
	 * returned response is discarded, so nothing about the server's answer reaches the caller
	 * apart from a thrown ApplicationException.
	 */
	public void sync_misctrackerInfo(String comments, String purposeCode) throws ApplicationException {
		Map<String, String> requestNameValuePairs = createRequestObject(RestoAppCache.getAppConfig(context));
		requestNameValuePairs.put("personId",String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestNameValuePairs.put("restaurantId",String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestNameValuePairs.put("purposeCode",purposeCode);
		requestNameValuePairs.put("comments",comments);
		processServerRequestInSyncMode(requestNameValuePairs, "a1019", "s2103");
	}
}
