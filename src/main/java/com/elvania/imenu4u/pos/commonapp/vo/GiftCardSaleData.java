/*
 * Holds one gift card sale: buyer and customer, bill total, comments, source, payment settlement
 * and gift type descriptions, the activating user, a location, extra user text and a creation
 * time. It is filled through setters and moved between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor process all fourteen fields in one shared order that
 * differs from the declaration order, so the two methods must change together.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * This class hold the gift card selling details.
 */
public class GiftCardSaleData implements Parcelable {

    private int giftCardSaleId;
    private int customerId;
    private String buyerName;
    private String buyerEmail;
    /**
     * createdTime is written to and read from the Parcel as a Serializable, after userExtraInfo.
     */
    private Date createdTime;
    /**
     * Package-private, so classes in this package can change the bill total without calling
     * setTotalBill.
     */
    float totalBill;
    private String comments;
    private String sourceDesc;
    private String paymentSettlementTypeDesc;
    private String activatedByUserName;
    private String giftTypeDesc;
    /**
     * The explicit 0.0 is the same as the default for a double, so both coordinates stay 0.0
     * unless a setter is called.
     */
    private double longitude = 0.0;
    private double lattitude = 0.0;
    private String userExtraInfo;



    public GiftCardSaleData() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Any change to one side needs the
     * same change on the other, or later fields receive the wrong bytes.
     */
    protected GiftCardSaleData(Parcel in) {
        giftCardSaleId = in.readInt();
        customerId = in.readInt();
        buyerName = in.readString();
        buyerEmail = in.readString();
        totalBill = in.readFloat();
        // sourceDesc is read before comments, the reverse of their declaration order, to match the
        // write side.
        sourceDesc = in.readString();
        comments = in.readString();
        paymentSettlementTypeDesc = in.readString();
        activatedByUserName = in.readString();
        giftTypeDesc = in.readString();
        // longitude comes before lattitude as two doubles, in the same order as the write side.
        longitude = in.readDouble();
        lattitude = in.readDouble();
        userExtraInfo = in.readString();
        // The cast holds because the write side passes a Date at this position; if the stream held
        // a different Serializable type here, the cast would throw ClassCastException.
        createdTime = (Date) in.readSerializable();

    }

    public int getGiftCardSaleId() {
        return giftCardSaleId;
    }

    public void setGiftCardSaleId(int giftCardSaleId) {
        this.giftCardSaleId = giftCardSaleId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public float getTotalBill() {
        return totalBill;
    }

    public void setTotalBill(float totalBill) {
        this.totalBill = totalBill;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    public String getPaymentSettlementTypeDesc() {
        return paymentSettlementTypeDesc;
    }

    public void setPaymentSettlementTypeDesc(String paymentSettlementTypeDesc) {
        this.paymentSettlementTypeDesc = paymentSettlementTypeDesc;
    }

    public String getActivatedByUserName() {
        return activatedByUserName;
    }

    public void setActivatedByUserName(String activatedByUserName) {
        this.activatedByUserName = activatedByUserName;
    }

    public String getGiftTypeDesc() {
        return giftTypeDesc;
    }

    public void setGiftTypeDesc(String giftTypeDesc) {
        this.giftTypeDesc = giftTypeDesc;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLattitude() {
        return lattitude;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public String getUserExtraInfo() {
        return userExtraInfo;
    }

    public void setUserExtraInfo(String userExtraInfo) {
        this.userExtraInfo = userExtraInfo;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<GiftCardSaleData> CREATOR = new Creator<GiftCardSaleData>() {
        @Override
        public GiftCardSaleData createFromParcel(Parcel in) {
            return new GiftCardSaleData(in);
        }

        @Override
        public GiftCardSaleData[] newArray(int size) {
            return new GiftCardSaleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignores flags. The first thirteen values use primitive and String writes, while createdTime
     * alone goes through writeSerializable, which uses Java serialization.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(giftCardSaleId);
        dest.writeInt(customerId);
        dest.writeString(buyerName);
        dest.writeString(buyerEmail);
        dest.writeFloat(totalBill);
        dest.writeString(sourceDesc);
        dest.writeString(comments);
        dest.writeString(paymentSettlementTypeDesc);
        dest.writeString(activatedByUserName);
        dest.writeString(giftTypeDesc);
        dest.writeDouble(longitude);
        dest.writeDouble(lattitude);
        dest.writeString(userExtraInfo);
        dest.writeSerializable(createdTime);
    }
}
