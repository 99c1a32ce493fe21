/*
 * Carries one revenue total and an object count, each with a display label, all fixed by the
 * constructor since the class has no setters.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class RevenueSummaryData {
    /**
     * These fields are package-private, so same-package code can still change them after
     * construction.
     */
    float totalRevenueAmt;
    int objectCount;
    String revenueLbl;
    String objectCountLbl;

    public RevenueSummaryData(float totalRevenueAmt, int objectCount, String revenueLbl, String objectCountLbl) {
        this.totalRevenueAmt = totalRevenueAmt;
        this.objectCount = objectCount;
        this.revenueLbl = revenueLbl;
        this.objectCountLbl = objectCountLbl;
    }

    public float getTotalRevenueAmt() {
        return totalRevenueAmt;
    }

    public int getObjectCount() {
        return objectCount;
    }

    public String getRevenueLbl() {
        return revenueLbl;
    }

    public String getObjectCountLbl() {
        return objectCountLbl;
    }
}
