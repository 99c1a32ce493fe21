/*
 * Holds details of a check payment: the check number, a customer ID-proof number and its
 * description, and a JSONObject. Each value is stored and returned as given, with no checks.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import org.json.JSONObject;

public class CheckPmtDetails {
  private String checkNo;
  private String custIdPrfNo;
  private String custIdPrfDesc;
  /**
   * Package-private rather than private, so classes in the same package can read or write it
   * without the accessors.
   */
  JSONObject jsonObject;

  public String getCheckNo() {
    return checkNo;
  }

  public void setCheckNo(String checkNo) {
    this.checkNo = checkNo;
  }

  public String getCustIdPrfNo() {
    return custIdPrfNo;
  }

  public void setCustIdPrfNo(String custIdPrfNo) {
    this.custIdPrfNo = custIdPrfNo;
  }

  public String getCustIdPrfDesc() {
    return custIdPrfDesc;
  }

  public void setCustIdPrfDesc(String custIdPrfDesc) {
    this.custIdPrfDesc = custIdPrfDesc;
  }

  public JSONObject getJsonObject() {
    return jsonObject;
  }

  public void setJsonObject(JSONObject jsonObject) {
    this.jsonObject = jsonObject;
  }
}
