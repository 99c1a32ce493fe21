package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

/**
 * The filters of the closed-order list (FilterOrderListUtil builds the list the popup shows;
 * ClosedOrdersFragment matches each order against the chosen ones).
 */
public enum FilterOptions4Order {
	ONLINE_ORDER,
	CANCELLED_ORDER,
	DELIVERED_ORDER,
	CATERING_ORDER,
	ORDER_WITH_TIP,
	ORDER_WITHOUT_TIP,
	ORDER_CASH_PAYMENT,
	ORDER_CREDIT_CARD_PAYMENT,
	ORDER_ONLINE_CC_PAYMENT,
	MPAY_PAYMENT,
	GIFTCARD_PAYMENT,
	DISCOUNT,
	LOYALTY_POINTS,
	GRUBHUB,
	DOORDASH,
	UBEREATS,
	CHOWNOW,
	IMENU4U_EXTERNAL
}
