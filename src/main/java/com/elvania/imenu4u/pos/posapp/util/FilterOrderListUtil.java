/*
 * Builds the filter options for order lists and stores the chosen order filters as JSON in the
 * "iMenu4u" shared preferences. getFilterOptionList returns the list saved under
 * "jsonFilterOrderList" when it is non-blank, and otherwise builds a default list from feature
 * flags and the configured payment options. saveFilterOptions and clearFilters write to whatever
 * key they are given, so only the key "jsonFilterOrderList" affects what getFilterOptionList reads
 * back. getOrderStatusFilters and getMoreFilters4OrderSummary build categories of FilterItem
 * entries that carry short codes and labels from string resources or reference data.
 */
package com.elvania.imenu4u.pos.posapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.vo.FilterItem;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.FilterOptions4Order;
import com.elvania.imenu4u.pos.posapp.vo.FilterCategory;
import com.elvania.imenu4u.pos.posapp.vo.FilterOrderItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FilterOrderListUtil {	
	
	/**
	 * All defaults start unselected and keep the order in which they are added. The catering item
	 * depends on a feature flag, and two payment items depend on keys in the payment options map.
	 * For example, with catering off, external orders hidden and a map holding only "OC", the list
	 * has the seven fixed items plus the online card item, so eight in all. DELIVERED_ORDER is
	 * labelled "Closed Order".
	 */
	private static ArrayList<FilterOrderItem> getDefaultFilterOptionList(Context context) {
		ArrayList<FilterOrderItem> listFilterOptions = new ArrayList<FilterOrderItem>();
		listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.ONLINE_ORDER, "Online Order", false));
		listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.CANCELLED_ORDER, "Cancelled Order", false));
		listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.DELIVERED_ORDER, "Closed Order", false));
		if(FeatureUtil.isCateringOrderFeatureEnabled(context)) {
			listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.CATERING_ORDER, "Catering Order", false));
		}
		listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.ORDER_WITH_TIP, "Order with Tip", false));
		listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.ORDER_WITHOUT_TIP, "Order without Tip", false));
		listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.ORDER_CASH_PAYMENT, "Cash Payment", false));
		listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.ORDER_CREDIT_CARD_PAYMENT, "Card Payment", false));
		
		LocalKeyValueRefService localKeyValueRefService = new LocalKeyValueRefService(context);
		LinkedHashMap<String, KeyValueRefData> mPaymentsOptionsList = localKeyValueRefService.getPaymentOptionsMap();
		// A null map counts as having neither "OC" nor "MP", so both optional payment items are
		// left out.
		if(mPaymentsOptionsList!=null && mPaymentsOptionsList.containsKey("OC")){
			listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.ORDER_ONLINE_CC_PAYMENT, "Online Credit Card Payment", false));	
		}
		if(mPaymentsOptionsList!=null && mPaymentsOptionsList.containsKey("MP")) {
			listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.MPAY_PAYMENT, "M Pay Payment", false));
		}

		// The five external order sources are added or left out together under a single feature
		// check.
		if(FeatureUtil.isShowExternalOrder(context)) {
			listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.GRUBHUB, "GrubHub", false));
			listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.DOORDASH, "DoorDash", false));
			listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.UBEREATS, "UberEats", false));
			listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.CHOWNOW, "ChowNow", false));
			listFilterOptions.add(new FilterOrderItem(FilterOptions4Order.IMENU4U_EXTERNAL, "iMenu4u External", false));
		}
		return listFilterOptions;
	}	
	
	/**
	 * A saved list is returned exactly as stored, without checking the feature flags or payment
	 * options again. An option that becomes available after saving therefore appears only once the
	 * saved key is cleared and the defaults are rebuilt.
	 */
	public static ArrayList<FilterOrderItem> getFilterOptionList(Context context) {		
		SharedPreferences preferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		
		// The null default makes a missing key take the default branch. The blank check also sends
		// an empty stored string to the defaults.
		String filterOptionListJSON = preferences.getString("jsonFilterOrderList", null);		
		if(!AppUtil.isBlank(filterOptionListJSON)) {
			// The TypeToken keeps the generic element type, so Gson builds FilterOrderItem objects
			// instead of generic maps. If the stored JSON is malformed, Gson's parse exception
			// reaches the caller.
			ArrayList<FilterOrderItem> orderItems = new Gson().fromJson(filterOptionListJSON, new	TypeToken<ArrayList<FilterOrderItem>>() {}.getType());
			return orderItems;
		} else {
			return getDefaultFilterOptionList(context);
		}
	}
	
	/**
	 * Builds a single "FCOS" category with only the "PP" and "OG" items, preselected from the two
	 * flags. For example, the arguments (true, false) give "PP" checked and "OG" unchecked.
	 */
	public static ArrayList<FilterCategory> getOrderStatusFilters(Context context, boolean isPaymentPending, boolean isOpenOrder) {
		ArrayList<FilterCategory> listFilterCategory = new ArrayList<FilterCategory>();
		FilterCategory pendingDeliveredCategory = new FilterCategory("FCOS", context.getString(R.string.lblOrderStatus));
		ArrayList<FilterItem> listfilterItems = new ArrayList<FilterItem>();
		listfilterItems.add(new FilterItem("PP", context.getString(R.string.lblPaymentPending), isPaymentPending));
		listfilterItems.add(new FilterItem("OG", context.getString(R.string.lblOpenOrders), isOpenOrder));
		pendingDeliveredCategory.setListFilterItems(listfilterItems);
		listFilterCategory.add(pendingDeliveredCategory);
		return listFilterCategory;
	}	
	
	/**
	 * Returns five categories in a fixed order: order type, order status, payment type, others and
	 * online order source. Every item in them starts unselected.
	 */
	public static ArrayList<FilterCategory> getMoreFilters4OrderSummary(Context context) {
		ArrayList<FilterCategory> listFilterCategory = new ArrayList<FilterCategory>();
		listFilterCategory.add(getOrderTypeFilterCategory(context));
		listFilterCategory.add(getOrderStatusFilterCategory(context));		
		listFilterCategory.add(getPaymentTypeFilters(context));	
		listFilterCategory.add(getOtherFilterCategory(context));
		listFilterCategory.add(getOnlineOrderSourceFilters(context));
		return listFilterCategory;
	}	
	
	private static FilterCategory getOrderTypeFilterCategory(Context context) {	
		// The item codes "D", "T", "H", "O" and "C" identify order types, and the labels come from
		// string resources.
		FilterCategory orderTypeFilterCat = new FilterCategory("FCOT", context.getString(R.string.lblOrderType));
		ArrayList<FilterItem> listfilterItems = new ArrayList<FilterItem>();
		listfilterItems.add(new FilterItem("D", context.getString(R.string.DeliveryType_Dining), false));
		listfilterItems.add(new FilterItem("T", context.getString(R.string.DeliveryType_Takeaway), false));
		listfilterItems.add(new FilterItem("H", context.getString(R.string.DeliveryType_HomeDelivery), false));
		listfilterItems.add(new FilterItem("O", context.getString(R.string.lblOnline), false));
		listfilterItems.add(new FilterItem("C", context.getString(R.string.lblCatering), false));
		orderTypeFilterCat.setListFilterItems(listfilterItems);
		return orderTypeFilterCat;
	}
	
	/**
	 * Uses the same category code "FCOS" as getOrderStatusFilters, but holds five status items
	 * with "OG" first.
	 */
	private static FilterCategory getOrderStatusFilterCategory(Context context) {	
		FilterCategory orderStatusFilterCat = new FilterCategory("FCOS", context.getString(R.string.lblOrderStatus));
		ArrayList<FilterItem> listfilterItems = new ArrayList<FilterItem>();
		listfilterItems.add(new FilterItem("OG", context.getString(R.string.lblOpenOrders), false));
		listfilterItems.add(new FilterItem("PD", context.getString(R.string.lblClosed), false));
		listfilterItems.add(new FilterItem("PP", context.getString(R.string.lblPaymentPending), false));		
		listfilterItems.add(new FilterItem("FO", context.getString(R.string.lblFutureOrders), false));
		listfilterItems.add(new FilterItem("OC", context.getString(R.string.lblCancelled), false));
		orderStatusFilterCat.setListFilterItems(listfilterItems);
		return orderStatusFilterCat;
	}
	
	/**
	 * Each payment source becomes one item, coded with its value and labelled with its name. The
	 * exception is a source whose value matches "MP" in any case: it gets no item of its own and
	 * is replaced by one item per M Pay source. For example, sources A and MP with M Pay sources X
	 * and Y give items coded A, MP_X and MP_Y. With no M Pay sources, the MP entry simply
	 * disappears.
	 */
	private static FilterCategory getPaymentTypeFilters(Context context) {	
		FilterCategory paymentTypeFilterCat = new FilterCategory("FCPT", context.getString(R.string.lblPaymentType));
		ArrayList<FilterItem> listfilterItems = new ArrayList<FilterItem>();
		
		ArrayList<KeyValueRefData> listPaymentSources = new LocalKeyValueRefService(context).getPaymentSourceList();
		ArrayList<KeyValueRefData> listMPaySources = new LocalKeyValueRefService(context).getMPaySources();
		for(KeyValueRefData refData : listPaymentSources) {
			// M Pay is expanded into one filter item per M Pay source
			if("MP".equalsIgnoreCase(refData.getValue())){
				for(KeyValueRefData subRefData : listMPaySources) {
					// The code keeps the payment source's own value as the prefix, so a lower-case
					// "mp" would give codes such as "mp_X".
					listfilterItems.add(new FilterItem(refData.getValue()+"_"+subRefData.getValue(), subRefData.getName(), false));
				}				
			} else {
				listfilterItems.add(new FilterItem(refData.getValue(), refData.getName(), false));
			}			
		}
		paymentTypeFilterCat.setListFilterItems(listfilterItems);
		return paymentTypeFilterCat;
	}	

	private static FilterCategory getOtherFilterCategory(Context context) {	
		// Groups the tip, loyalty-point and discount filters under the code "FCOTH".
		FilterCategory otherTypeFilterCat = new FilterCategory("FCOTH", context.getString(R.string.lblOthers));
		ArrayList<FilterItem> listfilterItems = new ArrayList<FilterItem>();
		listfilterItems.add(new FilterItem("WT", context.getString(R.string.lblWithTip), false));
		listfilterItems.add(new FilterItem("OT", context.getString(R.string.lblWithoutTip), false));
		listfilterItems.add(new FilterItem("WL", context.getString(R.string.lblWithLoyaltyPoints), false));
		listfilterItems.add(new FilterItem("WD", context.getString(R.string.lblWithDiscounts), false));
		otherTypeFilterCat.setListFilterItems(listfilterItems);
		return otherTypeFilterCat;
	}
	
	/**
	 * Creates one unselected item per online order source, coded with the source's value and
	 * labelled with its name.
	 */
	private static FilterCategory getOnlineOrderSourceFilters(Context context) {	
		FilterCategory paymentTypeFilterCat = new FilterCategory("FCOOS", context.getString(R.string.lblOnlineOrderSource));
		ArrayList<FilterItem> listfilterItems = new ArrayList<FilterItem>();
		ArrayList<KeyValueRefData> listOnlineOrderSource = new LocalKeyValueRefService(context).getOnlineOrderSourceList();
		for(KeyValueRefData refData : listOnlineOrderSource) {
			listfilterItems.add(new FilterItem(refData.getValue(), refData.getName(), false));			
		}
		paymentTypeFilterCat.setListFilterItems(listfilterItems);
		return paymentTypeFilterCat;
	}	

	/**
	 * Replaces whatever is stored under prefKey with the JSON of the whole list. commit writes
	 * synchronously and returns a success flag, which is ignored here.
	 */
	public static void saveFilterOptions(Context context, String prefKey, ArrayList<FilterOrderItem> listFilterOrderItems) {
		SharedPreferences.Editor editor = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE).edit();
		editor.putString(prefKey, new Gson().toJson(listFilterOrderItems, new TypeToken<ArrayList<FilterOrderItem>>(){}.getType()));
		editor.commit();
	}	
	
	/**
	 * Writing null through the editor removes the key. After that, getFilterOptionList called with
	 * the same key falls back to the rebuilt defaults.
	 */
	public static void clearFilters(Context context, String prefKey) {
		SharedPreferences.Editor editor = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE).edit();
		editor.putString(prefKey, null);
		editor.commit();
	}	
}
