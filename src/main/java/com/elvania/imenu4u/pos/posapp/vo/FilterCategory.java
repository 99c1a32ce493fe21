/*
 * Holds one filter category, its label and its items, and flattens to a Parcel in a fixed order
 * (key, text, list) that the Parcel constructor reads back in the same order.
 */
package com.elvania.imenu4u.pos.posapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.imenu4u.pos.commonapp.vo.FilterItem;

import java.util.ArrayList;

/**
 * A group of order summary filters (order type, status, payment type...) under one category key.
 * Parcelable because the filter sheet hands the list back and forth in bundles and intents.
 */
public class FilterCategory implements Parcelable {

	private String categoryKey;
	private String displayText;
	/**
	 * Null until setListFilterItems is called; the public constructor leaves it unset.
	 */
	private ArrayList<FilterItem> listFilterItems;

	public FilterCategory(String categoryKey, String displayText) {
		this.categoryKey = categoryKey;
		this.displayText = displayText;
	}

	protected FilterCategory(Parcel in) {
		categoryKey = in.readString();
		displayText = in.readString();
		// Must read in writeToParcel's order. writeTypedList writes a null list as -1, and
		// createTypedArrayList turns that back into null.
		listFilterItems = in.createTypedArrayList(FilterItem.CREATOR);
	}

	public String getCategoryKey() {
		return categoryKey;
	}

	public String getDisplayText() {
		return displayText;
	}

	public ArrayList<FilterItem> getListFilterItems() {
		// Returns the stored list itself, so changes made through it change this category.
		return listFilterItems;
	}

	public void setListFilterItems(ArrayList<FilterItem> listFilterItems) {
		this.listFilterItems = listFilterItems;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(categoryKey);
		dest.writeString(displayText);
		// FilterItem must be Parcelable for this call; each item is written with its own
		// writeToParcel.
		dest.writeTypedList(listFilterItems);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<FilterCategory> CREATOR = new Creator<FilterCategory>() {
		@Override
		public FilterCategory createFromParcel(Parcel in) {
			return new FilterCategory(in);
		}

		@Override
		public FilterCategory[] newArray(int size) {
			return new FilterCategory[size];
		}
	};
}
