/*
 * Carries one device link record (ids, link status, node type, creation and deletion times,
 * deletion flag) and lets Android pass it between components as a Parcel. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor reads them back in exactly that order.
 * CREATOR calls that constructor when rebuilding instances.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class QueueMessageDeviceLinkData implements Parcelable {

    private int deviceLinkId;
    private String gmid;
    private String deviceId;
    private long createdTime;
    private long deletedTime;
    private String deletedFlag;
    private String nodeType;
    private String linkStatus;

    public QueueMessageDeviceLinkData(){
    }

    /**
     * Read order must match writeToParcel exactly, since a Parcel holds no field names. linkStatus
     * sits third here even though it is declared last, and moving it on only one side would shift
     * every later value into the wrong field.
     */
    protected QueueMessageDeviceLinkData(Parcel in) {
        deviceLinkId = in.readInt();
        gmid = in.readString();
        deviceId = in.readString();
        linkStatus = in.readString();
        createdTime = in.readLong();
        deletedTime = in.readLong();
        deletedFlag = in.readString();
        nodeType = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild objects and arrays of this type from a
     * Parcel.
     */
    public static final Creator<QueueMessageDeviceLinkData> CREATOR = new Creator<QueueMessageDeviceLinkData>() {
        @Override
        public QueueMessageDeviceLinkData createFromParcel(Parcel in) {
            return new QueueMessageDeviceLinkData(in);
        }

        @Override
        public QueueMessageDeviceLinkData[] newArray(int size) {
            return new QueueMessageDeviceLinkData[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; every field is written, null strings included, in the order the
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceLinkId);
        dest.writeString(gmid);
        dest.writeString(deviceId);
        dest.writeString(linkStatus);
        dest.writeLong(createdTime);
        dest.writeLong(deletedTime);
        dest.writeString(deletedFlag);
        dest.writeString(nodeType);
    }

    public int getDeviceLinkId() {
        return deviceLinkId;
    }

    public void setDeviceLinkId(int deviceLinkId) {
        this.deviceLinkId = deviceLinkId;
    }

    public String getGmid() {
        return gmid;
    }

    public void setGmid(String gmid) {
        this.gmid = gmid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getDeletedTime() {
        return deletedTime;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public String getDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(String deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(String linkStatus) {
        this.linkStatus = linkStatus;
    }
}
