/*
 * Carries one calendar entry as plain fields and turns it into a Parcel and back. writeToParcel
 * writes every field in declaration order. The Parcel constructor, which CREATOR calls when
 * Android rebuilds the object, reads them back in that same order. The Parcel stores no field
 * names, so the two lists must match one for one. Strings go through writeString and readString,
 * so a null string comes back as null.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One calendar entry of the restaurant: opening hours with their week days and
 * order types, or a holiday ("HL") on holidayDate. Times are strings as the server sends them.
 * Parcelable, so an entry can be passed back from its edit screen.
 */
public class RestaurantCalData implements Parcelable {

	private int calendarId;
	private int restaurantId;
	private String calendarTag;
	private String calendarType;
	/**
	 * The seven day fields and the three delOption fields are strings as received, not booleans.
	 * Whatever flag values they hold are compared by the code that reads them.
	 */
	private String sunday;
	private String monday;
	private String tuesday;
	private String wednesday;
	private String thursday;
	private String friday;
	private String saturday;
	private String delOptionDineIn;
	private String delOptionCarryOut;
	private String delOptionDelivery;
	private String restStartTime;
	private String restEndTime;
	private String firstOrderTime;
	private String lastOrderTime;
	/**
	 * holidayDate is a long and, like the other numbers, reads 0 until set, including on entries
	 * that are not holidays.
	 */
	private long holidayDate;
	private int restCalSequence;
	private int maxOrders;
	private int preprationTime;
	private int deliveryLocation;
	private boolean calOverriden;

	/**
	 * Empty constructor for building an entry field by field through the setters; the Parcel
	 * constructor is the other way in.
	 */
	public RestaurantCalData() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected RestaurantCalData(Parcel in) {
		// Any change here needs the matching change at the same position in writeToParcel. If
		// restCalSequence were skipped here, maxOrders would receive the value written for
		// restCalSequence and each later field would be off by one.
		calendarId = in.readInt();
		restaurantId = in.readInt();
		calendarTag = in.readString();
		calendarType = in.readString();
		sunday = in.readString();
		monday = in.readString();
		tuesday = in.readString();
		wednesday = in.readString();
		thursday = in.readString();
		friday = in.readString();
		saturday = in.readString();
		delOptionDineIn = in.readString();
		delOptionCarryOut = in.readString();
		delOptionDelivery = in.readString();
		restStartTime = in.readString();
		restEndTime = in.readString();
		firstOrderTime = in.readString();
		lastOrderTime = in.readString();
		holidayDate = in.readLong();
		restCalSequence = in.readInt();
		maxOrders = in.readInt();
		preprationTime = in.readInt();
		deliveryLocation = in.readInt();
		// Any nonzero byte reads as true, so the 1 or 0 written for calOverriden round-trips: true
		// writes 1, and 1 != 0 gives true again.
		calOverriden = in.readByte() != 0;
	}

	/**
	 * Android calls createFromParcel to rebuild an entry passed between components, and calls
	 * newArray when it needs a typed array to fill with entries.
	 */
	public static final Creator<RestaurantCalData> CREATOR = new Creator<RestaurantCalData>() {
		@Override
		public RestaurantCalData createFromParcel(Parcel in) {
			return new RestaurantCalData(in);
		}

		@Override
		public RestaurantCalData[] newArray(int size) {
			// Returns an array of the requested size holding only nulls; the caller fills it.
			return new RestaurantCalData[size];
		}
	};

