/*
 * Decides which optional charges count toward an order's bill and computes the related amounts.
 * Every show* predicate returns true for external orders; most hide their charge only when payment
 * status is "D" and the order object id is 0, some also depending on app config read through
 * RestoAppCache. getNetTotalBillRecalculated relies on these predicates to add or subtract each
 * optional charge. getMenuTaxPer gives a per-item tax percentage, and getCardConvenienceFeeOnBill
 * sizes a card fee that also covers its own percentage.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

public class OrderUtil {

	public static boolean showCustomerServiceCharge(Context context, OrderData orderData) {
		if(orderData.isExternalOrder())
			return true;
		else if(("D".equals(orderData.getPaymentStatus())) && orderData.getOrderObjId() == 0)
			return false;
		else
			return true;
	}

	/**
	 * The tip is hidden only when the config setting for the order's delivery type is not "R": "D"
	 * checks the dine-in setting, "T" carry-out and "H" delivery. Any other delivery type keeps
	 * the tip.
	 */
	public static boolean showTip(Context context, OrderData order) {
		if(order.isExternalOrder())
			return true;
		else if(("D".equals(order.getPaymentStatus())) && order.getOrderObjId() == 0 &&
				((("D".equals(order.getDeliveryType()) && !"R".equals(RestoAppCache.getAppConfig(context).getTipGoesToDineIn()))) ||
						(("T".equals(order.getDeliveryType()) && !"R".equals(RestoAppCache.getAppConfig(context).getTipGoesToCarryOut()))) ||
						(("H".equals(order.getDeliveryType()) && !"R".equals(RestoAppCache.getAppConfig(context).getTipGoesToDelivery())))))
			return false;
		else
			return true;
	}

	public static boolean showDeliveryFees(Context context, OrderData orderData) {
		// Delivery fees done by "R" stay visible even for status "D" orders with object id 0.
		if(orderData.isExternalOrder())
			return true;
		else if("R".equals(orderData.getDeliveryDoneBy()))
			return true;
		else if(("D".equals(orderData.getPaymentStatus())) && orderData.getOrderObjId() == 0)
			return false;
		else
			return true;
	}

	/**
	 * A discount is hidden when its source is "I", or when it is "C" and the coupon publisher is
	 * not "R".
	 */
	public static boolean showDiscount(Context context, OrderData orderData) {
		if(orderData.isExternalOrder())
			return true;
		else if(("D".equals(orderData.getPaymentStatus())) && orderData.getOrderObjId() == 0 &&
				(RestoAppCache.getAppConfig(context).getCouponDiscountFrom().equals("I") ||
						(RestoAppCache.getAppConfig(context).getCouponDiscountFrom().equals("C") && !"R".equals(orderData.getCouponPublisher()))))
			return false;
		else
			return true;
	}

	public static boolean showLoyaltyPoints(Context context, OrderData orderData) {
		if(orderData.isExternalOrder())
			return true;
		else if(("D".equals(orderData.getPaymentStatus())) &&
				!"R".equals(RestoAppCache.getAppConfig(context).getLoyaltyPointDiscountFrom()) &&
				orderData.getOrderObjId() == 0)
			return false;
		else
			return true;
	}

	public static float getNetTotalBillRecalculated(Context context, OrderData orderData) {

		float totBillRecalculated;

		// Base amount and every tax component plus gratuity are always included; the charges below
		// depend on the predicates.
		totBillRecalculated = orderData.getTotalAmount() + orderData.getTaxAmount() + orderData.getCgstAmount()
				+ orderData.getSgstAmount() + orderData.getServiceTaxAmount() + orderData.getGratuityAmt();

		if(OrderUtil.showCustomerServiceCharge(context, orderData))
			totBillRecalculated += orderData.getCustServiceCharge();

		if(OrderUtil.showTip(context, orderData))
			totBillRecalculated += orderData.getTipAmount();

		if(OrderUtil.showDeliveryFees(context, orderData))
			totBillRecalculated = totBillRecalculated + orderData.getDeliveryCharges() + orderData.getUnderValueDeliveryCharge();

		if(OrderUtil.showDiscount(context, orderData))
			totBillRecalculated -= orderData.getDiscountAmt();

		if(OrderUtil.showLoyaltyPoints(context, orderData))
			totBillRecalculated -= orderData.getLoyaltiAmtApplied();

		if(OrderUtil.showCardConvenienceFee(context, orderData))
			totBillRecalculated += orderData.getCardConvCharges();

		// The ad hoc discount is subtracted unconditionally, unlike the discounts above.
		totBillRecalculated -= orderData.getAdhocDiscount();

		//Subtract creditApplied from the total
		if(orderData.getOrderObjId() <= 0)
			totBillRecalculated -= orderData.getCreditApplied();

		return totBillRecalculated;

	}

	public static boolean isHundredPerDiscountApplied(OrderData orderData) {

		// The total is passed through formatNumber and parseFloat before comparing, so the check
		// uses that formatted value rather than the raw float.
		if(AppUtil.parseFloat(AppUtil.formatNumber(orderData.getTotalBill())) <= 0 && orderData.getTotalBillWithoutDiscount() > 0)
			return true;
		else
			return false;
	}

	public static float generateHashkey(OrderData orderData, int orgEncDate, int restoEncDate) {

		float totAmtWHash = orderData.getTotalBill() + orgEncDate + restoEncDate;
		return totAmtWHash;
	}

	/**
	 * Returns 0 when billAmt is zero or negative.
	 */
	public static float getCardConvenienceFeeOnBill(Context context, float billAmt, boolean isWaiterOrder) {

		AppConfigData appConfigData = RestoAppCache.getAppConfig(context);
		float cardConFees = 0;

		if(billAmt > 0) {

			float ccProcessChargePer;
			float ccProcessChargeAmt;

			if(isWaiterOrder) {
				ccProcessChargePer = appConfigData.getPosCCProcessChargePer()/100;
				ccProcessChargeAmt = appConfigData.getPosCCProcessChargeAmt();
			}
			else {
				ccProcessChargePer = appConfigData.getCcProcessChargePer()/100;
				ccProcessChargeAmt = appConfigData.getCcProcessChargeAmt();
			}

			// Grosses the fee up so the percentage also applies to the fee itself. Example: bill
			// 100, 3% and 0.30 fixed gives (3 + 0.30) / 0.97 ≈ 3.40, and 3% of 103.40 plus 0.30 is
			// again about 3.40.
			cardConFees = ((billAmt*ccProcessChargePer) + ccProcessChargeAmt)/(1-ccProcessChargePer);// Y = (BA*CCPer +CCAmt)/(1-CCPer)
		}
		return cardConFees;
	}

	public static boolean showCardConvenienceFee(Context context, OrderData order) {

		if(order.isExternalOrder()) {
			return true;
		}
		else if((order.getOrderObjId() == 0 && "C".equals(RestoAppCache.getAppConfig(context).getCardConvFeeFrom())))
			return false;
		else
			return true;
	}

	/**
	 * A menuId of 0 or below uses the passed taxable flag ("Y", any case, gives the config tax,
	 * anything else 0). Otherwise the item's stored flag and rate decide: "N" gives 0, a positive
	 * item rate wins, else the config tax.
	 */
	public static float getMenuTaxPer(Context pContext, int menuId, String menuTaxable) {

		float taxPer = 0;

		if(menuId <= 0) {

			if("Y".equalsIgnoreCase(menuTaxable)) {
				taxPer = RestoAppCache.getAppConfig(pContext).getTax();
			}
			else
				taxPer = 0;

		}else {

			LocalMenuItemService localMenuItemService = new LocalMenuItemService(pContext);
			String[] menuTaxableDtls = localMenuItemService.getMenuTaxAndTaxable(menuId);

			if("N".equalsIgnoreCase(menuTaxableDtls[0]))
				taxPer = 0;
			else {				
				if(AppUtil.parseFloat(menuTaxableDtls[1]) > 0)
					taxPer = AppUtil.parseFloat(menuTaxableDtls[1]);
				else
					taxPer = RestoAppCache.getAppConfig(pContext).getTax();
			}
		}

		return taxPer;
	}

	/**
	 * Only an exact "N" yields "N"; blank, "Y" or any other value is treated as taxable.
	 */
	public static String getTaxable(String menuTaxable) {
		if(AppUtil.isBlankCheckNullStr(menuTaxable) || "Y".equals(menuTaxable))
			return "Y";
		else if("N".equals(menuTaxable))
			return menuTaxable;
		else
			return "Y";
	}
}
