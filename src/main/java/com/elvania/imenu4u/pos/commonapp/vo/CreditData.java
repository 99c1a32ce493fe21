/*
 * Holds one credit entry for a customer at a restaurant: an id, an object id, a type, amounts, a
 * date range, a selection flag and free-text comments and notes. The only derived value is the
 * available credit, the amount minus the debit amount. Money values are floats, and the two dates
 * are Date objects kept as given.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.Date;

public class CreditData {
  private long createdTime;
  private int creditId;
  private int creditObjectId;
  private String creditType;
  private int restaurantId;
  private int customerId;
  /**
   * Floats, so sums can show small rounding errors.
   */
  private float amount;
  private float debitAmount;
  /**
   * Kept apart from the balance; getAvailableCredit does not subtract it.
   */
  private float usedCredit;
  private boolean isSelected;
  /**
   * The setter stores the Date reference itself, so a later change to that Date object by the
   * caller shows through this object.
   */
  private Date startTime;
  private Date endTime;
  private String creditComments;
  private String creditNotes;

  public long getCreatedTime() {
    return createdTime;
  }

  public void setCreatedTime(long createdTime) {
    this.createdTime = createdTime;
  }

  public float getAmount() {
    return amount;
  }

  public void setAmount(float amount) {
    this.amount = amount;
  }

  public String getCreditComments() {
    return creditComments;
  }

  public void setCreditComments(String creditComments) {
    this.creditComments = creditComments;
  }

  public int getCreditId() {
    return creditId;
  }

  public void setCreditId(int creditId) {
    this.creditId = creditId;
  }

  public int getCreditObjectId() {
    return creditObjectId;
  }

  public void setCreditObjectId(int creditObjectId) {
    this.creditObjectId = creditObjectId;
  }

  public String getCreditType() {
    return creditType;
  }

  public void setCreditType(String creditType) {
    this.creditType = creditType;
  }

  public int getCustomerId() {
    return customerId;
  }

  public void setCustomerId(int customerId) {
    this.customerId = customerId;
  }

  public Date getEndTime() {
    return endTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  public int getRestaurantId() {
    return restaurantId;
  }

  public void setRestaurantId(int restaurantId) {
    this.restaurantId = restaurantId;
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public float getDebitAmount() {
    return debitAmount;
  }

  public void setDebitAmount(float debitAmount) {
    this.debitAmount = debitAmount;
  }

  /**
   * Computed on each call and never stored. For example, an amount of 50.0 and a debit amount of
   * 20.5 give 29.5; if the debit amount exceeds the amount, the result is negative, since nothing
   * clamps it.
   */
  public float getAvailableCredit() {
    return (amount-debitAmount);
  }

  public float getUsedCredit() {
    return usedCredit;
  }

  public void setUsedCredit(float usedCredit) {
    this.usedCredit = usedCredit;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public String getCreditNotes() {
    return creditNotes;
  }

  public void setCreditNotes(String creditNotes) {
    this.creditNotes = creditNotes;
  }
}
