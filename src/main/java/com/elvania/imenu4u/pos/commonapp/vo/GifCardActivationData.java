/*
 * Holds the inputs for activating a gift card: a custom amount, coordinates, payment mode,
 * customer name, comments, a code and extra text. Each field has a getter and setter that store
 * values unchanged.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class GifCardActivationData {

    /**
     * All fields are package-private, so code in this package can set them directly and bypass the
     * setters.
     */
    float customAmount;
    /**
     * Both coordinates default to 0.0 when never set, which is the same value as a real coordinate
     * of 0.0.
     */
    double lat;
    double lng;
    String extraInfo;

    String uniqeCode;
    String pmtMode;
    String custName;
    String comments;

    public String getUniqeCode() {
        return uniqeCode;
    }

    public void setUniqeCode(String uniqeCode) {
        this.uniqeCode = uniqeCode;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPmtMode() {
        return pmtMode;
    }

    public void setPmtMode(String pmtMode) {
        this.pmtMode = pmtMode;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public float getCustomAmount() {
        return customAmount;
    }

    public void setCustomAmount(float customAmount) {
        this.customAmount = customAmount;
    }
}
