/*
 * Plain holder for one loyalty point record, tying a point count and a type string to several int
 * ids (loyaltiPointCustId, restoId, customerId, orderId). It has no behavior beyond getters and
 * setters and, unlike the other value types alongside it, is not Parcelable.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class LoyaltiPointCustomerData {

    private int loyaltiPointCustId;
    private int restoId;
    private int customerId;
    private int orderId;
    private int loyaltiPoint;
    /**
     * Nothing in this class restricts its values, and it starts null.
     */
    private String type;

    public int getLoyaltiPointCustId() {
        return loyaltiPointCustId;
    }

    public void setLoyaltiPointCustId(int loyaltiPointCustId) {
        this.loyaltiPointCustId = loyaltiPointCustId;
    }

    public int getRestoId() {
        return restoId;
    }

    public void setRestoId(int restoId) {
        this.restoId = restoId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getLoyaltiPoint() {
        return loyaltiPoint;
    }

    public void setLoyaltiPoint(int loyaltiPoint) {
        this.loyaltiPoint = loyaltiPoint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
