/*
 * Wraps the delivery-partner calls a restaurant makes through the server: creating a delivery
 * request for an order, checking whether an address can be served, listing existing requests,
 * refreshing one delivery's live details and cancelling a delivery. Each public method builds a
 * request map from the app config, adds its own parameters and makes a blocking server call whose
 * service code differs per operation. Answers come back in one of three forms. These are a
 * "status" column read as a Y/N flag, "##"-separated records of "~"-separated fields parsed by
 * position, or a JSON document read with opt-getters. No state is kept between calls apart from
 * the Context passed to the constructor.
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
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryRequestData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDeliveryRequestService extends ServerCommunicationService {
	private static final String CLASS_ID = "RemoteDeliveryRequestService:";
	
	public RemoteDeliveryRequestService(Context context) {
		super(context);
	}

	/**
	 * Sends the customer identity, the address and the order figures for a new delivery request.
	 * It returns true only when the first response row's "status" equals "Y" ignoring case; an
	 * empty table or any other status gives false. customerId travels under the "facilityId"
	 * parameter name, and the restaurant id is taken from deliveryRequestData rather than from the
	 * cached app state.
	 */
	public boolean createDeliveryRequest(DeliveryRequestData deliveryRequestData, int customerId, String custLastName,
										 String custFirstName, String custMobNo, String custEmail, String custAddressLine1,
										 String custCity, String custState, String custPinCode)  throws ApplicationException {
		
		Map<String, String> requestNameValuePairs = createRequestObject(RestoAppCache.getAppConfig(context));
		requestNameValuePairs.put("facilityId", String.valueOf(customerId));
		requestNameValuePairs.put("restaurantId", String.valueOf(deliveryRequestData.getRestaurantId()));
		requestNameValuePairs.put("custLastName", custLastName);
		requestNameValuePairs.put("custFirstName", custFirstName);
		requestNameValuePairs.put("custMobNo", custMobNo);
		requestNameValuePairs.put("custEmail", custEmail);
		requestNameValuePairs.put("custAddressLine1", custAddressLine1);
		requestNameValuePairs.put("custCity", custCity);
		requestNameValuePairs.put("custState", custState);
		requestNameValuePairs.put("custPinCode", custPinCode);
		requestNameValuePairs.put("displayOrderId", String.valueOf(deliveryRequestData.getDisplayOrderId()));
		requestNameValuePairs.put("noOfItems", String.valueOf(deliveryRequestData.getNoOfItems()));
		requestNameValuePairs.put("orderTotal", String.valueOf(deliveryRequestData.getOrderTotal()));
		requestNameValuePairs.put("tipAmount", String.valueOf(deliveryRequestData.getTipAmount()));
		requestNameValuePairs.put("delInstruction", deliveryRequestData.getDelInstruction());
		requestNameValuePairs.put("deliveryTimeFromUI", String.valueOf(deliveryRequestData.getDeliveryTime()));

		ResponseVO response = processServerRequestInSyncMode(requestNameValuePairs, "a1103", "s2565");
		boolean status = false;
				
		TableVO table = response.getTable();
		if(!table.isEmpty()) {
			RowVO rowVO = table.get(0);
			String rep_status = rowVO.get("status");
			status = "Y".equalsIgnoreCase(rep_status) ? true : false;
		}
		return status;
	}
	
	/**
	 * Asks the server whether the given address and order can be served. Unlike
	 * createDeliveryRequest, a null response, a null table or an empty table is tolerated and
	 * yields false. True needs the first row's "status" to equal "Y" ignoring case.
	 */
	public boolean validateAddrForDoordashDelivery(int restaurantId, float orderSubTotal, long expDelTime, String city,
												   String state, String street, String zipCode, String fullAddress)  throws ApplicationException {
		Map<String, String> requestNameValuePairs = createRequestObject(RestoAppCache.getAppConfig(context));
		requestNameValuePairs.put("restaurantId", String.valueOf(restaurantId));
		requestNameValuePairs.put("orderSubTotal", String.valueOf(orderSubTotal));
		requestNameValuePairs.put("expDelTime", String.valueOf(expDelTime));
		requestNameValuePairs.put("city", city);
		requestNameValuePairs.put("state", state);
		requestNameValuePairs.put("street", street);
		requestNameValuePairs.put("zipCode", zipCode);
		requestNameValuePairs.put("fullAddress", fullAddress);

		ResponseVO response = processServerRequestInSyncMode(requestNameValuePairs, "a1103", "s2562");
		boolean status = false;
		RowVO rowVO = null;
		if(response != null && response.getTable() != null) {
			if(response.getTable().size() > 0) {
				rowVO = response.getTable().get(0);
			}
		}
		if(rowVO != null) {
			String rep_status = rowVO.get("status");
			status = "Y".equalsIgnoreCase(rep_status) ? true : false;
		}
		return status;
	}
	
	
	/**
	 * Returns null rather than an empty list when the response table is empty, so callers must
	 * check for null. Otherwise each column of the first row may pack several records joined by
	 * "##". Blank pieces, such as the one after a trailing separator, are skipped, and every other
	 * piece is split on "~" into one request object. For example, a column value "1~a##2~b##"
	 * yields two entries.
	 */
	public ArrayList<DeliveryRequestData> getDeliveryRequestList(int restaurantId, int source)  throws ApplicationException {
		Map<String, String> requestNameValuePairs = createRequestObject(RestoAppCache.getAppConfig(context));
		requestNameValuePairs.put("restaurantId", String.valueOf(restaurantId));
		requestNameValuePairs.put("facilityId", String.valueOf(source)); /*source is facilityId*/
		
		ResponseVO response = processServerRequestInSyncMode(requestNameValuePairs, "a1103", "s2572");
		TableVO table = response.getTable();
		ArrayList<DeliveryRequestData> retList = null;
		String[] dataList_rows;
		String[] rowData_arr;

		if(!table.isEmpty()) {
			RowVO rowVO = table.getRow(0);
			Set<String> keySetRow = rowVO.keySet();
			Iterator<String> rowIt = keySetRow.iterator();
			retList = new ArrayList<>();

			while(rowIt.hasNext()) {
				String key = rowIt.next();
				String columnValue = rowVO.get(key);
				dataList_rows = columnValue.split("##");

				for (String dataList_row : dataList_rows) {
					if (!AndroidAppUtil.isBlank(dataList_row)) {
						rowData_arr = dataList_row.split("~");
						retList.add(getDeliveryRequestObject(rowData_arr));
					}
				}
			}
		}
		return retList;
	}
	
	/**
	 * Reads fields by fixed position: 0 is the request id, 3 to 30 hold the order, status, courier
	 * and timing data, and 33 to 37 hold the address, customer and restaurant details. Positions
	 * 1, 2, 31 and 32 are never read. The server's field order must match these indexes exactly,
	 * because one shifted field would misassign every later one.
	 */
	private DeliveryRequestData getDeliveryRequestObject(String[] values) {
		DeliveryRequestData requestData = new DeliveryRequestData();
		requestData.setDeliveryReqId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values,0)));
		requestData.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values,3)));
		requestData.setCustomerId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values,4)));
		requestData.setSource(AndroidAppUtil.getValueAtIndex(values,5));
		requestData.setDisplayOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values,6)));
		requestData.setOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values,7)));
		requestData.setNoOfItems(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values,8)));
		requestData.setOrderTotal(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values,9)));
		requestData.setTipAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values,10)));
		requestData.setDelInstruction(AndroidAppUtil.getValueAtIndex(values,11));
		requestData.setDeliveryTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values,12)));
		requestData.setDelRequestStatus(AndroidAppUtil.getValueAtIndex(values,13));
		requestData.setDelReqStatusMsg(AndroidAppUtil.getValueAtIndex(values,14));	
		requestData.setDeliveryId(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 15)));
		requestData.setTrackingUrl(AndroidAppUtil.getValueAtIndex(values,16));
		
		requestData.setDasherFirstName(AndroidAppUtil.getValueAtIndex(values,17));
		requestData.setDasherLastName(AndroidAppUtil.getValueAtIndex(values,18));
		requestData.setDasherPhoneNo(AndroidAppUtil.getValueAtIndex(values,19));
		requestData.setDeliveryStatus(AndroidAppUtil.getValueAtIndex(values,20));
		requestData.setDasherStatus(AndroidAppUtil.getValueAtIndex(values,21));
		requestData.setDeliveryPartner(AndroidAppUtil.getValueAtIndex(values,22));
		requestData.setTotalDelCharge(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values,23)));
		requestData.setCreatedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 24)));
		requestData.setEstimatedDelTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 25)));
		requestData.setEstimatedPickupTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 26)));
		requestData.setEstimatedReturnTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 27)));
		requestData.setActualDelTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 28)));
		requestData.setActualPickupTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 29)));
		requestData.setActualReturnTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 30)));

		requestData.setAddress(AndroidAppUtil.getValueAtIndex(values,33));
		requestData.setCustName(AndroidAppUtil.getValueAtIndex(values,34));
		requestData.setCustMobNo(AndroidAppUtil.getValueAtIndex(values,35));
		requestData.setRestoName(AndroidAppUtil.getValueAtIndex(values,36));
		requestData.setRestoTimezone(AndroidAppUtil.getValueAtIndex(values,37));

		return requestData;
	}
	
	/**
	 * Fetches the current state of one delivery by id with the manual-refresh flag set. It builds
	 * a partial DeliveryRequestData holding only the courier name and phone, the courier and
	 * delivery statuses, the tracking URL and the actual pickup and delivery times. It returns
	 * null when the response has no row or when the "jsonDelDetails" text cannot be parsed as
	 * JSON. The parse error is printed, not thrown.
	 */
	public DeliveryRequestData manualRefreshDDData(long deliveryId)  throws ApplicationException {
		Map<String, String> requestNameValuePairs = createRequestObject(RestoAppCache.getAppConfig(context));
		requestNameValuePairs.put("deliveryId", String.valueOf(deliveryId));
		requestNameValuePairs.put("isManualRefresh", "Y");
		ResponseVO response = processServerRequestInSyncMode(requestNameValuePairs, "a1103", "s2564");
		DeliveryRequestData requestData = null;
		RowVO rowVO = null;

		if(response != null && response.getTable() != null) {
			if(response.getTable().size() > 0) {
				rowVO = response.getTable().get(0);
			}
		}
		if(rowVO != null) {
			String jsonResponseStr = rowVO.get("jsonDelDetails");
			JSONObject jsonResponse = null;
			try {
				jsonResponse = new JSONObject(jsonResponseStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonResponse == null) {
				return null;
			}
			// optJSONObject returns null and optString returns an empty string for absent keys
			// instead of throwing. So a missing "dasher" object leaves the courier fields unset,
			// and missing top-level keys set empty text.
			JSONObject dasherJsonObj = jsonResponse.optJSONObject("dasher");

			requestData = new DeliveryRequestData();

			if(dasherJsonObj != null) {
				requestData.setDasherFirstName(dasherJsonObj.optString("first_name"));
				requestData.setDasherLastName(dasherJsonObj.optString("last_name"));
				requestData.setDasherPhoneNo(dasherJsonObj.optString("phone_number"));
			}
			requestData.setDasherStatus(jsonResponse.optString("dasher_status"));
			requestData.setDeliveryStatus(jsonResponse.optString("status"));
			requestData.setTrackingUrl(jsonResponse.optString("delivery_tracking_url"));

			// A time is converted only when its text is present: DateUtil parses it as a UTC
			// date-time and the result is stored as epoch milliseconds through Date.getTime().
			if(!AppUtil.isBlankCheckNullStr(jsonResponse.optString("actual_pickup_time"))) {
				Date dATime = DateUtil.getUTCFormattedDateTime(context, jsonResponse.optString("actual_pickup_time"));
				requestData.setActualPickupTime(dATime.getTime());
			}

			if(!AppUtil.isBlankCheckNullStr(jsonResponse.optString("actual_pickup_time"))) {
				Date dATime = DateUtil.getUTCFormattedDateTime(context, jsonResponse.optString("actual_pickup_time"));
				requestData.setActualPickupTime(dATime.getTime());
			}

			if(!AppUtil.isBlankCheckNullStr(jsonResponse.optString("actual_delivery_time"))) {
				Date dATime = DateUtil.getUTCFormattedDateTime(context, jsonResponse.optString("actual_delivery_time"));
				requestData.setActualDelTime(dATime.getTime());
			}
		}
		return requestData;
	}
	
	/**
	 * Cancels a delivery on the server using the order manager key and the partner's delivery id.
	 * It returns true only when the first row's "status" equals "Y" ignoring case, and false on an
	 * empty table or any other status.
	 */
	public boolean cancelDoordashDelivery(int orgDo_orderManagerKey, long orgDo_deliveryId)  throws ApplicationException {
		Map<String, String> requestNameValuePairs = createRequestObject(RestoAppCache.getAppConfig(context));
		requestNameValuePairs.put("orderManagerId", String.valueOf(orgDo_orderManagerKey));
		requestNameValuePairs.put("deliveryId", String.valueOf(orgDo_deliveryId));

		ResponseVO response = processServerRequestInSyncMode(requestNameValuePairs, "a1103", "s2561");
		boolean status = false;
		TableVO table = response.getTable();
		if(!table.isEmpty()) {
			RowVO rowVO = table.getRow(0);
			String rep_status = rowVO.get("status");
			status = "Y".equalsIgnoreCase(rep_status) ? true : false;
		}
		return status;
	}
}
