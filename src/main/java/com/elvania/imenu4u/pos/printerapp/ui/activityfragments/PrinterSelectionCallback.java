/*
 * Lets the screen that started a print react to a failed print: choosing a printer, prompting for
 * a reprint or showing a cash drawer result (the last two have empty defaults), plus cancel and
 * PDF printing hooks.
 */
package com.elvania.imenu4u.pos.printerapp.ui.activityfragments;

import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;

public interface PrinterSelectionCallback {
    public void showPrinterSelectionDialog(PrintReqResponse printReqResponse);
    default void showReprintAlert(PrintReqResponse printReqResponse) {}
    default void showOpenDrawerResponse(PrintReqResponse printReqResponse) {}
    void onPrinterSelectionDialogCancelled();
    public void showPdfPrintSystemDialog(int action, String exportedFilePath, String printerIp);
}
