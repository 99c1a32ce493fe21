package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.CouponDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;

public class LocalCouponService extends CommonLocalService {

	public LocalCouponService(Context context) {
		super(context);
	}

	/**
	 * The coupon stored when it was applied to an order; null when it is not stored.
	 */
	public CouponData getAppliedCoupon(int couponId) {
		return DatabaseManager.getInstance(context).getCouponDBHandler().getCouponData(couponId);
	}

	/**
	 * Keeps a copy of an applied coupon, so the order's discount can be worked out again offline.
	 */
	public void checkCouponNcreateIfNotExits(CouponData couponData) {
		CouponDBHandler dbHandler = DatabaseManager.getInstance(context).getCouponDBHandler();
		if (dbHandler.getCouponData(couponData.getCouponId()) == null) {
			dbHandler.createCouponRecord(couponData);
		}
	}

	/**
	 * Returns why the coupon can't be applied to an order of this net subtotal, or null when it
	 * can: the subtotal must reach the coupon's minimum order amount (discount total amount) and,
	 * for a fixed-amount coupon ("A"), the discount itself.
	 */
	public String validateCoupon(CouponData couponData, float netOrderSubTotal) {
		if (netOrderSubTotal < couponData.getDiscountTotalAmt()) {
			return "Order amount must be at least " + AppUtil.formatWithCurrency(couponData.getDiscountTotalAmt(),
					RestoAppCache.getAppConfig(context).getCurrencyType()) + " to apply coupon " + couponData.getCouponCode();
		}
		if ("A".equals(couponData.getDiscountAmtNumType()) && netOrderSubTotal < couponData.getDiscountAmtNum()) {
			return "Coupon " + couponData.getCouponCode() + " discount is more than the order amount";
		}
		return null;
	}
}
