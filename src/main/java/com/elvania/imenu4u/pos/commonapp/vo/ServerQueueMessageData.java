/*
 * Carries one queued message between devices with its timestamps, deletion markers, routing fields
 * and per-device link records, and lets Android pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * sends unparcelling through that constructor. Neither deviceLinkId nor messageWeakRef is written,
 * so after a parcel round trip they come back as 0 and null.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ServerQueueMessageData  implements Parcelable {
	
	private int messageQueueId;
	private String message;
	private String fromDeviceId;
	private long messageTime;
	private String gmid;
	private String publisherACK;
	private long createdTime;
	private long deletedTime;
	private String deletedFlag;
	private String ordUID;
	private String messageType;
	private String action;
	private String subAction;
	private String toDeviceId;
	
	private int deviceLinkId; //Not written to the parcel
	
	/**
	 * Package-private, so code in the same package can reach it directly. It stays null until set
	 * or until addListQMsgLinkData creates it, and it is parcelled as a typed list, so a null list
	 * comes back null rather than empty.
	 */
	ArrayList<QueueMessageDeviceLinkData> listQMsgLinkData;
	
	/**
	 * Only a weak reference is held, so get() on it can return null once nothing else holds the
	 * string strongly.
	 */
	private WeakReference<String> messageWeakRef;
	
	/**
	 * Reads in exactly the order writeToParcel writes, with the link list between deletedFlag and
	 * ordUID. Adding, moving or dropping a field on one side but not the other shifts every later
	 * read onto the wrong value.
	 */
	protected ServerQueueMessageData(Parcel in) {
		messageQueueId = in.readInt();
		message = in.readString();
		fromDeviceId = in.readString();
		messageTime = in.readLong();
		gmid = in.readString();
		publisherACK = in.readString();
		createdTime = in.readLong();
		deletedTime = in.readLong();
		deletedFlag = in.readString();
		// Each element is rebuilt through QueueMessageDeviceLinkData.CREATOR.
		listQMsgLinkData = in.createTypedArrayList(QueueMessageDeviceLinkData.CREATOR);
		ordUID = in.readString();
		messageType = in.readString();
		action = in.readString();
		subAction = in.readString();
		toDeviceId = in.readString();
	}

	/**
	 * This field order is what the Parcel constructor relies on, so a new field has to go at the
	 * same position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(messageQueueId);
		dest.writeString(message);
		dest.writeString(fromDeviceId);
		dest.writeLong(messageTime);
		dest.writeString(gmid);
		dest.writeString(publisherACK);
		dest.writeLong(createdTime);
		dest.writeLong(deletedTime);
		dest.writeString(deletedFlag);
		dest.writeTypedList(listQMsgLinkData);
		dest.writeString(ordUID);
		dest.writeString(messageType);
		dest.writeString(action);
		dest.writeString(subAction);
		dest.writeString(toDeviceId);
	}

	/**
	 * 0 means none of the parcelled contents are file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this public static field by its name when unparcelling; newArray only
	 * allocates an empty array of the requested size.
	 */
	public static final Creator<ServerQueueMessageData> CREATOR = new Creator<ServerQueueMessageData>() {
		@Override
		public ServerQueueMessageData createFromParcel(Parcel in) {
			return new ServerQueueMessageData(in);
		}

		@Override
		public ServerQueueMessageData[] newArray(int size) {
			return new ServerQueueMessageData[size];
		}
	};

	/**
	 * Every field keeps its Java default: strings and the link list start null and numbers start
	 * at 0.
	 */
	public ServerQueueMessageData() {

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
	public String getFromDeviceId() {
		return fromDeviceId;
	}
	public void setFromDeviceId(String fromDeviceId) {
		this.fromDeviceId = fromDeviceId;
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
	public String getPublisherACK() {
		return publisherACK;
	}
	public void setPublisherACK(String publisherACK) {
		this.publisherACK = publisherACK;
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
	/**
	 * Returns the held list itself, not a copy, and can return null.
	 */
	public ArrayList<QueueMessageDeviceLinkData> getListQMsgLinkData() {
		return listQMsgLinkData;
	}
	public void setListQMsgLinkData(
			ArrayList<QueueMessageDeviceLinkData> listQMsgLinkData) {
		this.listQMsgLinkData = listQMsgLinkData;
	}

	/**
	 * Creates the list on first use, so callers need not call setListQMsgLinkData first; a null
	 * element is added as given.
	 */
	public void addListQMsgLinkData(QueueMessageDeviceLinkData qMsgLinkData) {

		if(listQMsgLinkData == null)  {
			listQMsgLinkData = new ArrayList<QueueMessageDeviceLinkData>();
		}
		listQMsgLinkData.add(qMsgLinkData);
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

	public String getToDeviceId() {
		return toDeviceId;
	}

	public void setToDeviceId(String toDeviceId) {
		this.toDeviceId = toDeviceId;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public WeakReference<String> getMessageWeakRef() {
		return messageWeakRef;
	}

	public void setMessageWeakRef(WeakReference<String> messageWeakRef) {
		this.messageWeakRef = messageWeakRef;
	}

	public int getDeviceLinkId() {
		return deviceLinkId;
	}

	public void setDeviceLinkId(int deviceLinkId) {
		this.deviceLinkId = deviceLinkId;
	}

}
