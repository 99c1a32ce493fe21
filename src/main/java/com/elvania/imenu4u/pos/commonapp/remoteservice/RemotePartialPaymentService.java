/*
 * Exchanges partial-payment data for an order with the server and mirrors it into the local
 * database. Each call builds a request map from the cached app config, sends it synchronously with
 * a fixed pair of codes and reads the first row of the reply table. Payment records arrive as
 * '~'-joined strings, and getPartialPmtData turns them into PartialPaymentData for both the order
 * sync and the refund reply. sendOtp4Refund asks for an OTP for a payment intent, and
 * processRefund sends a passcode for that intent with valOtp set to "Y".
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
import com.elvania.imenu4u.pos.commonapp.db.PartialPaymentDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

public class RemotePartialPaymentService extends ServerCommunicationService {

    public RemotePartialPaymentService(Context context) {
        super(context);
    }

    /**
     * Fetches the order's payments from the server and returns the ones not already stored
     * locally, also inserting them when saveList2Local is true. Returns null, not an empty list,
     * when the reply table is empty. ordUID is the fallback order UID for records that arrive
     * without one.
     */
    public ArrayList<PartialPaymentData> syncPartialPaymentList4Order(int orderId, String ordUID, boolean saveList2Local) throws ApplicationException {
        Map requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        requestMap.put("orderId", String.valueOf(orderId));

        ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1034", "s2180");
        TableVO table = responseVO.getTable();
        PartialPaymentData partialPmtData;
        ArrayList<PartialPaymentData> partialPmtDataList = null;
        if(!table.isEmpty()) {
            // Only the first row is read; each of its values is one whole payment record, and the
            // keys themselves are not used.
            RowVO data = (RowVO)table.get(0);
            Iterator<String> keys = data.keySet().iterator();
            partialPmtDataList = new ArrayList<PartialPaymentData> ();

            boolean isEntryNotExist = false;
            PartialPaymentDBHandler ppDBHandler =  DatabaseManager.getInstance(context).getPartialPaymentDBHandler();

            while (keys.hasNext()) {
                partialPmtData = getPartialPmtData((data.get(keys.next())).split("~"), ordUID);
                // This holds the handler's exists-check result. A true result means a payment with
                // this UID is already present for the order, so the record is neither saved nor
                // returned, and repeated syncs do not insert it twice.
                isEntryNotExist = ppDBHandler.isPaymentEntryExistByPpUID(partialPmtData.getPartialPmtUID(), ordUID);
                if(isEntryNotExist) {
                    Timber.e("Payment entry could not saved. Its already existing in db. ppUID=%s, ordUID:%s", partialPmtData.getPartialPmtUID(), ordUID);
                    continue;
                }
                if(saveList2Local) {
                    // When saveList2Local is false, new records are returned but nothing is
                    // written, so a later call will treat them as new again.
                    ppDBHandler.createRecord(partialPmtData);
                }
                partialPmtDataList.add(partialPmtData);
            }
        }
        return partialPmtDataList;
    }

    /** Blank payment and order UIDs are filled with a locally generated payment UID and the given order UID.
     */
    public PartialPaymentData getPartialPmtData(String[] values, String ordUID) {
        // Fields are read by position, with the post-increment moving i one step per setter: 30
        // fields in all, with the order UID at index 26, the payment UID at 27 and the card fee at
        // 29. Adding or moving a setter shifts every later field.
        int i=0;
        PartialPaymentData partialPmtData = new PartialPaymentData();
        partialPmtData.setOrderID(AppUtil.getIntValAtIndex(values, i++));
        partialPmtData.setPaymentSettlement(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setAmount(AppUtil.getFloatValAtIndex(values, i++));
        partialPmtData.setCheque(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setIdentityCardNo(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setGiftCardNo(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setDiscription(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setSplitPayment(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setSplitPart(AppUtil.getIntValAtIndex(values, i++));
        partialPmtData.setAmountPaid(AppUtil.getFloatValAtIndex(values, i++));
        partialPmtData.setTag(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setGlobalPmtUniqueId(AppUtil.getLongValAtIndex(values, i++));
        partialPmtData.setCardNoWithLast4Digit(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setCardType(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setPaymentChargeId(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setPaymentIntentId(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setAuthorizedAmount(AppUtil.getFloatValAtIndex(values, i++));
        partialPmtData.setCapturedAmount(AppUtil.getFloatValAtIndex(values, i++));
        partialPmtData.setSettlementStatus(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setUserObjectId(AppUtil.getIntValAtIndex(values, i++));
        partialPmtData.setUserObjectType(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setParentPartialId(AppUtil.getIntValAtIndex(values, i++));
        partialPmtData.setPaymentStatusType(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setRefundComments(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setPaymentRefundId(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setTipAmount(AppUtil.getFloatValAtIndex(values, i++));
        partialPmtData.setOrdUID(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setPartialPmtUID(AppUtil.getValAtIndex(values, i++));
        partialPmtData.setCreatedTime(AppUtil.getLongValAtIndex(values, i++));
        partialPmtData.setCardConvFees(AppUtil.getFloatValAtIndex(values, i++));

        // Filling the payment UID matters because syncPartialPaymentList4Order uses it for its
        // exists check right after this returns.
        if(AppUtil.isBlankCheckNullStr(partialPmtData.getPartialPmtUID())) {
            partialPmtData.setPartialPmtUID(UIDGenerator.generateUIDAfterDownload(context, "p"));
        }
        if(AppUtil.isBlankCheckNullStr(partialPmtData.getOrdUID())) {
            partialPmtData.setOrdUID(ordUID);
        }
        // Every record built here, whether from the order sync or from a refund reply, is stamped
        // with sync flag "N".
        partialPmtData.setSyncFlagPost2Cloud("N");
        return partialPmtData;
    }

    /**
     * Asks the server to send a refund OTP for the given payment intent to authByMobNo. Returns
     * true only when the first reply row has status "Y" in any letter case; a null reply, a
     * missing or empty table, or an absent status all give false.
     */
    public boolean sendOtp4Refund(String authByMobNo, String pmtIntentId) throws ApplicationException {
        Map requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        requestMap.put("mobileNo", authByMobNo);
        requestMap.put("pmtIntentId", pmtIntentId);

        ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1032", "s2529");
        String result = null;
        RowVO data = null;
        if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
            data = responseVO.getTable().get(0);
        }
        if(data!=null)
            result = (String) data.get("status");
        return ("Y".equalsIgnoreCase(result));
    }
    /**
     * Submits a refund of refundPmtData's amountToRefund against its payment intent, with the
     * passcode as the OTP and the logged-in user as the actor. On status "Y" the reply's
     * pmtDta4Refund record is parsed into the returned PartialPaymentData; otherwise null is
     * returned.
     */
    public PartialPaymentData processRefund(String authByMobNo, String passcode, PartialPaymentData refundPmtData) throws ApplicationException {
        Map requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        requestMap.put("authByMobNo", authByMobNo);
        // User id and type are read from the cached config at call time, so the refund is
        // attributed to whoever is logged in now.
        requestMap.put("userObjectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        requestMap.put("userObjectType", RestoAppCache.getAppConfig(context).getUserType());
        requestMap.put("refundComments", refundPmtData.getRefundComments());
        requestMap.put("refundOtp", passcode);
        requestMap.put("amountToRefund", String.valueOf(refundPmtData.getAmountToRefund()));
        requestMap.put("pmtIntentId", refundPmtData.getPaymentIntentId());
        requestMap.put("valOtp", "Y");

        ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1032", "s2530");
        RowVO data = null;
        if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0){
            data = responseVO.getTable().get(0);
        }
        PartialPaymentData ppData = null;
        String result = null;
        if(data!=null) {
            result = (String) data.get("status");
        }
        if("Y".equalsIgnoreCase(result)) {
            // The refund record is parsed with the original payment's order UID as the fallback,
            // so a reply without an order UID still links to that order.
            ppData = getPartialPmtData(((String)data.get("pmtDta4Refund")).split("~"), refundPmtData.getOrdUID());
            // The new record is written locally only when the original payment carries a positive
            // local DB id; otherwise the caller just receives the parsed data.
            if(refundPmtData.getLocalDBId()>0) {
                new LocalPartialPaymentService(context).createPartialPayment(ppData);
            }
        }
        return ppData;
    }
}
