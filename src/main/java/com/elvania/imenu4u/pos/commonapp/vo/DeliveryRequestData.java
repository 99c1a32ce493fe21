/*
 * Holds one delivery request for an order: identifiers for the restaurant, order, customer and
 * address, the order's amounts, request status, customer and restaurant details, and the delivery
 * partner's tracking data. Callers fill it through the no-argument constructor and setters, and it
 * moves between Android components as a Parcelable. writeToParcel writes all 35 fields in one
 * fixed sequence, and the Parcel constructor reads them back in that same sequence, so together
 * the two methods define the parcel layout. That sequence differs from the field declaration
 * order, so adding or moving a field means editing both methods at the same position.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mutable value object with no validation: every setter stores its argument as given, so ids,
 * amounts and times may be zero, negative or null.
 */
public class DeliveryRequestData implements Parcelable {

    /**
     * Numeric identifiers default to 0 until set, so a zero id cannot be told apart from one that
     * was never assigned.
     */
    private int deliveryReqId;
    private int restaurantId;
    private int orderId;
    private int customerId;
    private int deliveryAddrId;
    private int displayOrderId;
    /**
     * May be null; Parcel.writeString accepts null, and readString returns null for it on the
     * reading side.
     */
    private String source;

    private int noOfItems;
    /**
     * Amounts are float, so values such as 0.1 are held only approximately.
     */
    private float orderTotal;
    private float tipAmount;
    private float totalDelCharge;
    /**
     * Time values in this class are plain long numbers; the class applies no unit or timezone
     * conversion, and restoTimezone is carried alongside only as text.
     */
    private long deliveryTime;

    private String delInstruction;
    /**
     * Status and its message are free text; nothing here checks them against a fixed set of
     * values.
     */
    private String delRequestStatus;
    private String delReqStatusMsg;
    private long createdTime;

    private String custName;
    private String custMobNo;
    private String restoName;
    private String restoTimezone;
    private String address;


    //dasher info
    private long deliveryId;
    /**
     * Delivery-partner fields; deliveryStatus and dasherStatus are stored independently of
     * delRequestStatus, and the class does not keep them consistent with each other.
     */
    private String deliveryPartner;
    private String deliveryStatus;
    private String dasherStatus;
    private String trackingUrl;
    /**
     * Estimated and actual pickup, delivery and return times each stay 0 until set.
     */
    private long estimatedDelTime;
    private long estimatedPickupTime;
    private long estimatedReturnTime;
    private long actualDelTime;
    private long actualPickupTime;
    private long actualReturnTime;
    private String dasherFirstName;
    private String dasherLastName;
    private String dasherPhoneNo;


