/*
 * Holds one alias record, a label plus kitchen, receipt and waiter-app aliases for an object type,
 * and moves it between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. createdTime travels as a presence byte, followed by
 * a long only when a value is present. Gson fills label from the JSON key "lable".
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.google.gson.annotations.SerializedName;

public class AliasData implements Parcelable,Cloneable {
	private int aliasId;
	private int restaurantId;
	private String objectType;
	@SerializedName(value="lable")
	private String label;
	private String kitchenAlias;
	private String receiptAlias;
	private String waiterAppAlias;
	/**
	 * A boxed Long so that a missing time stays null, which the parcel code keeps through its
	 * presence byte.
	 */
	private Long createdTime;
	private int appId;
	
	
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getAliasId() {
		return aliasId;
	}
	public void setAliasId(int aliasId) {
		this.aliasId = aliasId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getKitchenAlias() {
		return kitchenAlias;
	}
	public void setKitchenAlias(String kitchenAlias) {
		this.kitchenAlias = kitchenAlias;
	}
	
	public String getReceiptAlias() {
		return receiptAlias;
	}
	public void setReceiptAlias(String receiptAlias) {
		this.receiptAlias = receiptAlias;
	}
	
	public Long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(Long createdTime) {
		this.createdTime = createdTime;
	}
	
	
	public String getWaiterAppAlias() {
		return waiterAppAlias;
	}
	public void setWaiterAppAlias(String waiterAppAlias) {
		this.waiterAppAlias = waiterAppAlias;
	}
	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	public AliasData() {
		
	}
	/**
	 * Any change to field order or type must be made the same way in writeToParcel, or later
	 * fields are read from the wrong positions.
	 */
	protected AliasData(Parcel in) {
		
	    appId = in.readInt();
		aliasId = in.readInt();
		restaurantId = in.readInt();
		objectType = in.readString();
		label = in.readString();
		kitchenAlias = in.readString();
		receiptAlias = in.readString();
		waiterAppAlias = in.readString();
		byte createdTimeByte = in.readByte();
		if (createdTimeByte == 0) { 
			createdTime = null;
		} else {
			createdTime = in.readLong();
		}
	}
    
    
    @Override
	public void writeToParcel(Parcel dest, int flags) { 
    	dest.writeInt(appId);
    	dest.writeInt(aliasId);
		dest.writeInt(restaurantId);
		dest.writeString(objectType);
		dest.writeString(label);
		dest.writeString(kitchenAlias);
		dest.writeString(receiptAlias);
		dest.writeString(waiterAppAlias);
		if (createdTime == null) { 
			dest.writeByte((byte)0);
		} else {
			dest.writeByte((byte)1);
			dest.writeLong(createdTime);
		}
	}
    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AliasData> CREATOR = new Parcelable.Creator<AliasData>() {  
    	public AliasData createFromParcel(Parcel in) { 
    		return new AliasData(in);  
    	}  
    	public AliasData[] newArray(int size) { 
    		return new AliasData[size];  
    	}  
    };  
	
	
    /**
     * Returns a shallow field-by-field copy. Because the class implements Cloneable, clone does
     * not throw here; the catch would log and hand back this object itself.
     */
    public AliasData cloneObj(Context context) {
		try {
			return (AliasData)this.clone();
		} catch (CloneNotSupportedException e) {
			AppLoggingUtility.logError(context, e, "AliasData: cloneObj : ");
		}
		return this;
    }
}
