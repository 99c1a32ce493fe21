/*
 * Holds one device's view of an order during order sync: the device id and name, a float hash key
 * and a flag for whether the order matched. Instances can pass between Android components as a
 * Parcel: the Parcel constructor reads the four fields in the same order that writeToParcel writes
 * them. cloneObj gives a field-by-field copy through Object.clone.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;

public class OrderSyncDeviceData implements Cloneable, Parcelable {
    String deviceId;
    String deviceName;
    float orderHashkey;
    boolean isMatchOrder;

    public OrderSyncDeviceData() {
    }

    /**
     * Reads deviceId, deviceName, orderHashkey and isMatchOrder in exactly the order writeToParcel
     * writes them. A Parcel carries no field names, so a new field must go in the same position in
     * both methods, or every later read gets the wrong value.
     */
    protected OrderSyncDeviceData(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        orderHashkey = in.readFloat();
        // The boolean travels as one byte, written as 1 or 0. Any non-zero byte reads back as
        // true.
        isMatchOrder = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild objects, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<OrderSyncDeviceData> CREATOR = new Creator<OrderSyncDeviceData>() {
        @Override
        public OrderSyncDeviceData createFromParcel(Parcel in) {
            return new OrderSyncDeviceData(in);
        }

        @Override
        public OrderSyncDeviceData[] newArray(int size) {
            return new OrderSyncDeviceData[size];
        }
    };

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public float getOrderHashkey() {
        return orderHashkey;
    }

    public void setOrderHashkey(float orderHashkey) {
        this.orderHashkey = orderHashkey;
    }

    public boolean isMatchOrder() {
        return isMatchOrder;
    }

    public void setMatchOrder(boolean matchOrder) {
        isMatchOrder = matchOrder;
    }

    /**
     * Object.clone copies each field into a new instance. If clone throws, the error is logged
     * with the given context and the original instance is returned instead.
     */
    public OrderSyncDeviceData cloneObj(Context context){
        // Starting from this means a failed clone still returns a usable object rather than null.
        OrderSyncDeviceData cloneObj = this ;
        try {
            cloneObj = (OrderSyncDeviceData) this.clone();
        } catch (CloneNotSupportedException e) {
            AppLoggingUtility.logError(context,e, "OrderSyncDeviceData: cloneObj : ");
        }
        return cloneObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeFloat(orderHashkey);
        // Writes 1 for true and 0 for false, matching the read in the Parcel constructor.
        dest.writeByte((byte) (isMatchOrder ? 1 : 0));
    }
}
