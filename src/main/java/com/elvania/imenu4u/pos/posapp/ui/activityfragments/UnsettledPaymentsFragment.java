/*
 * Lists partial payments that are not yet settled and captures the ones the user selects.
 * onViewCreated loads the list from OrderMediator and shows either the list with its header and
 * settle button, or a no-data text. The settle button asks for confirmation with this fragment as
 * the dialog listener. A positive answer in onDialogButtonClicked hands the adapter's selected
 * records to CaputurePaymentTask, which captures each payment, saves its settlement status,
 * updates order tips for the captured ones and reloads the list. View fields are nulled in
 * onDestroyView, and the task checks them before it touches the screen.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.UnsettledAdapter;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;

public class UnsettledPaymentsFragment extends Fragment implements RestoCustomListener {

    /**
     * The adapter's backing list; selectAllPayments changes the selection flags on these same
     * objects before it redraws.
     */
    ArrayList<PartialPaymentData> listUnsettledPayments;
    RecyclerView rvUnsettledTrans;
    Button btnSettlePayment;
    LinearLayout layoutUnsettledHeader;
    TextView tvNoData;
    UnsettledAdapter unsettledAdapter;
    int currentDialogAction;
    ArrayList<PartialPaymentData> listselectedRecords;

    public static UnsettledPaymentsFragment newInstance() {
        UnsettledPaymentsFragment fragment = new UnsettledPaymentsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unsettled_payments, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvUnsettledTrans = (RecyclerView) view.findViewById(R.id.rvUnsettledTrans);
        btnSettlePayment = (Button) view.findViewById(R.id.btnSettlePayment);
        layoutUnsettledHeader = (LinearLayout) view.findViewById(R.id.layoutUnsettledHeader);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);

        OrderMediator orderMediator = new OrderMediator(getContext());
        listUnsettledPayments = orderMediator.getUnsettledPayments();
        // A null or empty result from the mediator shows the no-data text, hides the settle button
        // and leaves unsettledAdapter unset.
        if (listUnsettledPayments != null && listUnsettledPayments.size() > 0) {
            layoutUnsettledHeader.setVisibility(View.VISIBLE);
            rvUnsettledTrans.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            rvUnsettledTrans.addItemDecoration(
                    new DividerItemDecoration(rvUnsettledTrans.getContext(), DividerItemDecoration.VERTICAL));
            rvUnsettledTrans.setLayoutManager(new LinearLayoutManager(rvUnsettledTrans.getContext(), LinearLayoutManager.VERTICAL, false));
            setUnsettledAdapter();
            btnSettlePayment.setVisibility(View.VISIBLE);

        } else {
            rvUnsettledTrans.setVisibility(View.GONE);
            btnSettlePayment.setVisibility(View.GONE);
            layoutUnsettledHeader.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }

        btnSettlePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter decides whether any row is ready to settle; when none is, only a
                // toast appears and no dialog opens.
                if (unsettledAdapter.isRecordsAvailable2Settle()) {
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_SettlePmt;
                    String message = getResources().getString(R.string.lblPMTConfirmationMsg);
                    // This fragment is passed as the listener whose onDialogButtonClicked handles
                    // the confirmation answer.
                    new POSAlertDialog(UnsettledPaymentsFragment.this).showDialog(getActivity(), message,
                            getResources().getString(R.string.lblOk), getResources().getString(R.string.lblCancel));
                } else {
                    AndroidToastUtil.showToast(getActivity(), "Please select record to settle.");
                }
            }
        });

        CheckBox cbHeaderSelectAllTransactions = (CheckBox) view.findViewById(R.id.cbHeaderSelectAllTransactions);
        cbHeaderSelectAllTransactions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                selectAllPayments(b);
            }
        });

        view.findViewById(R.id.layoutRootUnsetPmt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideKeyboard(getActivity());
            }
        });
    }

    public void selectAllPayments(boolean val) {
        for (PartialPaymentData partialPaymentData : listUnsettledPayments) {
            // Rows already captured (status "C", set by the capture task) keep their flag, so
            // select-all and clear-all change only rows that are still open.
            if (!"C".equalsIgnoreCase(partialPaymentData.getSettlementStatus())) {
                if (val) {
                    partialPaymentData.setSelected2Settle(true);
                } else {
                    partialPaymentData.setSelected2Settle(false);
                }
            }
        }
        if (unsettledAdapter != null) {
            unsettledAdapter.notifyDataSetChanged();
        }
    }

    public void refreshAdapter() {
        // A detached fragment has no activity, so the redraw is dropped; otherwise runOnUiThread
        // runs it on the UI thread whichever thread calls, and the capture loop calls it once for
        // each captured payment.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (unsettledAdapter != null) {
                    unsettledAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The listener callbacks below have no work on this screen; only onDialogButtonClicked is
     * used.
     */
    @Override
    public void onItemSelected(int viewId, int position, int value) {

    }

    @Override
    public void onApplyAdhocDiscount(float amountOff, String discountReferenceCode) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData selectedOption) {

    }

    @Override
    public void onDateTimeSelected(long selectedTime) {

    }

    @Override
    public void onPaymentTokenCreated(String tokenId, String customerId) {

    }

    @Override
    public void onDialogButtonClicked(boolean isPositive) {
        // A negative answer does nothing; a positive one starts the capture only when at least one
        // row is selected.
        if (isPositive) {
            currentDialogAction = 0; //Reset it before processing.
            listselectedRecords = unsettledAdapter.getSelectedRecords4Settlement();
            if (listselectedRecords != null && listselectedRecords.size() > 0) {
                new CaputurePaymentTask(getActivity(), listselectedRecords).execute();
            }
        }
    }

    public void setUnsettledAdapter() {
        // Builds a fresh adapter on each call, which is how the capture task shows the reloaded
        // list.
        unsettledAdapter = new UnsettledAdapter(getContext(), listUnsettledPayments);
        rvUnsettledTrans.setAdapter(unsettledAdapter);
    }

    @Override
    public void onDestroy() {
        listUnsettledPayments = null;
        listselectedRecords = null;
        super.onDestroy();
    }

    /**
     * Views and the adapter are nulled so the capture task, which may finish after the view is
     * gone, can tell that the screen no longer exists; onPostExecute tests unsettledAdapter and
     * rvUnsettledTrans for this.
     */
    public void onDestroyView() {
        rvUnsettledTrans = null;
        btnSettlePayment = null;
        layoutUnsettledHeader = null;
        tvNoData = null;
        unsettledAdapter = null;
        super.onDestroyView();
    }

    /**
     * As an inner class it reads and writes the fragment's list and view fields and calls
     * refreshAdapter and setUnsettledAdapter directly; actContext, appContext and errorMsg are not
     * declared here and come from LocServiceCommonTask.
     */
    public class CaputurePaymentTask extends LocServiceCommonTask {
        boolean result = false;
        boolean captureFailed = false;
        /**
         * Payments captured in this run; onPostExecute updates order tips and reloads the list
         * only from these.
         */
        ArrayList<PartialPaymentData> listCaptured = new ArrayList<>();
        String errorMessage;
        OrderMediator orderMediator;
        Activity context;
        ArrayList<PartialPaymentData> listUnsettledPmt;
        LocalDeviceAuditService localDeviceAuditService;

        public CaputurePaymentTask(Activity actContext, ArrayList<PartialPaymentData> listUnsettledPmt) {
            super(actContext, true, false);
            this.context = actContext;
            this.listUnsettledPmt = listUnsettledPmt;
            orderMediator = new OrderMediator(context);
            localDeviceAuditService =
                    new LocalDeviceAuditService(UnsettledPaymentsFragment.this.getActivity());
        }

        protected Void doInBackground(Void... params) {
            for (PartialPaymentData partialPaymentData : listUnsettledPmt) {
                try {
                    // result holds this payment's outcome; after the loop it is true only if no
                    // payment failed.
                    result = orderMediator.capturePayment(partialPaymentData.getPaymentIntentId(), partialPaymentData.getAmountPaid(),
                            partialPaymentData.getOrderID(), partialPaymentData.getNumericDisplayOrdId());
                    if (result) {
                        // The captured amount is set to the full amount paid, and status "C" is
                        // what selectAllPayments skips; both are written through
                        // updatePmtSettlementStatus together with the tip amount.
                        partialPaymentData.setSettlementStatus("C");
                        partialPaymentData.setCapturedAmount(partialPaymentData.getAmountPaid());
                        orderMediator.updatePmtSettlementStatus(partialPaymentData.getPartialPmtUID(),
                                partialPaymentData.getAmountPaid(), partialPaymentData.getCapturedAmount(),
                                partialPaymentData.getTipAmount(), partialPaymentData.getSettlementStatus());
                        listCaptured.add(partialPaymentData);
                        refreshAdapter();
                    } else {
                        captureFailed = true;
                        // errorMessage here is whatever message an earlier exception in this run
                        // left, or null if none has been thrown yet.
                        String eventMessage = "Error: Order " + partialPaymentData.getNumericDisplayOrdId() + ": Error occured while capturing payment. ErrMsg:" + errorMessage + " | PmtIntentId:"+partialPaymentData.getPaymentIntentId();
                        localDeviceAuditService.createPaymentLogs(partialPaymentData.getOrderID(), eventMessage, "J");
                    }
                } catch (Throwable th) {
                    // An exception marks this payment as failed and the loop moves on.
                    captureFailed = true;
                    errorMessage = th.getMessage();
                    AppLoggingUtility.logError(appContext, th, "CaputurePaymentTask");
                }
            }
            // For example, three payments where the second throws give two captured records,
            // captureFailed true and result false, so onPostExecute both refreshes the list and
            // shows the error dialog.
            result = !captureFailed;
            return super.doInBackground(params);
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Nothing is shown if the activity is gone or finishing.
            if (actContext != null && !actContext.isFinishing()) {
                // When nothing was captured, the list is not reloaded and only the error dialog
                // below can appear.
                if (!listCaptured.isEmpty()) {
                    // One try covers the whole loop, so an exception stops the tip updates for the
                    // remaining captured payments; its message goes to errorMsg and is shown after
                    // any capture error.
                    try {
                        //Calculate tip amount and update the tip in order record
                        for (PartialPaymentData partialPaymentData : listCaptured) {
                            OrderData orderData = orderMediator.getOrderDataByOdUID(partialPaymentData.getOrdUID());
                            // A positive tipAddedBefore is subtracted from the order's tip before
                            // this payment's tip is added; for example, an order tip of 5.0,
                            // tipAddedBefore of 2.0 and a payment tip of 3.0 give 3.0 + 3.0 = 6.0,
                            // while with tipAddedBefore 0 the same order gives 8.0.
                            float alreadyAddedTip = 0;
                            if (partialPaymentData.getTipAddedBefore() > 0) {
                                alreadyAddedTip = orderData.getTipAmount() - partialPaymentData.getTipAddedBefore();
                            } else {
                                alreadyAddedTip = orderData.getTipAmount();
                            }
                            float tip = alreadyAddedTip + partialPaymentData.getTipAmount();
                            orderMediator.applyTip(partialPaymentData.getOrdUID(), tip, "N");
                        }
                    } catch (Throwable th) {
                        errorMsg = th.getMessage();
                        AppLoggingUtility.logError(actContext, th, "CaputurePaymentTask : addTip");
                    }
                    // The success toast appears only when every selected payment was captured.
                    if (result) {
                        AndroidToastUtil.showToast(actContext, "Payment settlement done successfully...");
                    }
                    listUnsettledPayments = orderMediator.getUnsettledPayments();
                    // The adapter is rebuilt only if it still exists and rows remain; otherwise
                    // the empty state is shown while the views exist.
                    if (unsettledAdapter != null && !listUnsettledPayments.isEmpty()) {
                        setUnsettledAdapter();
                    } else if (rvUnsettledTrans != null) {
                        rvUnsettledTrans.setVisibility(View.GONE);
                        btnSettlePayment.setVisibility(View.GONE);
                        layoutUnsettledHeader.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }
                // A failed capture and a tip-update error each raise their own dialog, so both can
                // appear one after the other.
                if (!result) {
                    // The capture error is kept in errorMessage.
                    new POSAlertDialog().showOkDialog(actContext, !AppUtil.isBlank(errorMessage) ? errorMessage :
                            "Error occurred while capturing payment. Please try again...", false);
                }
                if (!AppUtil.isBlank(errorMsg)) {
                    new POSAlertDialog().showOkDialog(actContext, errorMsg, false);
                }
            }
        }
    }
}
