/*
 * Offers the after-payment receipt choices for one order: no receipt, email, print, or print plus
 * email, and, when enabled, closing the order or keeping it open. The order and paid amount come
 * in as fragment arguments read in onCreate, and every handler then works on that one OrderData.
 * Emailing calls OrderMediator on the calling thread, while printing and closing run as background
 * tasks, and the print task calls back into showPrinterSelectionDialog. Input and alert dialogs
 * report back through the listener methods, with an action code or currentDialogAction telling the
 * callback which step to continue.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CommonInputDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.PrinterSelectionDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptTask;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterSelectionCallback;

import java.util.ArrayList;

/**
 * Implements three callback interfaces so the input dialog, the print task and the alert dialog
 * can all report to this fragment; interface methods this screen does not use are left empty.
 */
public class ReceiptOptionsFragment extends Fragment implements CommonInputDialog.onUserInputListener, PrinterSelectionCallback, RestoCustomListener {
    private static final String CLASS_ID = "ReceiptOptionsFragment" + ": ";
    private static final String ARG_PARAM_OrdData = "argOrdData";
    private static final String ARG_PARAM_TotalPaidAmt = "argTtlPaidAmt";
    private static final String ARG_PARAM_PmtList = "argPmtList";

    /**
     * Parcelled order from the arguments; every click handler and the close task dereference it,
     * so the fragment must be built through newInstance with a non-null order.
     */
    OrderData orderData;
    float totalActualPaidAmt = 0;

    /**
     * Set just before an alert dialog is shown and reset to 0 once onDialogButtonClicked handles
     * the answer, so a repeated answer cannot close the order twice.
     */
    int currentDialogAction; //Values: 79 CloseOrder

    public ReceiptOptionsFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the order and paid amount into the argument Bundle so both survive the system
     * re-creating the fragment; onCreate reads them back under the same keys.
     */
    public static ReceiptOptionsFragment newInstance(OrderData orderData, float totalActualPaidAmt) {
        ReceiptOptionsFragment fragment = new ReceiptOptionsFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_PARAM_TotalPaidAmt, totalActualPaidAmt);
        args.putParcelable(ARG_PARAM_OrdData, orderData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments orderData stays null and totalActualPaidAmt stays 0.
        if (getArguments() != null) {
            orderData = getArguments().getParcelable(ARG_PARAM_OrdData);
            totalActualPaidAmt = getArguments().getFloat(ARG_PARAM_TotalPaidAmt);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receipt_options_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here rather than in onCreateView because initReceiptOptions finds
        // views through getView(), which is only set once onCreateView has returned.
        initReceiptOptions();
    }

    private void initReceiptOptions() {
        // One listener serves all four receipt choices and branches on the clicked view's id.
        View.OnClickListener clickListener = view -> {
            switch (view.getId()) {
                case R.id.chbxNoReceipt:
                    NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
                    break;
                case R.id.chbxRecptOptEmail:
                    AndroidAppUtil.hideKeyboard(getActivity());
                    // A stored email address is used straight away; if it is blank, an input
                    // dialog asks for one and the typed address comes back through
                    // onUserInputEntered with action 62.
                    if (!AppUtil.isBlankCheckNullStr(orderData.getEmailId())) {
                        orderData.setSendEmail("Y");
                        sendReceiptEmail(view);
                    } else {
                        new CommonInputDialog(getActivity(), this, true, 62, 0).showDialog("Send Receipt", orderData.getEmailId(), getString(R.string.lblEmailId), R.string.lblSend);
                    }
                    break;
                case R.id.chbxRecptOptPrint:
                    // Printing alone leaves the order's sendEmail value untouched.
                    closeOrderWithPrint(false, false, null, false);
                    break;
                case R.id.chbxRecptOptPrintEmail:
                    AndroidAppUtil.hideKeyboard(getActivity());
                    // Same as the email branch but also starts the print task; the dialog uses
                    // action 68 so onUserInputEntered knows to print as well.
                    if (!AppUtil.isBlankCheckNullStr(orderData.getEmailId())) {
                        orderData.setSendEmail("Y");
                        closeOrderWithPrint(false, false, null, false);
                        sendReceiptEmail(view);
                    } else {
                        new CommonInputDialog(getActivity(), this, true, 68, 0).showDialog("Send Receipt", orderData.getEmailId(), getString(R.string.lblEmailId), R.string.lblSend);
                    }
                    break;
            }
        };

        getView().findViewById(R.id.chbxRecptOptPrint).setOnClickListener(clickListener);
        getView().findViewById(R.id.chbxRecptOptEmail).setOnClickListener(clickListener);
        getView().findViewById(R.id.chbxRecptOptPrintEmail).setOnClickListener(clickListener);
        getView().findViewById(R.id.chbxNoReceipt).setOnClickListener(clickListener);

        // The close and keep-open buttons appear only when this config flag is on; otherwise their
        // group is hidden and no listeners are set on them.
        if (POSAppConfigsUtil.isShowPostOrderActionButtons(getActivity())) {
            getView().findViewById(R.id.groupMoreOptions).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.btnCloseOrder).setOnClickListener(view -> {
                // An expected delivery time after the end of today counts as a future order, so
                // closing it first needs a Yes from the alert, with currentDialogAction recording
                // which question is open. An order due by today's end closes at once.
                if (orderData.getExpDeliveryTime() > DateUtil.getTodaysEndTime(getActivity())) {
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOpenOrderForFuture;
                    new POSAlertDialog(this).showDialog(getActivity(), getString(R.string.msgCloseFutureOrder), getString(R.string.lblYes), getString(R.string.lblNo));
                } else {
                    new CloseOrderTask(getActivity()).executeParallelly();
                }
            });
            getView().findViewById(R.id.btnKeepOrderOpen).setOnClickListener(view -> {
                NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
            });
        } else {
            getView().findViewById(R.id.groupMoreOptions).setVisibility(View.GONE);
        }
    }

