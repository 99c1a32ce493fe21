/*
 * Holds the outcome of a loyalty-point check: a success or error message, the points and discount
 * that can be redeemed, the available balance, and the earn and redeem rule values with a text
 * description of them. Apart from plain getters and setters, its only behaviour is Android
 * Parcelable support, so an instance can be flattened into a Parcel and rebuilt. writeToParcel and
 * the Parcel constructor must handle the ten fields in exactly the same order and with the same
 * types.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class LoyaltiPointResult implements Parcelable
{
	String successMessage;
	String errorMessage;
	int redemablePoints;
	float redemableDiscount;
	int availablePoints;
	int minRedeemPoint;
	int noOfPoint;
	float amountForPoint;
	float maxRedeemAmount;
	String lpFormulaDescription;
	
	/**
	 * Leaves the strings null and the numbers zero; callers fill the fields through the setters.
	 */
	public LoyaltiPointResult() {
	}
	
	public float getRedemableDiscount() {
		return redemableDiscount;
	}
	public void setRedemableDiscount(float redemableDiscount) {
		this.redemableDiscount = redemableDiscount;
	}
	public String getSuccessMessage() {
		return successMessage;
	}
	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public int getRedemablePoints() {
		return redemablePoints;
	}
	public void setRedemablePoints(int redemablePoints) {
		this.redemablePoints = redemablePoints;
	}
	public int getAvailablePoints() {
		return availablePoints;
	}
	public void setAvailablePoints(int availablePoints) {
		this.availablePoints = availablePoints;
	}
	public int getMinRedeemPoint() {
		return minRedeemPoint;
	}
	public void setMinRedeemPoint(int minRedeemPoint) {
		this.minRedeemPoint = minRedeemPoint;
	}
	public int getNoOfPoint() {
		return noOfPoint;
	}
	public void setNoOfPoint(int noOfPoint) {
		this.noOfPoint = noOfPoint;
	}
	public float getAmountForPoint() {
		return amountForPoint;
	}
	public void setAmountForPoint(float amountForPoint) {
		this.amountForPoint = amountForPoint;
	}
	public float getMaxRedeemAmount() {
		return maxRedeemAmount;
	}
	public void setMaxRedeemAmount(float maxRedeemAmount) {
		this.maxRedeemAmount = maxRedeemAmount;
	}
	public String getLpFormulaDescription() {
		return lpFormulaDescription;
	}
	public void setLpFormulaDescription(String lpFormulaDescription) {
		this.lpFormulaDescription = lpFormulaDescription;
	}

	/**
	 * Reads must follow writeToParcel field for field. For example, the float redemableDiscount
	 * comes straight after the int redemablePoints, and swapping the two reads would misread every
	 * later value.
	 */
	protected LoyaltiPointResult(Parcel in) {
		successMessage = in.readString();
		errorMessage = in.readString();
		redemablePoints = in.readInt();
		redemableDiscount = in.readFloat();
		availablePoints = in.readInt();
		minRedeemPoint = in.readInt();
		noOfPoint = in.readInt();
		amountForPoint = in.readFloat();
		maxRedeemAmount = in.readFloat();
		lpFormulaDescription = in.readString();
	}

	/**
	 * Android finds this object by the field name CREATOR when unparcelling, so it must stay
	 * public, static, final and keep this name.
	 */
	public static final Creator<LoyaltiPointResult> CREATOR = new Creator<LoyaltiPointResult>() {
		@Override
		public LoyaltiPointResult createFromParcel(Parcel in) {
			return new LoyaltiPointResult(in);
		}

		@Override
		public LoyaltiPointResult[] newArray(int size) {
			return new LoyaltiPointResult[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout, so a new field must be added at the same position
		// in the Parcel constructor. A null string is written as null and read back as null.
		dest.writeString(successMessage);
		dest.writeString(errorMessage);
		dest.writeInt(redemablePoints);
		dest.writeFloat(redemableDiscount);
		dest.writeInt(availablePoints);
		dest.writeInt(minRedeemPoint);
		dest.writeInt(noOfPoint);
		dest.writeFloat(amountForPoint);
		dest.writeFloat(maxRedeemAmount);
		dest.writeString(lpFormulaDescription);
	}
}
