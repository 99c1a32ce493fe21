/*
 * Fetches coupons from the server and turns each "~"-separated coupon string into a CouponData.
 * getCouponList_sync asks either for specific ids or for coupons valid at the current time, for
 * the selected restaurant and a customer. getCoupon4Apply looks up one coupon by its code. Both
 * parse the same 15-field layout through the two getCouponObject overloads, and the two-argument
 * one can fill an existing object.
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
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoteCouponService extends ServerCommunicationService {
    public RemoteCouponService(Context context) {
        super(context);
    }

    /**
     * Returns null, not an empty list, when the response table has no rows, so callers must check
     * for null. Each column of the first row becomes one coupon, in the row's key iteration order.
     */
    public ArrayList<CouponData> getCouponList_sync(String couponIds, int custId) throws ApplicationException {
        Map<String, String> headerValuesMap = createRequestObject(RestoAppCache.getAppConfig(context));
        ArrayList<CouponData> couponList = null;
        ResponseVO responseVO;

        // A blank couponIds, as judged by AndroidAppUtil.isBlank, switches to the time-based
        // query, so ids and validateTime are never sent together.
        boolean isCoupenByIds = !AndroidAppUtil.isBlank(couponIds);
        if(isCoupenByIds) {
            headerValuesMap.put("couponIds", couponIds);
        } else {
            headerValuesMap.put("validateTime", String.valueOf(new Date().getTime()));
        }
        headerValuesMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        headerValuesMap.put("customerId", String.valueOf(custId));

        try {
            if(isCoupenByIds) {
                // A query by ids goes through the async request helper with its own service code;
                // the time-based query uses the sync helper. Both responses are read the same way
                // below.
                responseVO = processServerRequestInAsyncMode(headerValuesMap, "a1023", "s1048");
            } else {
                responseVO = processServerRequestInSyncMode(headerValuesMap, "a1023", "s1050");
            }
            TableVO tableVO = responseVO.getTable();
            if(!tableVO.isEmpty()){
                RowVO rowVO = tableVO.getRow(0);
                Set<String> keys = rowVO.keySet();
                Iterator<String> iterator = keys.iterator();
                String key;
                couponList = new ArrayList<CouponData>();
                while (iterator.hasNext()) {
                    key = iterator.next();
                    String val = rowVO.get(key);
                    String[] dataStrList = val.split("~");
                    CouponData coupon = getCouponObject(dataStrList);
                    couponList.add(coupon);
                }
            }
        } finally {
            headerValuesMap = null;
        }

        return couponList;
    }

    /**
     * Positions 0 to 14 map to coupon fields. Numeric fields pass the string at each index through
     * AndroidAppUtil.parseInt, parseFloat or parseLong, while index 14 is read with
     * AppUtil.getFloatValAtIndex instead.
     */
    public CouponData getCouponObject(String[] dataStrList) {
        CouponData coupon = new CouponData();
        coupon.setCouponId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataStrList, 0)));
        coupon.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataStrList, 1)));
        coupon.setDiscountAmtNum(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(dataStrList, 2)));
        coupon.setDiscountAmtNumType(AndroidAppUtil.getValueAtIndex(dataStrList, 3));
        coupon.setDiscountTotalAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(dataStrList, 4)));
        coupon.setStartDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataStrList, 5)));
        coupon.setEndDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataStrList, 6)));
        coupon.setAllowedNoOfUsagePerson(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataStrList, 7)));
        coupon.setTotalAllowedNoOfUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataStrList, 8)));
        coupon.setUsageType(AndroidAppUtil.getValueAtIndex(dataStrList, 9));
        coupon.setRemainningUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataStrList, 10)));
        coupon.setCouponCode(AndroidAppUtil.getValueAtIndex(dataStrList, 11));
        coupon.setCouponDesc(AndroidAppUtil.getValueAtIndex(dataStrList, 12));
        coupon.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(dataStrList, 13));
        coupon.setMaxAllowedDisc(AppUtil.getFloatValAtIndex(dataStrList, 14));

        return coupon;
    }

    /**
     * Looks up one coupon by code for the given customer, stamped with the current time. Returns
     * null when the response or its table is empty or the status is not "Y". Request exceptions
     * are not caught and reach the caller.
     */
    public CouponData getCoupon4Apply(String couponCode, int customerId) throws ApplicationException {
        Map<String, String> headerValuesMap = createRequestObject(RestoAppCache.getAppConfig(context));
        CouponData coupon = null;

        headerValuesMap.put("couponCode", couponCode);
        headerValuesMap.put("customerId", String.valueOf(customerId));
        headerValuesMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
        headerValuesMap.put("currTime", String.valueOf(new Date().getTime()));

        RowVO rowVO = null;
        ResponseVO responseVO = processServerRequestInSyncMode(headerValuesMap, "a1023", "s2107");
        // Null and size are checked before row 0 is read, so a null response gives a null coupon
        // rather than an exception.
        if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
            rowVO = responseVO.getTable().get(0);
        }

        if(rowVO != null) {
            if("Y".equalsIgnoreCase(rowVO.get("status"))) {
                String[] couponStrList = rowVO.get("coupon").split("~");
                coupon = getCouponObject(couponStrList, null);
            }
        }

        return coupon;
    }

    /**
     * Parses the same way as the one-argument overload but writes into coupon when one is passed,
     * overwriting all 15 fields. With null, a new CouponData is created.
     */
    public CouponData getCouponObject(String[] dataStrList, CouponData coupon) {
        if(coupon == null) {
            coupon = new CouponData();
        }
        coupon.setCouponId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataStrList, 0)));
        coupon.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataStrList, 1)));
        coupon.setDiscountAmtNum(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(dataStrList, 2)));
        coupon.setDiscountAmtNumType(AndroidAppUtil.getValueAtIndex(dataStrList, 3));
        coupon.setDiscountTotalAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(dataStrList, 4)));
        coupon.setStartDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataStrList, 5)));
        coupon.setEndDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(dataStrList, 6)));
        coupon.setAllowedNoOfUsagePerson(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataStrList, 7)));
        coupon.setTotalAllowedNoOfUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataStrList, 8)));
        coupon.setUsageType(AndroidAppUtil.getValueAtIndex(dataStrList, 9));
        coupon.setRemainningUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataStrList, 10)));
        coupon.setCouponCode(AndroidAppUtil.getValueAtIndex(dataStrList, 11));
        coupon.setCouponDesc(AndroidAppUtil.getValueAtIndex(dataStrList, 12));
        coupon.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(dataStrList, 13));
        coupon.setMaxAllowedDisc(AppUtil.getFloatValAtIndex(dataStrList, 14));

        return coupon;
    }
}