    /**
     * Starts a background PrintReceiptTask for this order's UID and id, passing the flags and
     * minus amounts through unchanged; one flag is true only when orderObjId is positive. The task
     * reports back to this fragment as its PrinterSelectionCallback.
     */
    public void closeOrderWithPrint(boolean doFinish, boolean isCounterCash,
                                    ArrayList<Float> minusAmounts, boolean bulkTenderCash) {
        PrintReceiptTask pt = new PrintReceiptTask(getActivity(),
                true, orderData.getOrdUID(), orderData.getOrderId(), 0,
                false, "", "", 0,
                (orderData.getOrderObjId() > 0), isCounterCash,
                false, minusAmounts, bulkTenderCash, "PTR",
                false, this, false, true);
        pt.executeParallelly();
    }

    @Override
    public void onUserInputEntered(String inputText, int action, int payType) {
        // The action code chosen when the dialog was opened picks the path: 62 only emails, 68
        // prints and emails, and any other code is ignored. The typed address is stored on the
        // order before sendReceiptEmail reads it.
        if (action == 62) {
            orderData.setSendEmail("Y");
            orderData.setEmailId(inputText);
            // null is passed because there is no clicked view to re-enable on this path.
            sendReceiptEmail(null);
        } else if (action == 68) {
            orderData.setSendEmail("Y");
            closeOrderWithPrint(false, false, null, false);
            orderData.setEmailId(inputText);
            sendReceiptEmail(null);
        }
    }

    /**
     * Runs the mediator call synchronously on the caller's thread; a success toast appears only
     * when setSendReceiptEmailFlag returns true, and a false result shows nothing.
     */
    private void sendReceiptEmail(View view){
        try {
            OrderMediator mediator = new OrderMediator(getActivity().getApplicationContext());
            if (mediator.setSendReceiptEmailFlag(orderData)){
                AndroidToastUtil.showToast(getActivity(), "Receipt has been sent successfully.");
            }

            if (view != null){
                // The given view is re-enabled only when no exception was thrown.
                view.setEnabled(true);
            }
        }catch(Throwable e){
            String msg = "Error occurred while sending receipt. Please try again";
            // The exception's own message replaces the generic text when it is not blank, and the
            // failure is then logged.
            if (!AndroidAppUtil.isBlank(e.getLocalizedMessage())){
                msg = e.getLocalizedMessage();
            }
            new POSAlertDialog().showOkDialog(getActivity(), msg);
            AppLoggingUtility.logError(getActivity().getApplicationContext(), e, CLASS_ID+"setSendReceiptEmailFlag ");
        }
    }

