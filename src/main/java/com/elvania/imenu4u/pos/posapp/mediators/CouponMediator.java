/*
 * Looks up coupons through a new RemoteCouponService per call: either a list filtered by search
 * key and type, or a single coupon for an order type.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteCouponService;
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;

import java.util.ArrayList;

public class CouponMediator extends CommonMediator {

    public CouponMediator(Context context) {
        super(context);
    }
    public ArrayList<CouponData> getCouponList_sync(String codeSearchKey, int searchType) throws ApplicationException {
        RemoteCouponService remoteService =  new RemoteCouponService(context);
        return remoteService.getCouponList_sync( codeSearchKey, searchType);
    }

    /**
     * Returns whatever CouponData the remote service yields for couponCode and orderType; its
     * failures surface as ApplicationException.
     */
    public CouponData getCoupon4Apply(String couponCode, int orderType) throws ApplicationException {
        RemoteCouponService remoteService =  new RemoteCouponService(context);
        return remoteService.getCoupon4Apply( couponCode, orderType);
    }
}
