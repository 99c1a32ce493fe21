/*
 * Holds one change record: an id, a flag string, a description and a time kept as a long. It is a
 * plain mutable holder with no logic, equality or serialization of its own.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class ChangeMasterData {
  private int appChangeId;
  private String changeFlag;
  private long changeTime;
  private String changeDesc;

  public int getAppChangeId() {
    return appChangeId;
  }

  public void setAppChangeId(int appChangeId) {
    this.appChangeId = appChangeId;
  }

  public String getChangeDesc() {
    return changeDesc;
  }

  public void setChangeDesc(String changeDesc) {
    this.changeDesc = changeDesc;
  }

  public String getChangeFlag() {
    return changeFlag;
  }

  public void setChangeFlag(String changeFlag) {
    this.changeFlag = changeFlag;
  }

  public long getChangeTime() {
    return changeTime;
  }

  public void setChangeTime(long changeTime) {
    this.changeTime = changeTime;
  }


}