    /**
     * The direct PDF path casts the host activity to CommonActionBarActivity, so the fragment must
     * live in one or the cast throws ClassCastException.
     */
    @Override
    public void showPrinterSelectionDialog(PrintReqResponse printReqResponse){
        //A single PDF printer is printed to directly
        if (printReqResponse.getPrinterList()!=null && printReqResponse.getPrinterList().size()==1 && printReqResponse.isPdfPrinter()){
            ((CommonActionBarActivity)getActivity()).printPdf(orderData.getOrderId(), printReqResponse.getPrinterType(), printReqResponse.getOrdUID());
        }else{
            // Any other case, including a missing list or more than one printer, lets the user
            // pick from PrinterSelectionDialog with this fragment as callback.
            new PrinterSelectionDialog(printReqResponse, this).showDialog(getActivity());
        }
    }

    @Override
    public void onPrinterSelectionDialogCancelled() {}

    @Override
    public void onUserInputCancelled(int action) {}

    @Override
    public void onItemSelected(int textViewResId, int selSection, int selPos) {}

    @Override
    public void onDateTimeSelected(long selectedTimeInMillis) {}

    /**
     * Acts only when the answered dialog was the future-order question: Yes closes the order in
     * the background, No returns to the real-time screen without closing. currentDialogAction is
     * reset to 0 first either way.
     */
    @Override
    public void onDialogButtonClicked(boolean isPositiveButtonClicked) {
        if (isPositiveButtonClicked) {
            if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOpenOrderForFuture) {
                currentDialogAction = 0;
                new CloseOrderTask(getActivity()).executeParallelly();
            }
        }else{
            if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOpenOrderForFuture) {
                currentDialogAction = 0;
                NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
            }
        }
    }

    @Override
    public void onPaymentTokenCreated(String token, String errorMsg) {}

    @Override
    public void onDeliveryOptionSelected(DelAddressData selectedAddress) {}

    @Override
    public void onApplyAdhocDiscount(float discountAmt, String reason) {}

    @Override
    public void showPdfPrintSystemDialog(int printerType, String fileName, String orderUID) {}

    /**
     * Non-static inner class so it can read the fragment's orderData; the mediator call runs in
     * doInBackground and its outcome is kept in result, the inherited errorMsg and isNetworkError
     * for onPostExecute.
     */
    public class CloseOrderTask extends LocServiceCommonTask {
        boolean result = false;
        boolean isNetworkError = false;

        public CloseOrderTask(Activity callingAct){
            super(callingAct, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                OrderMediator mediator = new OrderMediator(appContext);
                // result stays false on any exception, which sends onPostExecute to the error
                // branch.
                result = mediator.closeOrder(orderData);
            }catch (ApplicationException ae){
                errorMsg= ae.getMessage();
                AppLoggingUtility.logError(appContext, ae, CLASS_ID+"setSendReceiptEmailFlag ");
                // Whether the failure was a network error is passed on to the alert dialog in
                // onPostExecute.
                isNetworkError = ae.isNetworkError();
            }catch(Throwable e) {
                errorMsg= e.getMessage();
                AppLoggingUtility.logError(appContext, e, CLASS_ID+"setSendReceiptEmailFlag ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Skips all UI work if the activity is gone or finishing, so no navigation or dialog
            // targets it.
            if (actContext!=null && !actContext.isFinishing()) {
                try {
                    super.onPostExecute(aVoid);
                    if (result) {
                        // On success the real-time screen opens; on failure the user stays here
                        // with an alert showing errorMsg, or a generic message when it is blank.
                        NavigationUtil.navigate2RealTimeActivity(actContext, null, true);
                    } else {
                        String msg = "Something went wrong. Please try again";
                        if (AppUtil.isNotBlank(errorMsg)) {
                            msg = errorMsg;
                        }
                        POSAlertDialog dg = new POSAlertDialog();
                        dg.showOkDialog(actContext, msg, isNetworkError);
                    }
                } catch (Throwable e) {
                }
            }
        }
    }
}
