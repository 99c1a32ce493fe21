/*
 * Pairs a loyalty point count with a redeemable amount and passes them as a Parcelable.
 * writeToParcel writes the int and then the float, and the Parcel constructor reads them back in
 * that order.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class LPResult implements Parcelable {
    int loyaltyPoint;
    /**
     * Reached through getRedeemableAmount and setRedeemableAmount; stored as a float, so amounts
     * are subject to float rounding.
     */
    float redeemableAmoout;

    public LPResult() {
    }

    /**
     * The order must match writeToParcel: the int first, then the float.
     */
    protected LPResult(Parcel in) {
        this.loyaltyPoint = in.readInt();
        this.redeemableAmoout = in.readFloat();
    }

    public float getRedeemableAmount() {
        return redeemableAmoout;
    }

    public void setRedeemableAmount(float redeemableAmoout) {
        this.redeemableAmoout = redeemableAmoout;
    }

    public int getLoyaltyPoint() {
        return loyaltyPoint;
    }

    public void setLoyaltyPoint(int loyaltyPoint) {
        this.loyaltyPoint = loyaltyPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.loyaltyPoint);
        dest.writeFloat(this.redeemableAmoout);
    }

    /**
     * createFromParcel builds through the Parcel constructor, and newArray returns an array of
     * nulls.
     */
    public static final Creator<com.elvania.imenu4u.pos.commonapp.vo.LPResult> CREATOR = new Creator<com.elvania.imenu4u.pos.commonapp.vo.LPResult>() {
        @Override
        public com.elvania.imenu4u.pos.commonapp.vo.LPResult createFromParcel(Parcel in) {
            return new com.elvania.imenu4u.pos.commonapp.vo.LPResult(in);
        }

        @Override
        public com.elvania.imenu4u.pos.commonapp.vo.LPResult[] newArray(int size) {
            return new com.elvania.imenu4u.pos.commonapp.vo.LPResult[size];
        }
    };
}
