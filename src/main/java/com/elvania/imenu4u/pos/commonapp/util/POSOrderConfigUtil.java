/*
 * Answers per-order-type checkout and receipt questions from the order configuration map. The POS
 * config database handler loads that map once into a static cache, and clearPosOrderConfigMap
 * discards it. Each lookup key is built by appending a fixed suffix to the caller's order type, so
 * a type with no stored row reads as off. A flag is true only when its value equals "Y" ignoring
 * case. The coupon and loyalty checks also require the matching FeatureUtil feature to be on
 * before the map is read.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;

import java.util.Map;

public class POSOrderConfigUtil {
	
	/**
	 * Shared by every accessor. It is null until first use or after clearPosOrderConfigMap, and
	 * the next accessor call then reloads it from the database.
	 */
	private static Map<String, String> mapOrderConfigs;
    private static Map<String, String> getInstanceMapOrderConfigs (Context context) {
        if(mapOrderConfigs == null)
            mapOrderConfigs = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getOrderConfigMap();
        return mapOrderConfigs;
    }

    /**
     * Does not reload the map. Call it after order settings change so that later checks see the
     * new values.
     */
    public static void clearPosOrderConfigMap() {
        mapOrderConfigs = null;
    }

	public static boolean isRequestPhNoAtStartOfOrder(Context context,String orderType) {
		Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
		// The order type is concatenated as it is: type "X" looks up "X_ORD_CONFIG_REQ_PHNO". A
		// null type looks up "null_ORD_CONFIG_REQ_PHNO" rather than throwing.
		return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_REQ_PHNO"));
	}
	
	public static boolean isSendValidationMsg(Context context,String orderType) {
		Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
		return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_SEND_VAL_MSG"));
	}
	
	public static boolean isPrintCustNameInReceipt(Context context,String orderType) {
		Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
		return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_PRINT_CUSTNAME_RCPT"));
	}

    public static boolean isPrintTipInReceipt(Context context, String orderType) {
        Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_PRINT_TIP_RCPT"));
    }

    public static boolean isApplyTipEnabled(Context context,String orderType) {
        Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_SHOW_APPLY_TIP"));
    }

    public static boolean isApplyCouponEnabled(Context context,String orderType) {
        // The feature gate comes first. When the coupon feature is off, this returns false without
        // loading or reading the order map, whatever the per-type flag says.
        if(FeatureUtil.isCouponFeatureEnabled(context)) {
            Map<String, String> mapModuleConfigs = getInstanceMapOrderConfigs(context);
            return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType + "_ORD_CONFIG_SHOW_APPLY_Coupon"));
        }
        return false;
    }

    public static boolean isApplyLoyaltyPointsEnabled(Context context,String orderType){
        // Same gating as the coupon check, against the loyalty point feature. When that feature is
        // off, the per-type flag is never read.
        if(FeatureUtil.isLoyaltyPointFeatureEnabled(context)) {
            Map<String, String> mapModuleConfigs = getInstanceMapOrderConfigs(context);
            return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType + "_ORD_CONFIG_SHOW_APPLY_LP"));
        }
        return false;
    }

    public static boolean isSendSmsToTrackRewardAfterClosed(Context context,String orderType){
        Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_SEND_SMS_AFTER_CLOSE_ORDER"));
    }

    public static boolean isPrintOrdNotesTagsInCustReceipt(Context context,String orderType){
        Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_SHOW_ORDNOTES_TAG_RCPT"));
    }

    public static boolean isShowModifOptionAndPrice(Context context,String orderType) {
        Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_SHOW_MODF_OPT_AND_PRICE"));
    }

    public static boolean isPrintModfOptionQueInKitchenReceipt(Context context,String orderType) {
        Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_PRINT_MODF_QUE_RCPT"));
    }

    public static boolean isPrintMerchantReceipt(Context context,String orderType) {
        Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_PRINT_MERCHANT_RCPT"));
    }

    public static boolean isPrintModfOptionQueInCustReceipt(Context context,String orderType) {
        Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
        return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType+"_ORD_CONFIG_PRINT_MODF_QUE_CUST_RCPT"));
    }

    public static boolean takeCustomerNameCompulsory(Context context,String orderType) {
        Map<String, String> mapModuleConfigs =  getInstanceMapOrderConfigs(context);
        // The suffix here starts with "_POS_ORD_CONFIG", unlike the other keys in this class, so
        // type "X" reads "X_POS_ORD_CONFIG_TAKE_CUSTNAME_COMPULSARY".
        return "Y".equalsIgnoreCase(mapModuleConfigs.get(orderType + "_POS_ORD_CONFIG_TAKE_CUSTNAME_COMPULSARY"));
    }


}
