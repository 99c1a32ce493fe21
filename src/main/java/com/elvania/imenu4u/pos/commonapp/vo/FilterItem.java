package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of an order list filter: the key the filter criteria match on, the text shown for it
 * and whether it is ticked. Parcelable, so a list of them can be handed back through an Intent.
 */
public class FilterItem implements Parcelable {

	private String filterKey;
	private String displayText;
	private boolean selected;

	public FilterItem(String filterKey, String displayText, boolean selected) {
		this.filterKey = filterKey;
		this.displayText = displayText;
		this.selected = selected;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected FilterItem(Parcel in) {
		filterKey = in.readString();
		displayText = in.readString();
		// A boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
		// as true.
		selected = in.readByte() != 0;
	}

	public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
		@Override
		public FilterItem createFromParcel(Parcel in) {
			return new FilterItem(in);
		}

		@Override
		public FilterItem[] newArray(int size) {
			return new FilterItem[size];
		}
	};

	public String getFilterKey() {
		return filterKey;
	}

	public String getDisplayText() {
		return displayText;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must stay the same as the read order in the Parcel constructor; a field
		// added to one must go at the same place in the other.
		dest.writeString(filterKey);
		dest.writeString(displayText);
		dest.writeByte((byte) (selected ? 1 : 0));
	}
}
