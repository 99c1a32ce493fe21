/*
 * Wraps the loyalty point server calls. Each method builds its request from createRequestObject,
 * adds customer or mobile fields, sends it synchronously and reads row 0 of the response table.
 * The response and its table are used directly, so these methods rely on
 * processServerRequestInSyncMode returning both. The setup data call stores its result in the
 * local loyalty setup table. The others return parsed values with fixed defaults when the table is
 * empty. Several replies pack records into "~"-separated strings that private helpers split by
 * fixed position.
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
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointCustomerData;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointResult;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointSetupData;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltyPointCustomerData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class RemoteLoyaltyPointService extends ServerCommunicationService {

    public RemoteLoyaltyPointService(Context context) {
        super(context);
    }

    /**
     * Nothing is returned; on a "Y" status the setup row is saved locally, and otherwise local
     * setup data is left as it was.
     */
    public void getLoyaltiPointSetUpData_sync() throws ApplicationException {
        Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
        ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1022", "s2033");
        TableVO tableVO = responseVO.getTable();
        RowVO rowVO = null;
        LoyaltiPointSetupData loyaltiPointSetupData = null;

        if (!tableVO.isEmpty()) {
            rowVO = tableVO.getRow(0);
            String status = (String) rowVO.get("status");
            if ("Y".equalsIgnoreCase(status)) {
                String loyaltyPointData = (String) rowVO.get("loyaltyPointData");
                // The setup string holds nine "~"-separated fields, read in the order set by
                // getLoyaltiPointSetupDataObject.
                String[] values = loyaltyPointData.split("~");
                loyaltiPointSetupData = getLoyaltiPointSetupDataObject(values);
                DatabaseManager.getInstance(context).getLoyaltyPointSetupDBHandler().upsertRecord(loyaltiPointSetupData);
            }
        }
    }

    /**
     * Returns null when the server sends no row. Otherwise every field is filled from row 0, with
     * numbers parsed by AndroidAppUtil.
     */
    public LoyaltiPointResult getRedemableLoyaltyPoints4Order_sync(int customerId, float orderTotalAmount) throws ApplicationException {
        Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
        inputVOMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        inputVOMap.put("customerId", String.valueOf(customerId));
        inputVOMap.put("orderTotal", String.valueOf(orderTotalAmount));

        ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1030", "s2037");

        TableVO tableVO = responseVO.getTable();
        LoyaltiPointResult loyaltiPointResult = null;
        RowVO rowVO = null;
        if (!tableVO.isEmpty()) {
            rowVO = tableVO.getRow(0);
            loyaltiPointResult = new LoyaltiPointResult();
            loyaltiPointResult.setErrorMessage((String) rowVO.get("errorMessage"));
            loyaltiPointResult.setSuccessMessage((String) rowVO.get("successMessage"));
            loyaltiPointResult.setRedemablePoints(AndroidAppUtil.parseInt((String) rowVO.get("redemablePoints")));
            loyaltiPointResult.setRedemableDiscount(AndroidAppUtil.parseFloat((String) rowVO.get("redemableDiscount")));
            loyaltiPointResult.setAvailablePoints(AndroidAppUtil.parseInt((String) rowVO.get("availablePoints")));
            // The keys "MinRedeemPoint" and "LPFormulaDescription" are mixed-case and must match
            // the server reply exactly.
            loyaltiPointResult.setMinRedeemPoint(AndroidAppUtil.parseInt((String) rowVO.get("MinRedeemPoint")));
            loyaltiPointResult.setAmountForPoint(AndroidAppUtil.parseFloat((String) rowVO.get("amountForPoint")));
            loyaltiPointResult.setNoOfPoint(AndroidAppUtil.parseInt((String) rowVO.get("noOfPoint")));
            loyaltiPointResult.setMaxRedeemAmount(AndroidAppUtil.parseFloat((String) rowVO.get("maxRedeemAmount")));
            loyaltiPointResult.setLpFormulaDescription((String) rowVO.get("LPFormulaDescription"));
        }
        return loyaltiPointResult;
    }

    /**
     * Sends the order total as loyaltyPtAmt and returns the points credited, or 0 when there is no
     * row.
     */
    public int creditLoyaltyPoint(int customerId, float orderTotalAmount) throws ApplicationException {
        Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
        inputVOMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        inputVOMap.put("customerId", String.valueOf(customerId));
        inputVOMap.put("loyaltyPtAmt", String.valueOf(orderTotalAmount));

        ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1030", "s2077");
        TableVO tableVO = responseVO.getTable();
        int creditedLoyaltyPoint = 0;
        if (!tableVO.isEmpty()) {
            RowVO rowVO = tableVO.getRow(0);
            String cPoint = rowVO.get("creditedLoyaltyPoint");
            creditedLoyaltyPoint = AppUtil.parseInt(cPoint);
        }
        return creditedLoyaltyPoint;
    }

    /**
     * Returns four strings in a fixed order: available points, points expiring within 30 days,
     * formula description and minimum redeem points.
     */
    public String[] getAvailableLoyaltyPoints_sync(int customerId) throws ApplicationException {
        Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
        inputVOMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        inputVOMap.put("customerId", String.valueOf(customerId));

        ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1030", "s2039");
        TableVO tableVO = responseVO.getTable();
        RowVO rowVO = null;
        // The defaults {"0","0","","0"} are kept when the table is empty.
        String loyaltyPointAvl[] = {"0","0","","0"};
        if (!tableVO.isEmpty()) {
            rowVO = tableVO.getRow(0);
            loyaltyPointAvl[0] = rowVO.get("availablePoints");
            loyaltyPointAvl[1] = rowVO.get("pointExpiredIn30Days");
            loyaltyPointAvl[2] = rowVO.get("LPFormulaDescription");
            loyaltyPointAvl[3] = rowVO.get("MinRedeemPoint");
        }
        return loyaltyPointAvl;
    }

    /**
     * Reads five positional fields, advancing index after each: customer-link id, customer id,
     * order id, points and type.
     */
    private LoyaltiPointCustomerData getLoyaltiPointObject(String[] values) {
        LoyaltiPointCustomerData lcd = new LoyaltiPointCustomerData();
        int index = 0;
        lcd.setLoyaltiPointCustId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        lcd.setCustomerId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        lcd.setOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        lcd.setLoyaltiPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        lcd.setType(AndroidAppUtil.getValueAtIndex(values, index++));
        return lcd;
    }


    /**
     * Nine positional fields: point id, restaurant id, amount per point, number of points, minimum
     * redeem points, maximum redeem amount, daily and per-order redeem limits, and expiry period.
     */
    private LoyaltiPointSetupData getLoyaltiPointSetupDataObject(String[] values) {
        LoyaltiPointSetupData lpsd = new LoyaltiPointSetupData();
        int index = 0;
        lpsd.setLoyaltyPointId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        lpsd.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        lpsd.setAmountForPoint(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, index++)));
        lpsd.setNoOfPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        lpsd.setMinRedeemPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        lpsd.setMaxRedeemAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, index++)));
        lpsd.setMaxRedeemPtPerDay(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        lpsd.setMaxRedeemPtPerOrder(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        lpsd.setExpirePeriodForPts(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, index++)));
        return lpsd;
    }

    ///Customer Loyalty Point 

    /**
     * To create loyalty point customer.
     */
    public String createLoyaltyPointCustomer(String customerId, String orderNo, String amountSpent, String serverName, int os, String objectType)
            throws ApplicationException {
        // The customerId argument is sent under the "mobile" key and amountSpent as "orderTotal".
        // The os value goes out as "objectId".
        Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
        inputVOMap.put("mobile", customerId);
        inputVOMap.put("orderNo", orderNo);
        inputVOMap.put("orderTotal", amountSpent);
        inputVOMap.put("objectId", String.valueOf(os));
        inputVOMap.put("objectType", objectType);
        inputVOMap.put("serverName", serverName);
        ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1060", "s2169");
        TableVO tableVO = responseVO.getTable();
        // "N" is returned when no row comes back; otherwise the server's result string is returned
        // as is.
        String result  = "N";
        if (!tableVO.isEmpty()) {
            RowVO rowVO = tableVO.getRow(0);
            result = rowVO.get("result");
        }
        return result;
    }

    /**
     * This method make loyalty point redemption
     */
    public int redeemLoyaltyPoint(String mobile, String token, int redeemPoint)
            throws ApplicationException {
        // The token is sent as "pin". The parsed result, or 0 when there is no row, is returned to
        // the caller.
        Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
        inputVOMap.put("mobile", mobile);
        inputVOMap.put("pin", token);
        inputVOMap.put("redeemPoints", String.valueOf(redeemPoint));
        ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1060", "s2170");
        TableVO tableVO = responseVO.getTable();
        int result  = 0;
        if (!tableVO.isEmpty()) {
            RowVO rowVO = tableVO.get(0);
            String rslt = rowVO.get("result");
            result = AppUtil.parseInt(rslt);
        }
        return result;
    }

    /**
     * This method fetch all loyalty point transactions of a customer
     */
    public ArrayList<LoyaltyPointCustomerData> getAllLoyaltyPointTransaction(String mobilePhone)
            throws ApplicationException {
        // Every value in row 0 is one transaction in "~" form; the keys are ignored. The result is
        // null, not an empty list, when the table is empty.
        Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
        inputVOMap.put("mobile", mobilePhone);
        ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1060", "s2030");
        TableVO tableVO = responseVO.getTable();
        ArrayList<LoyaltyPointCustomerData> loyaltyPointCustomerDataList = null;

        if (!tableVO.isEmpty()) {
            RowVO rowVO = tableVO.get(0);
            Set<String> keySet = rowVO.keySet();
            loyaltyPointCustomerDataList = new ArrayList<LoyaltyPointCustomerData>();
            for (String key:keySet){
                String lpcVO = rowVO.get(key);
                String[] dataArr = lpcVO.split("~");
                LoyaltyPointCustomerData lpc = getLoyaltyPointCustomerData(dataArr);
                loyaltyPointCustomerDataList.add(lpc);
            }
        }
        return loyaltyPointCustomerDataList;
    }

    /**
     * Reads indexes 0 to 4 directly, so a value with fewer than five "~" fields throws
     * ArrayIndexOutOfBoundsException. Index 1 is milliseconds since the epoch, turned into a Date.
     */
    public LoyaltyPointCustomerData getLoyaltyPointCustomerData(String[] dataArr) {
        LoyaltyPointCustomerData lpc = new LoyaltyPointCustomerData();
        lpc.setLoyaltyPoints(AppUtil.parseInt(dataArr[0]));
        lpc.setCreatedDate(new Date(AppUtil.parseLong(dataArr[1])));
        lpc.setType(dataArr[2]);
        lpc.setMessage(dataArr[3]);
        lpc.setStatus(dataArr[4]);
        return lpc;
    }
    
    /**
     * Shares the second code with getAvailableLoyaltyPoints_sync but looks the customer up by
     * mobile number. It reads the single "result" value and returns 0 when there is no row.
     */
    public int getAvailableLoyaltyPoint(String mobilePhone) throws ApplicationException {
        Map<String, String> inputVOMap = createRequestObject(RestoAppCache.getAppConfig(context));
        inputVOMap.put("mobile", mobilePhone);
        ResponseVO responseVO = processServerRequestInSyncMode(inputVOMap, "a1060", "s2039");
        TableVO tableVO = responseVO.getTable();
        RowVO rowVO = null;
        int availablePoint = 0;
        if (!tableVO.isEmpty()) {
            rowVO = tableVO.get(0);
            String aPoint = rowVO.get("result");
            availablePoint = AppUtil.parseInt(aPoint);
        }
        return availablePoint;
    }
}
