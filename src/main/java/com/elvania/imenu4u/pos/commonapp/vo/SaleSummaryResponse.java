/*
 * Groups one SaleSummaryData with public lists of charges, vendor payments and FileMasterData
 * entries, with no logic.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.ArrayList;

public class SaleSummaryResponse {
    public SaleSummaryData dailSaleSummaryData;
    public ArrayList<SaleSummaryData> listMiscCharges, listOnlineVendorPmts;
    public ArrayList<FileMasterData> listFiles;
}
