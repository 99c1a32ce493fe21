/*
 * Carries one audit record for a restaurant and an order: an id, an audit type and text, a
 * creation time and a send level, each set and read through plain accessors with no validation.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.Date;

public class DeviceAuditData {

    private int appAuditId;
    private int restaurantId;
    private int orderId;
    private String auditInfo;
    private String auditType;
    private Date createdTime;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or change it
     * without going through the accessors.
     */
    String sendLevel;


    public int getAppAuditId() {
        return appAuditId;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getAuditInfo() {
        return auditInfo;
    }

    public String getAuditType() {
        return auditType;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setAppAuditId(int appAuditId) {
        this.appAuditId = appAuditId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setAuditInfo(String auditInfo) {
        this.auditInfo = auditInfo;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    /**
     * Stores the caller's Date object itself, so any later change to that Date shows up through
     * getCreatedTime.
     */
    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getSendLevel() {
        return sendLevel;
    }

    public void setSendLevel(String sendLevel) {
        this.sendLevel = sendLevel;
    }
}
