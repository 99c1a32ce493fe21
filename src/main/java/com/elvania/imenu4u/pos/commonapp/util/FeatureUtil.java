/*
 * Reports whether optional features are switched on. Most checks require the matching cached app
 * config flag to equal "Y", case-sensitively. Some checks combine several conditions: the card
 * reader needs Android Lollipop or later plus an order-manager condition, while the local gift
 * card check and the catering check also require POSAppConfigsUtil to agree. The external order
 * check accepts any non-blank value other than "N". Each call looks up the config through
 * RestoAppCache, and nothing is stored in this class.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;
import android.os.Build;

import com.elvania.common.util.AppUtil;

public class FeatureUtil 
{
	public static boolean isOrderFeatureEnabled(Context context) {
		// String.equals is called on the literal, so a null flag returns false; "y", null or any
		// other value besides "Y" disables the feature.
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureOrder());
	}
	
	public static boolean isCouponFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureCoupon());
	}
	
	public static boolean isFundRaiserFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureFundRaiser());
	}
	
	public static boolean isLoyaltyPointFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureLoyaltyPoint());
	}
	
	public static boolean isCommunicationFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureCommunication());
	}
	
	public static boolean isOrderNotesFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureOrderNotes());
	}	
			
	public static boolean isOrderCommentFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureOrderComment());
	}
		
	public static boolean isPaymentGatewayFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeaturePaymentGateway());
	}
	
	
	public static boolean isWaiterFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureWaiter());
	}
	
	public static boolean isTableOrderFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureTableOrders());
	}
	
	public static boolean isCreditCardReaderFeatureEnabled(Context context) {
		// The reader needs API level 21 or later and the flag set to "Y".
		boolean isCreditCardReaderFeatureEnabled=(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
				                     &&"Y".equals(RestoAppCache.getAppConfig(context).getCreditCardReaderFeature());
		// If an order manager is logged in, terminal payment must also be enabled for order
		// managers; with no order manager logged in, the first condition alone decides.
		return isCreditCardReaderFeatureEnabled
				&& (!AndroidAppUtil.isOrderManagerLoggedIn(context)||POSAppConfigsUtil.isTerminalPaymentEnabled4OrderManager(context)) ;
	}
	
	public static boolean isCreditFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureCredit());
	}
	
	public static boolean isGiftCardFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureGiftcard());
	}

	/**
	 * True only when both the waiter flag and the table order flag are "Y".
	 */
	public static boolean isWaiterFeatureWithTableEnabled(Context context) {
		return isWaiterFeatureEnabled(context) && isTableOrderFeatureEnabled(context); 
	}
	
	public static boolean isGiftCardFeatureWithLocalConfigEnabled(Context context) {
		// Unlike isGiftCardFeatureEnabled, this check is case-insensitive, so "y" is accepted, and
		// POSAppConfigsUtil must also report gift cards as enabled.
		return POSAppConfigsUtil.isGiftCardFeatureEnabled(context) 
				&& "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getFeatureGiftcard()); 
	}
	
	public static boolean isCateringOrderFeatureEnabled(Context context) {
		// Catering support must be "ON" or "BT" in any case, and the POSAppConfigsUtil catering
		// check must also pass.
		boolean isCateringOrderFeatureEnabled = 
				("ON".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getCateringSupport()) ||
				"BT".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getCateringSupport()))
				&& POSAppConfigsUtil.isCateringOrderFeatureEnabled(context);
		return isCateringOrderFeatureEnabled;
	}
		
	public static boolean isVoucherFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureVoucher());
	}
	
	public static boolean isUserReviewsFeatureEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeatureReviews());
	}
	
	public static boolean isFeaturePOSWebFlowEnabled(Context context) {
		return "Y".equals(RestoAppCache.getAppConfig(context).getFeaturePOSWebFlow());
	}
	
	public static boolean isShowExternalOrder(Context context) {
		// Null or blank values fail AppUtil.isNotBlank, and "N" or "n" disables the feature; any
		// other value, such as "Y", enables it.
		return AppUtil.isNotBlank(RestoAppCache.getAppConfig(context).getShowExternalOrders()) 
				&& !"N".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getShowExternalOrders());
		
	}
}
