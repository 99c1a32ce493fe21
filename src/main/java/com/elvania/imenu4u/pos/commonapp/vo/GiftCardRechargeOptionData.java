/*
 * Describes one gift card recharge option for a restaurant: a label, the amount credited, the sale
 * amount, and a start and end date. It is built through the no-argument constructor and setters,
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the seven fields in declaration order, which makes that order the parcel layout.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class hold a gift card recharge option.
 *
 */
public class GiftCardRechargeOptionData implements Parcelable {

    private int rechargeOptionId;
    private int restaurantId;
    private String text;
    /**
     * The two amounts are separate; the class does not relate rechargeAmount to saleAmount or
     * require either to be positive.
     */
    private float rechargeAmount;
    private float saleAmount;
    /**
     * Dates are plain long values, and nothing checks that startDate comes before endDate.
     */
    private long startDate;
    private long endDate;


    public GiftCardRechargeOptionData() {
    }

    /**
     * Reads the fields back in the exact order and with the same types that writeToParcel uses; a
     * mismatch shifts every later value.
     */
    protected GiftCardRechargeOptionData(Parcel in) {
        rechargeOptionId = in.readInt();
        restaurantId = in.readInt();
        text = in.readString();
        rechargeAmount = in.readFloat();
        saleAmount = in.readFloat();
        startDate = in.readLong();
        endDate = in.readLong();
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public float getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(float rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public int getRechargeOptionId() {
        return rechargeOptionId;
    }

    public void setRechargeOptionId(int rechargeOptionId) {
        this.rechargeOptionId = rechargeOptionId;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public float getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(float saleAmount) {
        this.saleAmount = saleAmount;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static final Creator<GiftCardRechargeOptionData> CREATOR = new Creator<GiftCardRechargeOptionData>() {
        @Override
        public GiftCardRechargeOptionData createFromParcel(Parcel in) {
            return new GiftCardRechargeOptionData(in);
        }

        @Override
        public GiftCardRechargeOptionData[] newArray(int size) {
            return new GiftCardRechargeOptionData[size];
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
     * flags is unused. The write order here must stay the same as the read order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rechargeOptionId);
        dest.writeInt(restaurantId);
        dest.writeString(text);
        dest.writeFloat(rechargeAmount);
        dest.writeFloat(saleAmount);
        dest.writeLong(startDate);
        dest.writeLong(endDate);

    }
}