    /**
     * Leaves every int, long and float at 0 and every String at null; callers then populate the
     * object through the setters.
     */
    public DeliveryRequestData() {
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public int getDeliveryReqId() {
        return deliveryReqId;
    }

    public void setDeliveryReqId(int deliveryReqId) {
        this.deliveryReqId = deliveryReqId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getDeliveryAddrId() {
        return deliveryAddrId;
    }

    public void setDeliveryAddrId(int deliveryAddrId) {
        this.deliveryAddrId = deliveryAddrId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getDisplayOrderId() {
        return displayOrderId;
    }

    public void setDisplayOrderId(int displayOrderId) {
        this.displayOrderId = displayOrderId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getNoOfItems() {
        return noOfItems;
    }

    public void setNoOfItems(int noOfItems) {
        this.noOfItems = noOfItems;
    }

    public float getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(float orderTotal) {
        this.orderTotal = orderTotal;
    }

    public float getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(float tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getDelInstruction() {
        return delInstruction;
    }

    public void setDelInstruction(String delInstruction) {
        this.delInstruction = delInstruction;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDelRequestStatus() {
        return delRequestStatus;
    }

    public void setDelRequestStatus(String delRequestStatus) {
        this.delRequestStatus = delRequestStatus;
    }

    public String getDelReqStatusMsg() {
        return delReqStatusMsg;
    }

    public void setDelReqStatusMsg(String delReqStatusMsg) {
        this.delReqStatusMsg = delReqStatusMsg;
    }

    public long getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public long getEstimatedDelTime() {
        return estimatedDelTime;
    }

    public void setEstimatedDelTime(long estimatedDelTime) {
        this.estimatedDelTime = estimatedDelTime;
    }

    public long getActualDelTime() {
        return actualDelTime;
    }

    public void setActualDelTime(long actualDelTime) {
        this.actualDelTime = actualDelTime;
    }

    public String getDasherFirstName() {
        return dasherFirstName;
    }

    public void setDasherFirstName(String dasherFirstName) {
        this.dasherFirstName = dasherFirstName;
    }

    public String getDasherLastName() {
        return dasherLastName;
    }

    public void setDasherLastName(String dasherLastName) {
        this.dasherLastName = dasherLastName;
    }

    public String getDasherPhoneNo() {
        return dasherPhoneNo;
    }

    public void setDasherPhoneNo(String dasherPhoneNo) {
        this.dasherPhoneNo = dasherPhoneNo;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDasherStatus() {
        return dasherStatus;
    }

    public void setDasherStatus(String dasherStatus) {
        this.dasherStatus = dasherStatus;
    }

    public String getDeliveryPartner() {
        return deliveryPartner;
    }

    public void setDeliveryPartner(String deliveryPartner) {
        this.deliveryPartner = deliveryPartner;
    }

    public float getTotalDelCharge() {
        return totalDelCharge;
    }

    public void setTotalDelCharge(float totalDelCharge) {
        this.totalDelCharge = totalDelCharge;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getEstimatedPickupTime() {
        return estimatedPickupTime;
    }

    public void setEstimatedPickupTime(long estimatedPickupTime) {
        this.estimatedPickupTime = estimatedPickupTime;
    }

    public long getEstimatedReturnTime() {
        return estimatedReturnTime;
    }

    public void setEstimatedReturnTime(long estimatedReturnTime) {
        this.estimatedReturnTime = estimatedReturnTime;
    }

    public long getActualPickupTime() {
        return actualPickupTime;
    }

    public void setActualPickupTime(long actualPickupTime) {
        this.actualPickupTime = actualPickupTime;
    }

    public long getActualReturnTime() {
        return actualReturnTime;
    }

    public void setActualReturnTime(long actualReturnTime) {
        this.actualReturnTime = actualReturnTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustMobNo() {
        return custMobNo;
    }

    public void setCustMobNo(String custMobNo) {
        this.custMobNo = custMobNo;
    }

    public String getRestoName() {
        return restoName;
    }

    public void setRestoName(String restoName) {
        this.restoName = restoName;
    }

    public String getRestoTimezone() {
        return restoTimezone;
    }

    public void setRestoTimezone(String restoTimezone) {
        this.restoTimezone = restoTimezone;
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel, reading each value with the
     * same type and at the same position it was written. Reading an int where a long was written,
     * or skipping a read, shifts every later field. Because it is protected, code outside this
     * package and its subclasses reaches it through CREATOR.
     */
    protected DeliveryRequestData(Parcel in) {
        restaurantId = in.readInt();
        deliveryReqId = in.readInt();
        customerId = in.readInt();
        deliveryAddrId = in.readInt();
        source = in.readString();
        displayOrderId = in.readInt();
        orderId = in.readInt();
        noOfItems = in.readInt();
        orderTotal = in.readFloat();
        tipAmount = in.readFloat();
        delInstruction = in.readString();
        deliveryTime = in.readLong();
        delRequestStatus = in.readString();
        delReqStatusMsg = in.readString();


        //dasher info
        deliveryId = in.readLong();
        // After deliveryId the stream holds the partner values, then fields such as
        // totalDelCharge, createdTime, address and the customer and restaurant names, which are
        // read here rather than next to their declarations.
        trackingUrl = in.readString();
        estimatedDelTime = in.readLong();
        actualDelTime = in.readLong();
        dasherFirstName = in.readString();
        dasherLastName = in.readString();
        dasherPhoneNo = in.readString();
        deliveryStatus = in.readString();
        dasherStatus = in.readString();
        deliveryPartner = in.readString();
        // totalDelCharge is read as a float after deliveryPartner, not beside orderTotal and
        // tipAmount; its position must match the write side exactly.
        totalDelCharge = in.readFloat();
        createdTime = in.readLong();
        estimatedPickupTime = in.readLong();
        estimatedReturnTime = in.readLong();
        actualPickupTime = in.readLong();
        actualReturnTime = in.readLong();
        // The five text fields for address, customer and restaurant close the stream, and
        // restoTimezone is the last value read.
        address = in.readString();
        custName = in.readString();
        custMobNo = in.readString();
        restoName = in.readString();
        restoTimezone = in.readString();
    }

    /**
     * Required by Parcelable: Android uses it to rebuild instances from a Parcel and to allocate
     * typed arrays.
     */
    public static final Creator<DeliveryRequestData> CREATOR = new Creator<DeliveryRequestData>() {
        @Override
        public DeliveryRequestData createFromParcel(Parcel in) {
            return new DeliveryRequestData(in);
        }

        @Override
        public DeliveryRequestData[] newArray(int size) {
            return new DeliveryRequestData[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor; every value is a primitive or a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 35 fields and ignores flags. This sequence is the format that the Parcel
     * constructor reads, so any change here needs the same change there at the same position. For
     * example, an extra writeInt placed before source with no matching read would make every later
     * read take the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(restaurantId);
        dest.writeInt(deliveryReqId);
        dest.writeInt(customerId);
        dest.writeInt(deliveryAddrId);
        dest.writeString(source);
        dest.writeInt(displayOrderId);
        dest.writeInt(orderId);
        dest.writeInt(noOfItems);
        dest.writeFloat(orderTotal);
        dest.writeFloat(tipAmount);
        dest.writeString(delInstruction);
        dest.writeLong(deliveryTime);
        dest.writeString(delRequestStatus);
        dest.writeString(delReqStatusMsg);

        //dasher info
        dest.writeLong(deliveryId);
        dest.writeString(trackingUrl);
        dest.writeLong(estimatedDelTime);
        dest.writeLong(actualDelTime);
        dest.writeString(dasherFirstName);
        dest.writeString(dasherLastName);
        dest.writeString(dasherPhoneNo);
        dest.writeString(deliveryStatus);
        dest.writeString(dasherStatus);
        dest.writeString(deliveryPartner);
        // Written out of declaration order, between deliveryPartner and createdTime; the reader
        // expects it at exactly this point.
        dest.writeFloat(totalDelCharge);
        dest.writeLong(createdTime);
        dest.writeLong(estimatedPickupTime);
        dest.writeLong(estimatedReturnTime);
        dest.writeLong(actualPickupTime);
        dest.writeLong(actualReturnTime);
        // This is the last group in the stream, ending with restoTimezone. A field appended after
        // it on both sides leaves every earlier position unchanged.
        dest.writeString(address);
        dest.writeString(custName);
        dest.writeString(custMobNo);
        dest.writeString(restoName);
        dest.writeString(restoTimezone);
    }

}
