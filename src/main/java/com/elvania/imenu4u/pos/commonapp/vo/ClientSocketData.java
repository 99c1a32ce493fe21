/*
 * Describes one connected client device: its ids, user name, connection flag, three timestamps,
 * node type and an integer state. It is Parcelable, and the Parcel constructor and writeToParcel
 * move all nine fields in one fixed order. Fields are protected so that subclasses can reach them
 * directly.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientSocketData implements Parcelable{
  protected int localDbId;
  protected String deviceId;
  protected String userName;
  protected boolean connected;
  protected long connectedTime;
  protected long createdTime;
  protected long disConnectedTime;
  protected String nodeType;
  /**
   * volatile makes each single read or write of the state visible to other threads at once, but a
   * read followed by a write is still not atomic.
   */
  protected volatile int state;

  public ClientSocketData(){

  }

  /**
   * The read order must match writeToParcel field for field; any mismatch shifts each later value.
   */
  protected ClientSocketData(Parcel in) {
    localDbId = in.readInt();
    deviceId = in.readString();
    userName = in.readString();
    // Any non-zero byte reads back as connected.
    connected = in.readByte() != 0;
    connectedTime = in.readLong();
    createdTime = in.readLong();
    disConnectedTime = in.readLong();
    nodeType = in.readString();
    state = in.readInt();
  }

  /**
   * Android uses this factory to rebuild instances from a parcel through the protected
   * constructor.
   */
  public static final Creator<ClientSocketData> CREATOR = new Creator<ClientSocketData>() {
    @Override
    public ClientSocketData createFromParcel(Parcel in) {
      return new ClientSocketData(in);
    }

    @Override
    public ClientSocketData[] newArray(int size) {
      return new ClientSocketData[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the connected flag as byte 1 or 0; the three times are written as longs so their full
   * range survives.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(localDbId);
    dest.writeString(deviceId);
    dest.writeString(userName);
    dest.writeByte((byte) (connected ? 1 : 0));
    dest.writeLong(connectedTime);
    dest.writeLong(createdTime);
    dest.writeLong(disConnectedTime);
    dest.writeString(nodeType);
    dest.writeInt(state);
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public boolean isConnected() {
    return connected;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  public long getConnectedTime() {
    return connectedTime;
  }

  public void setConnectedTime(long connectedTime) {
    this.connectedTime = connectedTime;
  }

  public long getDisConnectedTime() {
    return disConnectedTime;
  }

  public void setDisConnectedTime(long disConnectedTime) {
    this.disConnectedTime = disConnectedTime;
  }

  public long getCreatedTime() {
    return createdTime;
  }

  public void setCreatedTime(long createdTime) {
    this.createdTime = createdTime;
  }

  public int getLocalDbId() {
    return localDbId;
  }

  public void setLocalDbId(int localDbId) {
    this.localDbId = localDbId;
  }

  public String getNodeType() {
    return nodeType;
  }

  public void setNodeType(String nodeType) {
    this.nodeType = nodeType;
  }

  public int getState() {
    return state;
  }

  /**
   * A plain write with no range check; any int is kept as given.
   */
  public void setState(int state) {
    this.state = state;
  }
}
