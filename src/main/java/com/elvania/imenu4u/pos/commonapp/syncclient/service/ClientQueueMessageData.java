/*
 * Holds one queued sync message: its payload, its global message id, its creation, publish and
 * delete markers, the sending and receiving device ids, a retry count and a processing status. The
 * message can be passed between Android components as a Parcelable. Callers build an instance with
 * the empty constructor and fill it through the setters. writeToParcel and the Parcel constructor
 * move all sixteen fields, and both must keep the same order and types. CREATOR is how the
 * framework rebuilds an instance from a Parcel.
 */
package com.elvania.imenu4u.pos.commonapp.syncclient.service;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientQueueMessageData implements Parcelable{

    /**
     * Row id of the message in the client queue; it stays 0 until a caller sets it.
     */
    private int messageQueueId;
    private String message;
    private long messageTime;
    private String gmid; //Global Message ID for the message
    private String messagePublished;
    private long createdTime;
    /**
     * Soft-delete marker, paired with deletedTime; both stay unset (null and 0) until a caller
     * marks the message deleted.
     */
    private String deletedFlag;
    private long deletedTime;
    private String ordUID;
    private String messageType;
    private String action;
    private String subAction;
    /**
     * Sender and receiver device ids used to route the message.
     */
    private String fromDeviceId;
    private String toDeviceId;
    /**
     * Number of delivery attempts; a new instance starts at 0.
     */
    private int retryCount;
    /**
     * The letters match MESSAGE_STATUS_Created and MESSAGE_STATUS_Processed in SyncConstants.
     */
    private String mStatus; //Message Processing States: 'C' -> Created, 'P' -> Processed

    /**
     * Leaves every String null and every number 0, so callers must set each field they rely on.
     */
    public ClientQueueMessageData() {

    }

    public int getMessageQueueId() {
        return messageQueueId;
    }

    public void setMessageQueueId(int messageQueueId) {
        this.messageQueueId = messageQueueId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getGmid() {
        return gmid;
    }

    public void setGmid(String gmid) {
        this.gmid = gmid;
    }

    public String getMessagePublished() {
        return messagePublished;
    }

    public void setMessagePublished(String messagePublished) {
        this.messagePublished = messagePublished;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(String deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public long getDeletedTime() {
        return deletedTime;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public String getOrdUID() {
        return ordUID;
    }

    public void setOrdUID(String ordUID) {
        this.ordUID = ordUID;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSubAction() {
        return subAction;
    }

    public void setSubAction(String subAction) {
        this.subAction = subAction;
    }

    public String getFromDeviceId() {
        return fromDeviceId;
    }

    public void setFromDeviceId(String fromDeviceId) {
        this.fromDeviceId = fromDeviceId;
    }

    public String getToDeviceId() {
        return toDeviceId;
    }

    public void setToDeviceId(String toDeviceId) {
        this.toDeviceId = toDeviceId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only primitives and Strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.messageQueueId);
        dest.writeString(this.message);
        dest.writeLong(this.messageTime);
        dest.writeString(this.gmid);
        dest.writeString(this.messagePublished);
        dest.writeLong(this.createdTime);
        dest.writeString(this.deletedFlag);
        dest.writeLong(this.deletedTime);
        dest.writeString(this.ordUID);
        dest.writeString(this.messageType);
        dest.writeString(this.action);
        dest.writeString(this.subAction);
        dest.writeString(this.fromDeviceId);
        // retryCount and mStatus are written last, so a copy rebuilt from a Parcel keeps the
        // retry and processing state the sender held.
        dest.writeString(this.toDeviceId);
        dest.writeInt(this.retryCount);
        dest.writeString(this.mStatus);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, with matching int, long and
     * String reads.
     */
    protected ClientQueueMessageData(Parcel in) {
        this.messageQueueId = in.readInt();
        this.message = in.readString();
        this.messageTime = in.readLong();
        this.gmid = in.readString();
        this.messagePublished = in.readString();
        this.createdTime = in.readLong();
        this.deletedFlag = in.readString();
        this.deletedTime = in.readLong();
        this.ordUID = in.readString();
        this.messageType = in.readString();
        this.action = in.readString();
        this.subAction = in.readString();
        this.fromDeviceId = in.readString();
        this.toDeviceId = in.readString();
        this.retryCount = in.readInt();
        this.mStatus = in.readString();
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the protected constructor, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ClientQueueMessageData> CREATOR = new Creator<ClientQueueMessageData>() {
        @Override
        public ClientQueueMessageData createFromParcel(Parcel source) {
            return new ClientQueueMessageData(source);
        }

        @Override
        public ClientQueueMessageData[] newArray(int size) {
            return new ClientQueueMessageData[size];
        }
    };
}
