/*
 * Holds one login key issued to a waiter, with app and waiter ids and created and updated times as
 * longs. It is a plain mutable holder with no logic.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class ConnectCodeData {
  private int appId;
  private int waiterId;
  /**
   * Stored and returned as given; nothing here checks it for null, length or format.
   */
  private String loginKey;
  private long createdTime;
  private long updatedTime;

  public int getAppId() {
    return appId;
  }

  public void setAppId(int appId) {
    this.appId = appId;
  }

  public int getWaiterId() {
    return waiterId;
  }

  public void setWaiterId(int waiterId) {
    this.waiterId = waiterId;
  }

  public String getLoginKey() {
    return loginKey;
  }

  public void setLoginKey(String loginKey) {
    this.loginKey = loginKey;
  }

  public long getCreatedTime() {
    return createdTime;
  }

  public void setCreatedTime(long createdTime) {
    this.createdTime = createdTime;
  }

  public long getUpdatedTime() {
    return updatedTime;
  }

  public void setUpdatedTime(long updatedTime) {
    this.updatedTime = updatedTime;
  }
}
