/*
 * Holds one delivery charge rule for a restaurant, set either by zip code or by distance, with its
 * charge, charge type, order-total bounds and last-modified time. isZipCode decides which kind of
 * rule it is from the distance alone.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class DeliveryAddressConfigData {
    private int delAddConfigId;
    private int appId;
    private int restaurantId;
    private String zipCode;
    private float distance;
    private float charges;
    /**
     * Held as a float, like the charges and the order totals.
     */
    private float lastModifiedTime;
    private String chargesType;
    /**
     * The setters do not check that the minimum is at most the maximum.
     */
    private float minOrderTotal;
    private float maxOrderTotal;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getDelAddConfigId() {
        return delAddConfigId;
    }

    public void setDelAddConfigId(int delAddConfigId) {
        this.delAddConfigId = delAddConfigId;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCharges() {
        return charges;
    }

    public void setCharges(float charges) {
        this.charges = charges;
    }

    public float getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(float lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getChargesType() {
        return chargesType;
    }

    public void setChargesType(String chargesType) {
        this.chargesType = chargesType;
    }

    public float getMinOrderTotal() {
        return minOrderTotal;
    }

    public void setMinOrderTotal(float minOrderTotal) {
        this.minOrderTotal = minOrderTotal;
    }

    public float getMaxOrderTotal() {
        return maxOrderTotal;
    }

    public void setMaxOrderTotal(float maxOrderTotal) {
        this.maxOrderTotal = maxOrderTotal;
    }

    /**
     * Returns true when the distance is zero or negative, and false otherwise, whatever zipCode
     * holds. For example, a distance of 0 gives true and 2.5 gives false. A fresh object has a
     * distance of 0, so it reports true.
     */
    public boolean isZipCode() {
        boolean zipCode = distance <= 0;
        return zipCode;
    }
}
