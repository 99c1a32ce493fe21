/*
 * Lets a user send one of fourteen sample receipts to the first configured printer to check that
 * it works. Each button press starts a PrintTestTask that carries the button id. The task's
 * background step reads the printer list, derives the emulation from the printer's model, builds
 * the command bytes for the chosen sample and sends them over TCP. Any failure becomes a message,
 * and onPostExecute shows it in an OK dialog.
 */
package com.elvania.imenu4u.pos.printerapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActionBarActivity;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.ModelCapability;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.TestPrinterUtil;
import com.elvania.imenu4u.pos.printerapp.util.PrinterFunctions;
import com.starmicronics.starioextension.StarIoExt;

import java.util.ArrayList;

public class PrinterTestActivity extends CommonActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_printer_test);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitleWithLogo("Printer Testing", false);
    }

    /**
     * The clicked view's id chooses the sample; an id that no case of the switch matches ends in
     * the command error.
     */
    public void onPrintBtnClicked(View view) {
        PrintTestTask ptt = new PrintTestTask(this, view.getId());
        ptt.execute();
    }

    /**
     * Runs with the progress indicator on; errorMsg stays null when nothing fails, which is what
     * keeps the dialog hidden.
     */
    public class PrintTestTask extends RestoCommonTask {
        String errorMsg = null;
        int buttonId;
        boolean printSuccess;

        public PrintTestTask(Activity activityContext, int id) {
            super(activityContext, true);
            this.buttonId = id;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                LocalPrinterServiceExt localPrinterServiceExt = new LocalPrinterServiceExt(appContext);
                ArrayList<PrinterData> printerList = localPrinterServiceExt.getPrinterList("", false);
                if (printerList.size() > 0) {
                    ArrayList<byte[]> commands = null;
                    // Only the first printer in the list is tested; an empty list goes to the
                    // no-printer error instead.
                    PrinterData data = printerList.get(0);
                    String modelType = data.getPrinterModel();
                    // The printer's model string decides the emulation; with no emulation no
                    // commands can be built, so the test stops with an error.
                    ModelCapability.ModelType model = ModelCapability.getModel(modelType);
                    StarIoExt.Emulation emulation = ModelCapability.getEmulation(model);

                    if (emulation == null) {
                        throw new ApplicationException("Printer Emulation mode not found.");
                    }

                    int paperSizeInches = data.getPrintPaperSizeInInch();
                    // A paper size of 0 is treated as 3 inches, so a printer saved with no width
                    // gets 3-inch samples.
                    paperSizeInches = paperSizeInches == 0 ? 3 : paperSizeInches;

                    // Each of the fourteen button ids maps to one sample builder; any other id
                    // leaves commands null.
                    switch (buttonId) {
                        case R.id.btnPrint1:
                            commands = TestPrinterUtil.printReceipt_1(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint2:
                            commands = TestPrinterUtil.printReceipt_2(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint3:
                            commands = TestPrinterUtil.printReceipt_3(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint4:
                            commands = TestPrinterUtil.printReceipt_4(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint5:
                            commands = TestPrinterUtil.printReceipt_5(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint6:
                            commands = TestPrinterUtil.printReceipt_6(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint7:
                            commands = TestPrinterUtil.printReceipt_7(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint8:
                            commands = TestPrinterUtil.printReceipt_8(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint9:
                            commands = TestPrinterUtil.printReceipt_9(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint10:
                            commands = TestPrinterUtil.printReceipt_10(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint11:
                            commands = TestPrinterUtil.printReceipt_11(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint12:
                            commands = TestPrinterUtil.printReceipt_12(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint13:
                            commands = TestPrinterUtil.printReceipt_13(appContext, emulation, paperSizeInches);
                            break;
                        case R.id.btnPrint14:
                            commands = TestPrinterUtil.printReceipt_14(appContext, emulation, paperSizeInches);
                            break;
                    }

                    if (commands == null) {
                        throw new ApplicationException("Error Occured while creating print command.");
                    }

                    String printerIp = data.getPrinterIp();
                    // With a blank IP address nothing is sent and no error is raised, so the test
                    // ends without any message.
                    if (!AndroidAppUtil.isBlank(printerIp)) {
                        // One-second pauses before and after sending add about two seconds to each
                        // test.
                        Thread.sleep(1000);
                        // The printer is addressed as a port name made of "TCP:" followed by its
                        // saved IP.
                        String prinerComPort = "TCP:" + printerIp;
                        String[] statusArr = PrinterFunctions.printReceiptByDotPrinter(appContext, prinerComPort,
                                "", commands, "TestPrint");
                        Thread.sleep(1000);
                        // Element 0 of the returned array is the status and element 1 the message;
                        // anything but "Y" fails, with "Print Failed." used when the message is
                        // blank.
                        if (!"Y".equalsIgnoreCase(AppUtil.getValAtIndex(statusArr, 0))) {
                            String errMsg = AppUtil.getValAtIndex(statusArr, 1);
                            if(!AppUtil.isNotBlank(errMsg)) {
                                errMsg = "Print Failed.";
                            }
                            throw new ApplicationException(errMsg);
                        }
                        printSuccess = true;
                    }
                } else {
                    throw new ApplicationException("No Printer Setup Found. Please Search Printer first.");
                }
            } catch (Throwable th) {
                // Every failure, including those thrown above, ends here and keeps its message for
                // onPostExecute; a throwable with a null or blank message shows no dialog.
                errorMsg = th.getMessage();
                AppLoggingUtility.logError(appContext, th, " - PrintTestTask :");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Only failures that carry a message reach the user; a successful print shows nothing.
            if (AppUtil.isNotBlank(errorMsg)) {
                new POSAlertDialog().showOkDialog(PrinterTestActivity.this, errorMsg);
            }
        }
    }
}
