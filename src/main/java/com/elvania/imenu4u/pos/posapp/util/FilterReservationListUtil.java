/*
 * Gives reservation lists the same stored-or-default filter behaviour as the order filters, using
 * the "jsonFilterReservationList" key in the "iMenu4u" preferences.
 */
package com.elvania.imenu4u.pos.posapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.FilterOptions4Reservation;
import com.elvania.imenu4u.pos.posapp.vo.FilterReservationItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class FilterReservationListUtil {	
	
	/**
	 * Lists five fixed reservation statuses, all unselected, with no feature or configuration
	 * checks.
	 */
	private static ArrayList<FilterReservationItem> getDefaultFilterOptionList(Context context) {
		ArrayList<FilterReservationItem> listFilterOptions = new ArrayList<FilterReservationItem>();
		listFilterOptions.add(new FilterReservationItem(FilterOptions4Reservation.NEW, "New", false));
		listFilterOptions.add(new FilterReservationItem(FilterOptions4Reservation.ACCEPTED, "Accepted", false));
		listFilterOptions.add(new FilterReservationItem(FilterOptions4Reservation.REJECTED, "Rejected", false));
		listFilterOptions.add(new FilterReservationItem(FilterOptions4Reservation.ASSIGNED, "Assigned", false));
		listFilterOptions.add(new FilterReservationItem(FilterOptions4Reservation.CANCELLED, "Cancelled", false));
		return listFilterOptions;
	}	
	
	/**
	 * Returns the saved list as stored when the key holds non-blank JSON; otherwise it returns the
	 * defaults. Malformed JSON makes Gson throw to the caller.
	 */
	public static ArrayList<FilterReservationItem> getFilterOptionList(Context context) {		
		SharedPreferences preferences = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		
		String filterOptionListJSON = preferences.getString("jsonFilterReservationList", null);		
		if(!AppUtil.isBlank(filterOptionListJSON)) {
			ArrayList<FilterReservationItem> orderItems = new Gson().fromJson(filterOptionListJSON, new	TypeToken<ArrayList<FilterReservationItem>>() {}.getType());
			return orderItems;
		} else {
			return getDefaultFilterOptionList(context);
		}
	}
	
	/**
	 * Serialises the whole list under prefKey and commits synchronously. Only the key
	 * "jsonFilterReservationList" changes what getFilterOptionList returns.
	 */
	public static void saveFilterOptions(Context context, String prefKey, ArrayList<FilterReservationItem> listFilterOrderItems) {
		SharedPreferences.Editor editor = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE).edit();
		editor.putString(prefKey, new Gson().toJson(listFilterOrderItems, new TypeToken<ArrayList<FilterReservationItem>>(){}.getType()));
		editor.commit();
	}	
	
	/**
	 * Removes prefKey, because a null string value deletes the entry, so the next read with that
	 * key returns the defaults.
	 */
	public static void clearFilters(Context context, String prefKey) {
		SharedPreferences.Editor editor = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE).edit();
		editor.putString(prefKey, null);
		editor.commit();
	}	
}
