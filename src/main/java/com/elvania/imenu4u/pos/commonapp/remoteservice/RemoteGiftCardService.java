/*
 * Wraps the gift card server calls for the POS. Each method fills a string map of request fields,
 * sends it synchronously through processServerRequestInSyncMode with a pair of codes, and reads
 * only the first row of the returned table. Most methods start the map from createRequestObject
 * with the cached app config. Restaurant and facility ids come from RestoAppCache, so the cache
 * must hold the app state and config before any call. Results are reduced to pre-filled arrays,
 * booleans or "~"-joined strings, so callers always get a value back when the server sends no row.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardRechargeOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RemoteGiftCardService extends ServerCommunicationService{

	public RemoteGiftCardService(Context context) {
		super(context);
	}
	
	
	/**
	 * This method fetch available credit on gift card. 
	 */
	public String[] getGiftCardDetails_sync(String uniqueCode) throws ApplicationException {
		Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputVOMap.put("uniqeCode", uniqueCode);
		inputVOMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		inputVOMap.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		
		// Only row 0 is read; any further rows in the table are ignored.
		ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1059", "s2156");
		RowVO rowVO = null;
		if (responseVO != null && responseVO.getTable()!=null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		// Defaults are available credit "0", empty sale data and gift card restaurant id "0". They
		// are returned unchanged when there is no row or the status is not "Y".
		String[] details = { "0", "", "0"};
		// The status must be exactly "Y"; this check is case-sensitive, unlike the boolean
		// resetGiftCard overload.
		if(rowVO != null && "Y".equals(rowVO.get("status"))){
			details[0] = rowVO.get("availableCredit");
			String giftCardSaleData = rowVO.get("giftCardSaleData"); 
			// A blank sale data value leaves the "" default in place instead of copying the blank
			// value over it.
			if(AppUtil.isNotBlank(giftCardSaleData)){
				details[1] = giftCardSaleData;
			}
			details[2] = rowVO.get("gcRestId");
		}
		return details ;
    }
	
	/**
	 * This method activates a gift card. 
	 */
	public boolean activateGiftCard_sync(String gcCode) throws ApplicationException {
		// The map starts empty instead of coming from createRequestObject, so gcCode is the only
		// field this method adds.
		Map<String, String> inputVOMap = new HashMap<String, String>();
		inputVOMap.put("gcCode", gcCode);
		
		ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1059", "s2154");
		RowVO rowVO = null;
		if (responseVO != null && responseVO.getTable()!=null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		// No row counts as failure, the same as any status other than "Y".
		return rowVO != null ? "Y".equals(rowVO.get("status")) : false ;
    }
	
	public String redeemGiftCardManually_sync(String uniqueCode, float redeemAmt) throws ApplicationException {
		Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputVOMap.put("uniqeCode", uniqueCode);
		inputVOMap.put("redeemAmt", String.valueOf(redeemAmt));
		inputVOMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1059", "s2157");
		RowVO rowVO = null;
		if (responseVO != null && responseVO.getTable()!=null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		// Joins status and credit with "~". For example, status "Y" and availableCredit "40.00"
		// give "Y~40.00". The result is "" when there is no row, so callers must split it and
		// check the length.
		return (rowVO!=null) ? ((String)rowVO.get("status") +"~"+ (String)rowVO.get("availableCredit")) : "" ;
	}
	
	/**
	 * Uses the same server codes as validateGiftcard4Activation but also sends the order uid and
	 * the amount. The third array slot is never set here and stays "".
	 */
	public String[] validateGiftcard4Add2Order(String gcCode, float orderTotal, String odUID) throws ApplicationException {

		// Defaults are an empty validation message and resetCard "N". They are returned when the
		// server sends no row.
		String respValue[] = {"", "N", ""};
		Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputVOMap.put("ordUID", odUID);
		inputVOMap.put("giftCardNo", gcCode);
		inputVOMap.put("giftCardAmt", String.valueOf(orderTotal));
		
		ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1034", "s2203");
		RowVO rowVO = null;
		if (responseVO != null && responseVO.getTable()!=null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null){
			respValue[0] = rowVO.get("valMsg");
			respValue[1] = rowVO.get("resetCard");
		}
		return respValue;
	}

	/**
	 * Order-linked overload: it loads the local order by odUID to send its display order id and
	 * order id. The order must exist in the local store. It returns the raw status, or "" when
	 * there is no row.
	 */
	public String resetGiftCard(String gcCode, String odUID) throws ApplicationException {
		Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
		
		LocalOrderService localOrderService;
        localOrderService = new LocalOrderService(context);
		OrderData orderData = localOrderService.getOrderDataByOdUID(odUID);
		inputVOMap.put("giftCardNo", gcCode);
		inputVOMap.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
		inputVOMap.put("orderId", String.valueOf(orderData.getOrderId()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, 	"a1034", "s2204");
		RowVO rowVO = null;
		if (responseVO != null && responseVO.getTable()!=null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		return rowVO != null ? rowVO.get("status") : "" ;
	}

	/**
	 * Sends only the card number, with the same codes as validateGiftcard4Add2Order. It returns
	 * {valMsg, resetCard, ""}, or {"", "N", ""} when there is no row.
	 */
	public String[] validateGiftcard4Activation(String gcCode) throws ApplicationException {

		String respValue[] = {"", "N", ""};
		Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputVOMap.put("giftCardNo", gcCode);
		
		ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1034", "s2203");
		RowVO rowVO = null;
		if (responseVO != null && responseVO.getTable()!=null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		if(rowVO!=null){
			respValue[0] = rowVO.get("valMsg");
			respValue[1] = rowVO.get("resetCard");
		}
		return respValue;
	}

	/**
	 * Card-only overload with the same codes as the order-linked one. Its status check is
	 * case-insensitive, so "y" also counts as success.
	 */
	public boolean resetGiftCard(String gcCode) throws ApplicationException {
		Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputVOMap.put("giftCardNo", gcCode);
		
		ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, 	"a1034", "s2204");
		RowVO rowVO = null;
		if (responseVO != null && responseVO.getTable()!=null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		return rowVO != null ? ("Y").equalsIgnoreCase(rowVO.get("status")) : false ;
	}
	
	/**
	 * Recharges a card paid by payment card. Both rechargeAmt and saleAmt carry redeemAmt. The
	 * card details come from orderData, so it must be non-null. The return format matches
	 * redeemGiftCardManually_sync.
	 */
	public String processPayment4GiftcardRecharge(OrderData orderData, String token, String uniqueCode, 
			float redeemAmt, GiftCardRechargeOptionData rechargeOpt) throws ApplicationException {
		Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputVOMap.put("uniqeCode", uniqueCode);
		inputVOMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		inputVOMap.put("rechargeAmt", String.valueOf(redeemAmt));
		inputVOMap.put("saleAmt", String.valueOf(redeemAmt));
		// With no recharge option selected, the option id is sent as "0".
		inputVOMap.put("gcRechargeOptId", String.valueOf((rechargeOpt!=null)?rechargeOpt.getRechargeOptionId():0));
		
		inputVOMap.put("token", token);
		inputVOMap.put("cardNumber", orderData.getCardNumber());
		inputVOMap.put("cvc", orderData.getCvc());
		inputVOMap.put("expMonth", String.valueOf(orderData.getExpMonth()));
		inputVOMap.put("expYear", String.valueOf(orderData.getExpYear()));
		inputVOMap.put("cardType", orderData.getCardType());
		inputVOMap.put("receiptEmail", orderData.getReceiptEmail());
		
		// Sends the device clock as milliseconds since the epoch.
		inputVOMap.put("createTime", String.valueOf(new Date().getTime()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1059", "s2158");
		RowVO rowVO = null;
		if (responseVO != null && responseVO.getTable()!=null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		return (rowVO!=null) ? ((String)rowVO.get("status") +"~"+ (String)rowVO.get("availableCredit")) : "" ;
	}
		
	/**
	 * Each value in the first row is one deal encoded as a "~"-separated string; the keys are not
	 * used. The list follows keySet iteration order. It is null, not empty, when the server sends
	 * no row.
	 */
	public ArrayList<GiftCardRechargeOptionData> getGCRechargeDeals_sync(String gcCode) throws ApplicationException {
		Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputVOMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		inputVOMap.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		inputVOMap.put("gcCode", gcCode);
		
		ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1059", "s2159");
		RowVO rowVO = null;
		if (responseVO != null && responseVO.getTable()!=null && responseVO.getTable().size() > 0) {
			rowVO = responseVO.getTable().get(0);
		}
		ArrayList<GiftCardRechargeOptionData> dealList = null;
		if(rowVO!=null){
			dealList = new ArrayList<GiftCardRechargeOptionData>();
			Set<String> keySet = rowVO.keySet();
			for (String key:keySet) {
				String gcRechargeRowVO = rowVO.get(key);
				// For example, a value such as "3~12~Ten extra~50~45~t1~t2" splits into seven
				// fields, which getRechargeDealObj maps by position.
				String[] dataArr = gcRechargeRowVO.split("~");
				GiftCardRechargeOptionData gcRechgDeal = getRechargeDealObj(dataArr);
				dealList.add(gcRechgDeal);
			}
		}
		return dealList ;
	}

	/**
	 * Positions are: 0 option id, 1 restaurant id, 2 text, 3 recharge amount, 4 sale amount, 5
	 * start date, 6 end date (both as long values).
	 */
	private GiftCardRechargeOptionData getRechargeDealObj(String[] dataArr) {
		GiftCardRechargeOptionData gcRchg = new GiftCardRechargeOptionData();
		gcRchg.setRechargeOptionId(AppUtil.getIntValAtIndex(dataArr, 0));
		gcRchg.setRestaurantId(AppUtil.getIntValAtIndex(dataArr, 1));
		gcRchg.setText(AppUtil.getValAtIndex(dataArr, 2));
		gcRchg.setRechargeAmount(AppUtil.getFloatValAtIndex(dataArr, 3));
		gcRchg.setSaleAmount(AppUtil.getFloatValAtIndex(dataArr, 4));
		gcRchg.setStartDate(AppUtil.getLongValAtIndex(dataArr, 5));
		gcRchg.setEndDate(AppUtil.getLongValAtIndex(dataArr, 6));
		return gcRchg;
	}
}