	public int getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(int calendarId) {
		this.calendarId = calendarId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getCalendarTag() {
		return calendarTag;
	}

	public void setCalendarTag(String calendarTag) {
		this.calendarTag = calendarTag;
	}

	public String getCalendarType() {
		return calendarType;
	}

	public void setCalendarType(String calendarType) {
		this.calendarType = calendarType;
	}

	public String getSunday() {
		return sunday;
	}

	public void setSunday(String sunday) {
		this.sunday = sunday;
	}

	public String getMonday() {
		return monday;
	}

	public void setMonday(String monday) {
		this.monday = monday;
	}

	public String getTuesday() {
		return tuesday;
	}

	public void setTuesday(String tuesday) {
		this.tuesday = tuesday;
	}

	public String getWednesday() {
		return wednesday;
	}

	public void setWednesday(String wednesday) {
		this.wednesday = wednesday;
	}

	public String getThursday() {
		return thursday;
	}

	public void setThursday(String thursday) {
		this.thursday = thursday;
	}

	public String getFriday() {
		return friday;
	}

	public void setFriday(String friday) {
		this.friday = friday;
	}

	public String getSaturday() {
		return saturday;
	}

	public void setSaturday(String saturday) {
		this.saturday = saturday;
	}

	public String getDelOptionDineIn() {
		return delOptionDineIn;
	}

	public void setDelOptionDineIn(String delOptionDineIn) {
		this.delOptionDineIn = delOptionDineIn;
	}

	public String getDelOptionCarryOut() {
		return delOptionCarryOut;
	}

	public void setDelOptionCarryOut(String delOptionCarryOut) {
		this.delOptionCarryOut = delOptionCarryOut;
	}

	public String getDelOptionDelivery() {
		return delOptionDelivery;
	}

	public void setDelOptionDelivery(String delOptionDelivery) {
		this.delOptionDelivery = delOptionDelivery;
	}

	public String getRestStartTime() {
		return restStartTime;
	}

	public void setRestStartTime(String restStartTime) {
		this.restStartTime = restStartTime;
	}

	public String getRestEndTime() {
		return restEndTime;
	}

	public void setRestEndTime(String restEndTime) {
		this.restEndTime = restEndTime;
	}

	public String getFirstOrderTime() {
		return firstOrderTime;
	}

	public void setFirstOrderTime(String firstOrderTime) {
		this.firstOrderTime = firstOrderTime;
	}

	public String getLastOrderTime() {
		return lastOrderTime;
	}

	public void setLastOrderTime(String lastOrderTime) {
		this.lastOrderTime = lastOrderTime;
	}

	public long getHolidayDate() {
		return holidayDate;
	}

	public void setHolidayDate(long holidayDate) {
		this.holidayDate = holidayDate;
	}

	public int getRestCalSequence() {
		return restCalSequence;
	}

	public void setRestCalSequence(int restCalSequence) {
		this.restCalSequence = restCalSequence;
	}

	public int getMaxOrders() {
		return maxOrders;
	}

	public void setMaxOrders(int maxOrders) {
		this.maxOrders = maxOrders;
	}

	public int getPreprationTime() {
		return preprationTime;
	}

	public void setPreprationTime(int preprationTime) {
		this.preprationTime = preprationTime;
	}

	public int getDeliveryLocation() {
		return deliveryLocation;
	}

	public void setDeliveryLocation(int deliveryLocation) {
		this.deliveryLocation = deliveryLocation;
	}

	public boolean isCalOverriden() {
		return calOverriden;
	}

	public void setCalOverriden(boolean calOverriden) {
		this.calOverriden = calOverriden;
	}

	@Override
	public int describeContents() {
		// 0 says the flattened entry holds no file descriptors, which fits because every field is
		// a number, a string or a boolean.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format and must stay the same as the read order in the
		// Parcel constructor; flags is not consulted.
		dest.writeInt(calendarId);
		dest.writeInt(restaurantId);
		dest.writeString(calendarTag);
		dest.writeString(calendarType);
		dest.writeString(sunday);
		dest.writeString(monday);
		dest.writeString(tuesday);
		dest.writeString(wednesday);
		dest.writeString(thursday);
		dest.writeString(friday);
		dest.writeString(saturday);
		dest.writeString(delOptionDineIn);
		dest.writeString(delOptionCarryOut);
		dest.writeString(delOptionDelivery);
		dest.writeString(restStartTime);
		dest.writeString(restEndTime);
		dest.writeString(firstOrderTime);
		dest.writeString(lastOrderTime);
		// holidayDate goes out as a long to match readLong on the other side. Writing it with
		// writeInt would drop its upper 32 bits and misalign every field read after it.
		dest.writeLong(holidayDate);
		dest.writeInt(restCalSequence);
		dest.writeInt(maxOrders);
		dest.writeInt(preprationTime);
		dest.writeInt(deliveryLocation);
		// calOverriden is flattened to the byte 1 for true and 0 for false, since there is no
		// boolean write here.
		dest.writeByte((byte) (calOverriden ? 1 : 0));
	}
}
