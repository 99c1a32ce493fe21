/*
 * Holds one debit as a bean. debitId, restaurantId, orderId and linkedCreditId can be set but have
 * no getters here, so code reading this class sees only the amount, comments, notes and created
 * time.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * Debit record against a customer's credit, the counterpart of CreditData in the credit history.
 */
public class DebitData {

  private int debitId;
  private int restaurantId;
  private int orderId;
  /**
   * amount is a float with no sign or range check, and nothing here relates it to the linked
   * credit's amount.
   */
  private float amount;
  private String debitComments;
  /**
   * createdTime is a long supplied by the caller, and it reads 0 when unset.
   */
  private long createdTime;
  private int linkedCreditId;
  private String debitNotes;

  public void setDebitId(int debitId) {
    this.debitId = debitId;
  }

  public void setRestaurantId(int restaurantId) {
    this.restaurantId = restaurantId;
  }

  public void setOrderId(int orderId) {
    this.orderId = orderId;
  }

  public float getAmount() {
    return amount;
  }

  public void setAmount(float amount) {
    this.amount = amount;
  }

  public String getDebitComments() {
    return debitComments;
  }

  public void setDebitComments(String debitComments) {
    this.debitComments = debitComments;
  }

  public long getCreatedTime() {
    return createdTime;
  }

  public void setCreatedTime(long createdTime) {
    this.createdTime = createdTime;
  }

  public void setLinkedCreditId(int linkedCreditId) {
    this.linkedCreditId = linkedCreditId;
  }

  public String getDebitNotes() {
    return debitNotes;
  }

  public void setDebitNotes(String debitNotes) {
    this.debitNotes = debitNotes;
  }
}
