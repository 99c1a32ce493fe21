/*
 * Holds one sale summary record and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the fields in a fixed sequence, and the protected constructor, reached
 * through CREATOR, reads them back in that same sequence, so the two must change together.
 * startDate and endDate are left out of the parcel, so a rebuilt copy has both null, while the
 * other sixteen fields make the trip.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SaleSummaryData implements Parcelable {
    private int saleSummaryId;
	private int restaurantId;
	private float totalCreditCardAmt;
	private float totalCashAmt;
	private float totalCreditCardTips;
	private float totalCashTips;
	private String comments;
	/**
	 * The Date setters and getters store and return the same references without copying. A caller
	 * that mutates a returned Date therefore changes this object's value.
	 */
	private Date startDate;
	private Date endDate;
	private String summaryType;
	private String onlineVendor;
	private float miscAmt;
	private String purpose;
	private String expenceType;
	private String expenseMode;
	private String createdByUserName;
	/**
	 * objectId and objectType are a plain int and String pair. Nothing here checks that they
	 * belong together.
	 */
	private int objectId;
	private String objectType;

	public int getSaleSummaryId() {
		return saleSummaryId;
	}
	public void setSaleSummaryId(int saleSummaryId) {
		this.saleSummaryId = saleSummaryId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public float getTotalCreditCardAmt() {
		return totalCreditCardAmt;
	}
	public void setTotalCreditCardAmt(float totalCreditCardAmt) {
		this.totalCreditCardAmt = totalCreditCardAmt;
	}
	public float getTotalCashAmt() {
		return totalCashAmt;
	}
	public void setTotalCashAmt(float totalCashAmt) {
		this.totalCashAmt = totalCashAmt;
	}
	public float getTotalCreditCardTips() {
		return totalCreditCardTips;
	}
	public void setTotalCreditCardTips(float totalCreditCardTips) {
		this.totalCreditCardTips = totalCreditCardTips;
	}
	public float getTotalCashTips() {
		return totalCashTips;
	}
	public void setTotalCashTips(float totalCashTips) {
		this.totalCashTips = totalCashTips;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getSummaryType() {
		return summaryType;
	}
	public void setSummaryType(String summaryType) {
		this.summaryType = summaryType;
	}
	public String getOnlineVendor() {
		return onlineVendor;
	}
	public void setOnlineVendor(String onlineVendor) {
		this.onlineVendor = onlineVendor;
	}
	public float getMiscAmt() {
		return miscAmt;
	}
	public void setMiscAmt(float miscAmt) {
		this.miscAmt = miscAmt;
	}
	public String getPurpose() {
		return purpose;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public String getExpenceType() {
		return expenceType;
	}
	public void setExpenceType(String expenceType) {
		this.expenceType = expenceType;
	}
	public String getExpenseMode() {
		return expenseMode;
	}
	public void setExpenseMode(String expenseMode) {
		this.expenseMode = expenseMode;
	}
	public String getCreatedByUserName() {
		return createdByUserName;
	}
	public void setCreatedByUserName(String createdByUserName) {
		this.createdByUserName = createdByUserName;
	}
	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	/**
	 * Leaves ints and floats at 0 and Strings and Dates null, for the setters to fill afterwards.
	 */
	public SaleSummaryData() {
    }

    /**
     * Reads with readInt, readFloat and readString in exactly the order writeToParcel wrote.
     * Reading a float where an int was written, or skipping one value, would shift every later
     * field.
     */
    protected SaleSummaryData(Parcel in) {
        saleSummaryId = in.readInt();
        restaurantId = in.readInt();
        totalCreditCardAmt = in.readFloat();
        totalCashAmt = in.readFloat();
        totalCreditCardTips = in.readFloat();
        totalCashTips = in.readFloat();
        // readString gives back null when null was written, so a null comments or other String
        // survives the round trip as null.
        comments = in.readString();
        summaryType = in.readString();
        onlineVendor = in.readString();
        miscAmt = in.readFloat();
        purpose = in.readString();
        expenceType = in.readString();
        expenseMode = in.readString();
        createdByUserName = in.readString();
        objectId = in.readInt();
        objectType = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild objects.
     * createFromParcel delegates to the protected constructor, and newArray makes an empty typed
     * array of the requested size.
     */
    public static final Creator<SaleSummaryData> CREATOR = new Creator<SaleSummaryData>() {
        @Override
        public SaleSummaryData createFromParcel(Parcel in) {
            return new SaleSummaryData(in);
        }

        @Override
        public SaleSummaryData[] newArray(int size) {
            return new SaleSummaryData[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted, so every call writes the same sixteen values in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(saleSummaryId);
        dest.writeInt(restaurantId);
        dest.writeFloat(totalCreditCardAmt);
        dest.writeFloat(totalCashAmt);
        dest.writeFloat(totalCreditCardTips);
        dest.writeFloat(totalCashTips);
        dest.writeString(comments);
        dest.writeString(summaryType);
        dest.writeString(onlineVendor);
        dest.writeFloat(miscAmt);
        dest.writeString(purpose);
        dest.writeString(expenceType);
        dest.writeString(expenseMode);
        dest.writeString(createdByUserName);
        dest.writeInt(objectId);
        dest.writeString(objectType);
    }
}
