/*
 * Wraps synchronous server calls for gift cards and customer credit: checking a scanned code,
 * activating a gift card, and fetching available credit or the full credit and debit history. Each
 * public call builds a request map from createRequestObject with the cached app config, adds
 * restaurant, facility or login-person values from RestoAppCache, and sends it through
 * processServerRequestInSyncMode. Only the first row of the returned table is read. Records arrive
 * as "~"-separated field strings, and lists of them as "##"-separated strings, which
 * getCreditData, getDebitData and getGiftCardSaleData turn into objects by position.
 * getAppliedCreditsMapInString goes the other way, encoding chosen credits back into the same "##"
 * and "~" format.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AvailalbeCreditResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CreditData;
import com.elvania.imenu4u.pos.commonapp.vo.DebitData;
import com.elvania.imenu4u.pos.commonapp.vo.GifCardActivationData;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardSaleData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteCreditService extends ServerCommunicationService{

	public RemoteCreditService(Context context) {
		super(context);
	}
	
	/**
	 * Sends the scanned code with the selected restaurant and master facility, and returns true
	 * only when the first response row's "result" column is exactly "Y". A null response, an empty
	 * table or any other value gives false.
	 */
	public boolean processQRCode(String uniqueCode, int giftCardSaleId) throws ApplicationException{
		RowVO rowVO = null;
		boolean result = false;
		Map<String, String> dataToSend = createRequestObject(RestoAppCache.getAppConfig(context));
		dataToSend.put("uniqeCode", uniqueCode);
		dataToSend.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		// The gift card sale id is sent under the "customerId" key.
		dataToSend.put("customerId", String.valueOf(giftCardSaleId));
		dataToSend.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(dataToSend, "a1043", "s1230");
		TableVO table = responseVO!=null?responseVO.getTable():null;
		if(table!=null && table.size()>0){
			rowVO = table.get(0);
		}
		if(rowVO !=null){
			String status = rowVO.get("result");
			if("Y".equals(status))
				result = true;
		}
		return result;
	}
	
	/**
	 * Activates a gift card from loose arguments, tagging the request with the logged-in person's
	 * id and user type. It returns true only if the first row's "status" is exactly "Y"
	 * (case-sensitive).
	 */
	public boolean activateGiftCard_sync(String uniqueCode, String comments, String payMode, String custName, double lattitude, double longitude, String userExtraInfo) throws ApplicationException{
		RowVO rowVO = null;
		boolean result = false;
		Map<String, String> dataToSend = createRequestObject(RestoAppCache.getAppConfig(context));
		dataToSend.put("gcCode", uniqueCode);
		dataToSend.put("comments", comments);
		dataToSend.put("pmtMode", payMode);
		dataToSend.put("custName", custName);
		dataToSend.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		dataToSend.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		dataToSend.put("lat", String.valueOf(lattitude));
		dataToSend.put("lng", String.valueOf(longitude));
		dataToSend.put("extraInfo", userExtraInfo);
		ResponseVO responseVO = processServerRequestInSyncMode(dataToSend, "a1059", "s2154");
		TableVO table = responseVO!=null?responseVO.getTable():null;
		if(table!=null && table.size()>0){
			rowVO = table.get(0);
		}
		if(rowVO !=null){
			String status = rowVO.get("status");
			if("Y".equals(status))
				result = true;
		}
		
		return result;
	}
	
	/**
	 * Same request as the argument-based overload, but it is filled from a GifCardActivationData
	 * object and also sends customAmount. Success is judged the same way, from "status" equal to
	 * "Y".
	 */
	public boolean activateGiftCard_sync(GifCardActivationData gcData) throws ApplicationException{
		RowVO rowVO = null;
		boolean result = false;
		Map<String, String> dataToSend = createRequestObject(RestoAppCache.getAppConfig(context));
		dataToSend.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		dataToSend.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		dataToSend.put("gcCode", gcData.getUniqeCode());
		dataToSend.put("comments", gcData.getComments());
		dataToSend.put("pmtMode", gcData.getPmtMode());
		dataToSend.put("custName", gcData.getCustName());
		dataToSend.put("lat", String.valueOf(gcData.getLat()));
		dataToSend.put("lng", String.valueOf(gcData.getLng()));
		dataToSend.put("extraInfo", gcData.getExtraInfo());
		dataToSend.put("customAmount", String.valueOf(gcData.getCustomAmount()));

		ResponseVO responseVO = processServerRequestInSyncMode(dataToSend, "a1059", "s2154");
		TableVO table = responseVO!=null?responseVO.getTable():null;
		if(table!=null && table.size()>0){
			rowVO = table.get(0);
		}
		if(rowVO !=null){
			String status = rowVO.get("status");
			if("Y".equals(status))
				result = true;
		}
		
		return result;
	}
	
	/**
	 * Each column of the first response row is one entry. Three keys, matched ignoring case, are
	 * read as totals or flags, and every other column is parsed as a "~"-separated credit record.
	 * Returns null when there is no row.
	 */
	public AvailalbeCreditResponse getAvailableCreditDebitEntries_sync(String gcCode, int personId) throws ApplicationException{
		AvailalbeCreditResponse availalbeCreditResponse = null;
		ResponseVO responseVO = null;
		TableVO table = null;
		float availCreditAmount = 0f;
		RowVO rowVO = null;
		String value = null;
		
		Map<String, String> dataToSend = createRequestObject(RestoAppCache.getAppConfig(context));
		dataToSend.put("personId", String.valueOf(personId));
		dataToSend.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		dataToSend.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		dataToSend.put("gcCode", gcCode);
		// Sent as "N", so this call only reads credit and does not ask the server to attach the
		// gift card.
		dataToSend.put("attachGiftCard", "N");
		responseVO = processServerRequestInSyncMode(dataToSend, "a1043", "s2147");
		table = responseVO!=null?responseVO.getTable():null;
		if(table!=null && table.size()>0){
			rowVO = table.get(0);
		}
		if(rowVO !=null){
			Iterator<String> itr = rowVO.keySet().iterator();
			availalbeCreditResponse = new AvailalbeCreditResponse();
			// Created before the loop, so a row with no credit columns still yields an empty map
			// rather than null.
			availalbeCreditResponse.availableCreditMap = new HashMap<Integer, ArrayList<CreditData>>();
			while(itr.hasNext()){
				String key = itr.next();
				value = rowVO.get(key);
				if(key.equalsIgnoreCase("availableCredit")){
					availCreditAmount = AppUtil.parseFloat(value);
				}else if(key.equalsIgnoreCase("attachGiftCard")){
					availalbeCreditResponse.setGiftCardAttached("Y".equalsIgnoreCase(value));
				
				}else if(key.equalsIgnoreCase("attachGiftCardError")){
					availalbeCreditResponse.setAttachGiftCardError(value);
				}else{
					CreditData cData = getCreditData(value.split("~"));
					// Credits are grouped by credit object id (field 8 of the record). For
					// example, two columns whose records both have object id 7 end up in one list
					// under key 7, in iteration order.
					ArrayList<CreditData> creditData = availalbeCreditResponse.availableCreditMap.get(cData.getCreditObjectId());
					if(creditData==null)
						creditData = new ArrayList<CreditData>();
					creditData.add(cData);
					availalbeCreditResponse.availableCreditMap.put(cData.getCreditObjectId(), creditData);
				}
			}
			// Set after the loop because the "availableCredit" column can appear at any position
			// in the row's key order.
			availalbeCreditResponse.setAvailableCredit(availCreditAmount);
		}
		
		return availalbeCreditResponse;
	}
	
	/**
	 * Unlike the available-credit call, this reads named columns. Credits and debits come as
	 * "##"-separated lists of "~" records, and the gift card sale as a single "~" record.
	 */
	public AvailalbeCreditResponse getAllCreditHistory(String uniqueCode) throws ApplicationException{
		AvailalbeCreditResponse availalbeCreditResponse = null;
		ArrayList<CreditData> creditList = null;
		ArrayList<DebitData> debitList = null;
		float availCreditAmount = 0f;
		RowVO rowVO = null;
		
		Map<String, String> dataToSend = createRequestObject(RestoAppCache.getAppConfig(context));
		dataToSend.put("uniqueCode", uniqueCode);
		dataToSend.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		dataToSend.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(dataToSend, "a1043", "s2152");
		TableVO table = responseVO!=null?responseVO.getTable():null;
		if(table!=null && table.size()>0){
			rowVO = table.get(0);
		}
		if(rowVO !=null){
			availCreditAmount = AndroidAppUtil.parseFloat(rowVO.get("availableCredit"));
			
			String allCredits = rowVO.get("allCredits");
			String allDebits = rowVO.get("allDebits");
			String giftCardSaleDataStr = rowVO.get("giftCardSaleData");
			// When a list column is blank, its list stays null rather than empty, and callers
			// receive null from the response's list getters.
			if(!AndroidAppUtil.isBlank(allCredits)){
				creditList = new ArrayList<CreditData>();
	            for(String eachCreditStr : allCredits.split("##")){
	            	creditList.add(getCreditData(eachCreditStr.split("~")));
	            }
			}
			if(!AndroidAppUtil.isBlank(allDebits)){
				debitList = new ArrayList<DebitData>();
	            for(String eachDebitStr : allDebits.split("##")){
	            	debitList.add(getDebitData(eachDebitStr.split("~")));
	            }
			}
			// Created only when a row exists, so a missing row returns null, while a row with
			// blank columns returns a response with null lists.
			availalbeCreditResponse = new AvailalbeCreditResponse();
			if(AppUtil.isNotBlank(giftCardSaleDataStr)){
				String[] dataArray = giftCardSaleDataStr.split("~");
				availalbeCreditResponse.setGiftCardSaleData(getGiftCardSaleData(dataArray));
			}
	            
			availalbeCreditResponse.setCreditList(creditList);
			availalbeCreditResponse.setDebitList(debitList);
			availalbeCreditResponse.setAvailableCredit(availCreditAmount);
		}
		
		return availalbeCreditResponse;
	}
	
	/**
	 * Field order: 0 credit id, 1 restaurant, 2 amount, 3 comments, 4 created time, 5 start, 6
	 * end, 7 type, 8 credit object id, 9 debit amount, 10 notes.
	 */
	private CreditData getCreditData(String[] dataArray){
		CreditData cData = new CreditData();
    	cData.setCreditId(AppUtil.getIntValAtIndex(dataArray, 0));
    	cData.setRestaurantId(AppUtil.getIntValAtIndex(dataArray, 1));
    	cData.setAmount(AppUtil.getFloatValAtIndex(dataArray, 2));
    	cData.setCreditComments(AppUtil.getValAtIndex(dataArray, 3));
    	cData.setCreatedTime(AppUtil.getLongValAtIndex(dataArray, 4));
    	long startTimeLong = AppUtil.getLongValAtIndex(dataArray, 5);
    	// A start or end time that is not positive becomes null.
    	cData.setStartTime(startTimeLong>0?(new Date(startTimeLong)): null);
    	long endTimeLong = AppUtil.getLongValAtIndex(dataArray, 6);
    	cData.setEndTime(endTimeLong>0?(new Date(endTimeLong)): null);
    	cData.setCreditType(AppUtil.getValAtIndex(dataArray, 7));
    	cData.setCreditObjectId(AppUtil.getIntValAtIndex(dataArray, 8));
    	cData.setDebitAmount(AppUtil.getFloatValAtIndex(dataArray, 9));
    	cData.setCreditNotes(AppUtil.getValAtIndex(dataArray, 10));
    	// Used credit starts at whatever getAvailableCredit returns. getAppliedCreditsMapInString
    	// treats that value as the most it may take from this credit.
    	cData.setUsedCredit(cData.getAvailableCredit());
    	return cData;
	}
	
	/**
	 * Field order: 0 debit id, 1 restaurant, 2 order id, 3 amount, 4 comments, 5 created time, 6
	 * linked credit id, 7 notes.
	 */
	private DebitData getDebitData(String[] dataArray){
		DebitData dData = new DebitData();
    	dData.setDebitId(AppUtil.getIntValAtIndex(dataArray, 0));
    	dData.setRestaurantId(AppUtil.getIntValAtIndex(dataArray, 1));
    	dData.setOrderId(AppUtil.getIntValAtIndex(dataArray, 2));
    	dData.setAmount(AppUtil.getFloatValAtIndex(dataArray, 3));
    	dData.setDebitComments(AppUtil.getValAtIndex(dataArray, 4));
    	dData.setCreatedTime(AppUtil.getLongValAtIndex(dataArray, 5));
    	dData.setLinkedCreditId(AppUtil.getIntValAtIndex(dataArray, 6));
    	dData.setDebitNotes(AppUtil.getValAtIndex(dataArray, 7));
    	return dData;
	}
	
	/**
	 * Maps a "~" record of 14 positional fields to a sale object. It is public, so callers can
	 * parse the same format from other responses.
	 */
	public GiftCardSaleData getGiftCardSaleData(String[] dataArray){
		GiftCardSaleData giftCardSaleData = new GiftCardSaleData();
		giftCardSaleData.setGiftCardSaleId(AppUtil.getIntValAtIndex(dataArray, 0));
		giftCardSaleData.setCustomerId(AppUtil.getIntValAtIndex(dataArray, 1));
		giftCardSaleData.setBuyerEmail(AppUtil.getValAtIndex(dataArray, 2));
		giftCardSaleData.setBuyerName(AppUtil.getValAtIndex(dataArray, 3));
		long createdTimeLong = AppUtil.getLongValAtIndex(dataArray, 4);
		// Unlike the credit start and end times, this always makes a Date, so a value of 0 becomes
		// the epoch rather than null.
		giftCardSaleData.setCreatedTime(new Date(createdTimeLong));
		giftCardSaleData.setTotalBill(AppUtil.getFloatValAtIndex(dataArray, 5));
		giftCardSaleData.setSourceDesc(AppUtil.getValAtIndex(dataArray, 6));
		giftCardSaleData.setComments(AppUtil.getValAtIndex(dataArray, 7));
		giftCardSaleData.setPaymentSettlementTypeDesc(AppUtil.getValAtIndex(dataArray, 8));
		giftCardSaleData.setActivatedByUserName(AppUtil.getValAtIndex(dataArray, 9));
		giftCardSaleData.setGiftTypeDesc(AppUtil.getValAtIndex(dataArray, 10));
		giftCardSaleData.setLattitude(AppUtil.getDoubleValAtIndex(dataArray, 11));
		giftCardSaleData.setLongitude(AppUtil.getDoubleValAtIndex(dataArray, 12));
		giftCardSaleData.setUserExtraInfo(AppUtil.getValAtIndex(dataArray, 13));
		
		return giftCardSaleData;
	}
	
	/**
	 * For each credit object, the applied amount is spread over that object's available credits in
	 * list order, each capped at its used credit. The result is "creditId~amount" pairs joined by
	 * "##".
	 */
	public String getAppliedCreditsMapInString(Map<Integer, CreditData> applyCreditObjectMap, Map<Integer, ArrayList<CreditData>> availableCreditMap){
		StringBuilder appliedCreditStr = new StringBuilder();
		// Counts pairs across all objects, so "##" also separates the last pair of one object from
		// the first pair of the next.
		int cnt = 0;
		for(Integer creditObjectId : applyCreditObjectMap.keySet()){
			CreditData appliedCreditData = applyCreditObjectMap.get(creditObjectId);
			float appliedCreditAmt = appliedCreditData.getUsedCredit();
			float useAmt = 0f;
			float creditLeft = appliedCreditAmt;
			ArrayList<CreditData> availableCreditDataList = availableCreditMap.get(creditObjectId);
			for(CreditData cData : availableCreditDataList){
				// Example: 30 applied, with credits 11 (used credit 20) and 12 (used credit 25).
				// Credit 11 takes 20, leaving 10, and credit 12 takes 10. The result is
				// "11~20.0##12~10.0".
				if(creditLeft > cData.getUsedCredit()){
					useAmt = cData.getUsedCredit();
				}else{
					useAmt = creditLeft;
				}
				if(cnt > 0){
					appliedCreditStr.append("##").append(cData.getCreditId()).append("~").append(useAmt);
				}else{
					appliedCreditStr.append(cData.getCreditId()).append("~").append(useAmt);
				}
				cnt++;
				creditLeft -= useAmt;
				// Stops once the applied amount is used up. If the list runs out first, the rest
				// is not written out.
				if(creditLeft <= 0)
					break;
			}
			
		}
		return appliedCreditStr.toString();
	}
}
