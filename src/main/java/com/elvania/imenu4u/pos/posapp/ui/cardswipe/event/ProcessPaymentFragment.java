/*
 * Runs one card-present payment for the current order through the Stripe Terminal SDK and shows
 * each step in an event list and on the customer-facing display. A factory puts the partial
 * payment and the keepOrderOpen flag into the arguments. onViewCreated then starts the chain:
 * create a payment intent, collect a payment method, process it, capture it through OrderMediator
 * when the settlement mode is "I", and finally record the partial payment in a background task.
 * Most SDK callbacks first check whether the fragment has been destroyed, and several of them
 * cancel the intent instead of continuing. The shared flags isPaymentProcessingInProgress,
 * isCreatePmtIntentReqInProgress and viewModel.collectTask decide whether the back button waits,
 * cancels the pending collect task, or cancels the intent.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.mediators.AppMediator;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.synclient.service.CFIncomingCommandProcessor;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.CardSwipePaymentActivity;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.NavigationListener;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.vo.Event;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.callable.PaymentMethodCallback;
import com.stripe.stripeterminal.external.models.CardPresentDetails;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.PaymentIntentParameters;
import com.stripe.stripeterminal.external.models.PaymentIntentStatus;
import com.stripe.stripeterminal.external.models.PaymentMethod;
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.TerminalException;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Several paths cast the host activity to NavigationListener, and one casts it to
 * CardSwipePaymentActivity, so the host must be of those types. Completion and cancellation are
 * reported to the host through that listener. Reader prompts arrive through the public
 * onRequestReaderDisplayMessage and onRequestReaderInput methods, and the inherited
 * currentDialogAction and onDialogButtonClicked carry the Retry/Cancel dialog result back here.
 */
public class ProcessPaymentFragment extends CommonFragment {
    public static final String TAG = "com.stripe.example.fragment.event.EventFragment";

    /**
     * Argument keys. Both factories always set both booleans, so exactly one of REQUEST_PAYMENT
     * and READ_REUSABLE_CARD is true, and onViewCreated checks REQUEST_PAYMENT first.
     */
    private static final String REQUEST_PAYMENT = "com.stripe.example.fragment.event.EventFragment.request_payment";
    private static final String READ_REUSABLE_CARD = "com.stripe.example.fragment.event.EventFragment.read_reusable_card";
    private static final String AMOUNT = "com.stripe.example.fragment.event.EventFragment.amount";
    private static final String CURRENCY = "com.stripe.example.fragment.event.EventFragment.currency";

    /**
     * Captured in onCreate. SDK callbacks read it to post UI work and treat a null referent as a
     * screen that is gone, without touching the fragment's own activity.
     */
    private WeakReference<FragmentActivity> activityRef;
    /**
     * Holds the progress-bar LiveData, the event list and collectTask. collectTask is the
     * cancelable handle of the running collect or read-reusable-card operation; null means there
     * is nothing to cancel, which steers onBackPressed and onDestroyView.
     */
    private EventViewModel viewModel;
    private RecyclerView eventRecyclerView;
    private EventAdapter adapter;
    /**
     * Created in onCreate and used by every callback, including ones that fire after the view is
     * gone, so audit logging keeps working while cancellations finish.
     */
    LocalDeviceAuditService auditService;


    ProgressBar progressBar;
    /**
     * Set only when createPaymentIntentCallback succeeds and stays null until then. It is reused
     * by the retry dialog, the back-press cancel path, onResume's restart of collection and the
     * reader message events.
     */
    private PaymentIntent paymentIntent;
    /**
     * Loaded once in onCreate and used mainly for ids in audit logs. proceedPayment reads the
     * current order again before saving the payment.
     */
    OrderData orderData;
    boolean keepOrderOpen;
    /**
     * Comes from the arguments and is updated as the flow advances: authorized amount, settlement
     * status, captured amount, card last 4 and brand, intent id and order ids. The background task
     * then sends it as is.
     */
    PartialPaymentData partialPaymentData;
    /**
     * Name of the previous reader display message. onRequestReaderDisplayMessage uses it to drop a
     * REMOVE_CARD that directly follows another REMOVE_CARD.
     */
    String lastReaderDispName;
    /**
     * True from the create-intent request until its callback returns. Together with
     * createPaymentIntentRequestTime it makes onBackPressed ignore presses for the first 20
     * seconds of that request.
     */
    boolean isCreatePmtIntentReqInProgress = false;
    long createPaymentIntentRequestTime = 0;
    /**
     * Set when processPayment is sent or the reader asks to remove the card. Cleared on process
     * failure, on a restart of the flow and when the partial payment task ends. While true, the
     * back button only shows a wait message.
     */
    boolean isPaymentProcessingInProgress = false;
    /**
     * Builds a fragment that reads a reusable card instead of taking a payment; onViewCreated sees
     * REQUEST_PAYMENT false and starts readReusableCard.
     */
    public static ProcessPaymentFragment readReusableCard() {
        ProcessPaymentFragment fragment = new ProcessPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(READ_REUSABLE_CARD, true);
        bundle.putBoolean(REQUEST_PAYMENT, false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a payment fragment. The Parcelable partialPaymentData and keepOrderOpen are read back
     * in onCreate under these same literal keys.
     */
    public static ProcessPaymentFragment requestPayment(PartialPaymentData partialPaymentData, boolean keepOrderOpen) {
        ProcessPaymentFragment fragment = new ProcessPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(REQUEST_PAYMENT, true);
        bundle.putBoolean(READ_REUSABLE_CARD, false);
        bundle.putBoolean("keepOrderOpen", keepOrderOpen);
        bundle.putParcelable("partialPaymentData", partialPaymentData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Result of terminal.processPayment. On success it either captures immediately (settlement
     * mode "I") or passes the authorized intent straight to proceedPayment. On failure it picks a
     * recovery from the status of the intent carried by the exception.
     */
    private final PaymentIntentCallback processPaymentCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(@NonNull PaymentIntent paymentIntent) {
            // If the screen was closed while the reader processed, the authorized intent is
            // cancelled instead of being recorded, and cancelPaymentIntentCallback then reports
            // the cancellation to the host.
            if (isFragmentDestroyed()) {
                auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Payment Authorized. But Cancelling payment intent because screen closed. PmtIntId:" + paymentIntent.getId(), "P");
                Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                return;
            }

            // addEvent keeps messages equal to lblProcessingPayment out of the on-screen list, so
            // this step only reaches the customer-facing display and the audit log.
            addEvent(paymentIntent, getString(R.string.lblProcessingPayment), "terminal.processPayment", true);
            showProgressbar(true);

            // "A" is set as soon as the reader authorizes. It becomes "C" only once a capture is
            // confirmed, either by OrderMediator or by the retrieved intent's SUCCEEDED status.
            partialPaymentData.setSettlementStatus("A");
            if ("I".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity().getApplicationContext()).getSettlementMode())) {
                boolean isCaptureSuccess = false;

                try {
                    // The capture runs synchronously on this callback's thread. An
                    // ApplicationException is only logged and leaves isCaptureSuccess false, which
                    // sends control to the retrieve-and-check branch below.
                    OrderMediator orderMediator = new OrderMediator(getActivity());
                    isCaptureSuccess = orderMediator.capturePayment(paymentIntent.getId(), partialPaymentData.getAmountPaid(), orderData.getOrderId(), orderData.getDisplayOrderId());
                } catch (ApplicationException appEx) {
                    auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": Error occured while capturing payment. ErrMsg:" + appEx.getMessage() + getScreenStatusMsg() +" | PmtIntentId:" + paymentIntent.getId(), "J");
                }

                // Checked again because the capture call can take long enough for the user to
                // leave the screen in the meantime.
                if (isFragmentDestroyed()) {
                    auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Payment Captured. But Cancelling payment intent because screen closed. PmtIntId:" + paymentIntent.getId(), "P");
                    Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                } else if (isCaptureSuccess) {
                    partialPaymentData.setSettlementStatus("C");
                    partialPaymentData.setCapturedAmount(partialPaymentData.getAmountPaid());

                    // Card details come from the first charge only, and only when it has
                    // card-present details; otherwise the card number and type on
                    // partialPaymentData stay unchanged.
                    if (paymentIntent.getCharges().size() > 0) {
                        CardPresentDetails cardPresentDetails = paymentIntent.getCharges().get(0).getPaymentMethodDetails().getCardPresentDetails();
                        if (cardPresentDetails != null) {
                            partialPaymentData.setCardNoWithLast4Digit(cardPresentDetails.getLast4());
                            partialPaymentData.setCardType(cardPresentDetails.getBrand());
                        }
                    }

                    addEvent(paymentIntent, getString(R.string.lblPaymentCompleted), "backend.capturePaymentIntent", true);
                    showProgressbar(false);
                    // Posted to the UI thread because proceedPayment starts a task and the
                    // completion path touches the activity.
                    getActivity().runOnUiThread(() -> proceedPayment(paymentIntent.getId()));
                } else {
                    // The capture reported failure, so the intent is fetched again by its client
                    // secret. It may still have reached SUCCEEDED, in which case the payment is
                    // treated as completed rather than cancelled.
                    Terminal.getInstance().retrievePaymentIntent(paymentIntent.getClientSecret(), new PaymentIntentCallback() {
                        @Override
                        public void onSuccess(@NotNull PaymentIntent indPaymentIntent) {
                            if (isFragmentDestroyed()) {
                                auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": retrievePaymentIntent : Cancelling payment intent because screen closed. PmtIntId:" + indPaymentIntent.getId(), "P");
                                Terminal.getInstance().cancelPaymentIntent(indPaymentIntent, cancelPaymentIntentCallback);
                                return;
                            }

                            // For example, a capture call that failed on the network but succeeded
                            // on the server shows SUCCEEDED here and continues to proceedPayment.
                            // Any other status is cancelled and the flow restarts.
                            if (indPaymentIntent.getStatus() == PaymentIntentStatus.SUCCEEDED) {
                                partialPaymentData.setSettlementStatus("C");
                                partialPaymentData.setCapturedAmount(partialPaymentData.getAmountPaid());
                                addEvent(indPaymentIntent, getString(R.string.lblPaymentCompleted), "backend.capturePaymentIntent", true);
                                showProgressbar(false);
                                getActivity().runOnUiThread(() -> proceedPayment(indPaymentIntent.getId()));
                            } else {
                                // This cancel uses its own callback rather than
                                // cancelPaymentIntentCallback, so the host is not told to leave
                                // the screen while startPaymentFlow(true) below creates a fresh
                                // intent.
                                auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": Cancelling payment intent because capture payment failed. PmtIntentId: " + indPaymentIntent.getId() + getScreenStatusMsg(), "P");
                                Terminal.getInstance().cancelPaymentIntent(indPaymentIntent, new PaymentIntentCallback() {
                                    @Override
                                    public void onSuccess(@NotNull PaymentIntent cancelledIntent) {
                                        auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": payment intent cancelled. PmtIntentId: " + cancelledIntent.getId() + getScreenStatusMsg(), "P");
                                    }

                                    @Override
                                    public void onFailure(@NotNull TerminalException e) {
                                        auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": payment intent cancellation failed. PmtIntentId: " + indPaymentIntent.getId() + getScreenStatusMsg(), "J");
                                    }
                                });

                                addEvent(indPaymentIntent, getString(R.string.msgPmtProcessingErrMsg), "", true, false, false);
                                // retrying=true adds the retriedPayment=Y metadata and changes the
                                // customer-facing text to "Initiating payment again."
                                startPaymentFlow(true);
                            }
                        }

                        @Override
                        public void onFailure(@NotNull TerminalException e) {
                            // The status could not be read, so the original intent from
                            // processPayment is cancelled and a new payment flow begins, unless
                            // the screen has closed.
                            auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": Error occurred while retrieving payment intent so cancelling it. PmtIntentId: " + paymentIntent.getId() + getScreenStatusMsg(), "J");
                            Terminal.getInstance().cancelPaymentIntent(paymentIntent, new PaymentIntentCallback() {
                                @Override
                                public void onSuccess(@NotNull PaymentIntent indPaymentIntent) {
                                    auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": payment intent cancelled. PmtIntentId: " + indPaymentIntent.getId() + getScreenStatusMsg(), "J");
                                }

                                @Override
                                public void onFailure(@NotNull TerminalException e) {
                                    auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": payment intent cancellation failed. PmtIntentId: " + paymentIntent.getId() + getScreenStatusMsg(), "J");
                                }
                            });

                            if (isFragmentDestroyed()) return;

                            addEvent(paymentIntent, getString(R.string.msgPmtProcessingErrMsg), "", true, false, false);
                            startPaymentFlow(true);
                        }
                    });
                }
            } else {
                // Settlement mode other than "I": the intent stays authorized only, with status
                // "A", and proceedPayment records it.
                if (isFragmentDestroyed()) {
                    auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Payment Authorized. But Cancelling payment intent because screen closed. PmtIntId:" + paymentIntent.getId(), "J");
                    Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                } else {
                    getActivity().runOnUiThread(() -> proceedPayment(paymentIntent.getId()));
                }
            }
        }

        @Override
        public void onFailure(@NotNull TerminalException e) {
            // Clears isPaymentProcessingInProgress before choosing a recovery, so the back button
            // works again while the user decides.
            auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": processPaymentCallback: " + e.getErrorMessage() + ", ErrCode: " + e.getErrorCode() + getScreenStatusMsg(), "J");
            showProgressbar(false);

            final FragmentActivity activity = activityRef.get();
            isPaymentProcessingInProgress = false;

            if (AndroidAppUtil.isActivityDestroyed(activity)) {
                return;
            }

            // With no intent in the exception, the user gets a Retry/Cancel dialog.
            // REQUIRES_CONFIRMATION reprocesses the same intent at once. REQUIRES_PAYMENT_METHOD
            // asks for the card again. Any other status ends in a reported failure.
            if (e.getPaymentIntent() == null) {
                if (!AndroidAppUtil.isActivityDestroyed(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDialogButtonClicked reads this action. Retry calls processPayment
                            // with the stored paymentIntent field, and Cancel cancels that intent
                            // or leaves the screen when none exists.
                            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_RetryProcessPayment;
                            POSAlertDialog dialog = new POSAlertDialog(ProcessPaymentFragment.this);
                            dialog.showDialog(activity, e.getErrorMessage(), "Retry", "Cancel");
                            //Update customer facing screen message indicating Retry
                            CustomerFacingMediator customerFacingMediator = new CustomerFacingMediator(appContext);
                            customerFacingMediator.sendPaymentEventToCFFrontFacing("~PAYMENT ERROR: " + e.getErrorMessage(), "", true ,false);
                        }
                    });
                } else {

                    CFIncomingCommandProcessor.setCurrInProgressPmtStartedTime(0);
                    addEvent(null, e.getErrorMessage() + ". ", "terminal.processPaymentCallback", true, false, false);
                }

                auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": " + e.getErrorMessage() + ". PmtIntent getting null." + getScreenStatusMsg(), "J");
            } else if (e.getPaymentIntent().getStatus() == PaymentIntentStatus.REQUIRES_CONFIRMATION) {
                // Reprocesses the intent carried by the exception right away without asking the
                // user; processPayment sets the in-progress flag again.
                addEvent(e.getPaymentIntent(), "PAYMENT ERROR: " + e.getErrorMessage() + ". Retrying again", "terminal.processPaymentCallback", true, false, false);
                showProgressbar(true);
                processPayment(e.getPaymentIntent());
            } else if (e.getPaymentIntent().getStatus() == PaymentIntentStatus.REQUIRES_PAYMENT_METHOD) {
                addEvent(e.getPaymentIntent(), "PAYMENT ERROR: " + e.getErrorMessage() + ". Please try again", "terminal.processPaymentCallback", true, false, false);
                // Goes back to card collection with the same intent, which also stores a new
                // collectTask so the back button can cancel it.
                collectPaymentMethod(e.getPaymentIntent());
            } else {
                // Resets the shared payment start time so the rest of the app no longer sees a
                // payment in progress.
                CFIncomingCommandProcessor.setCurrInProgressPmtStartedTime(0);
                ProcessPaymentFragment.this.onFailure(e);
                showProgressbar(false);
                //Update customer facing screen message
                CustomerFacingMediator customerFacingMediator = new CustomerFacingMediator(appContext);
                customerFacingMediator.sendPaymentEventToCFFrontFacing("~PAYMENT ERROR: " + e.getErrorMessage(), "", true ,false);
            }
        }
    };

    /**
     * Shared by every cancel path that ends the screen. Both success and failure call
     * onCancelCollectPaymentMethod on the host, so the host navigates away whether or not the
     * cancel worked.
     */
    private final PaymentIntentCallback cancelPaymentIntentCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(@NotNull PaymentIntent paymentIntent) {
            addEvent(paymentIntent, "Transaction Canceled", "terminal.cancelPaymentIntent", false);
            showProgressbar(false);

            final FragmentActivity activity = activityRef.get();
            if (activity instanceof NavigationListener) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((NavigationListener) activity).onCancelCollectPaymentMethod();
                    }
                });
            }

            auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Payment Intent " + paymentIntent.getId() + " cancelled." + getScreenStatusMsg(), "J");
        }

        @Override
        public void onFailure(@NotNull TerminalException e) {
            ProcessPaymentFragment.this.onFailure(e);
            showProgressbar(false);

            final FragmentActivity activity = activityRef.get();
            if (activity instanceof NavigationListener) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((NavigationListener) activity).onCancelCollectPaymentMethod();
                    }
                });
            }
            auditService.createPaymentLogs(orderData.getOrderId(), "Err: Order " + orderData.getDisplayOrderIdToShow() + ": Error while cancelling payment intent. " + e.getErrorMessage() + getScreenStatusMsg(), "J");
        }
    };


    /**
     * Fires once the card is presented. It moves straight on to processPayment and then drops
     * collectTask, because there is no longer a collection to cancel.
     */
    private final PaymentIntentCallback collectPaymentMethodCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(@NotNull PaymentIntent paymentIntent) {
            addEvent(paymentIntent, getString(R.string.lblProcessingYourPayment), "terminal.collectPaymentMethod", true);
            showProgressbar(true);
            // Marks the payment flow as running; onDestroy sets it back to false.
            new AppMediator(appContext).setPaymentProcessFlowRunning(true);
            // Only logged here; processPayment then sees the destroyed fragment and returns
            // without sending the intent to the reader.
            if (isFragmentDestroyed()) {
                auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Payment method collected. But Payment screen closed.", "P");
            }
            processPayment(paymentIntent);
            viewModel.collectTask = null;
        }

        @Override
        public void onFailure(@NotNull TerminalException e) {
            ProcessPaymentFragment.this.onFailure(e);
            showProgressbar(false);
            auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": collectPaymentMethodCallback: " + e.getErrorMessage() + " | ErrCode: " + e.getErrorCode() + " | Type: " + e.getErrorCode() + getScreenStatusMsg(), "J");
            // A lost reader connection asks the card-swipe activity to search for a reader. Any
            // throwable from that call, including a failed cast, is recorded in Crashlytics
            // instead of propagating.
            TerminalException.TerminalErrorCode errCode = e.getErrorCode();
            if (errCode != null && errCode == TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER) {
                if (!isFragmentDestroyed()) {
                    try {
                        ((CardSwipePaymentActivity) getActivity()).searchReaderIfNotConnectedWhilePayment();
                    } catch (Throwable t) {
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                }
            }
        }
    };

    /**
     * Stores the new intent in the paymentIntent field before anything else uses it, then starts
     * card collection. The in-progress flag is cleared last, after collectPaymentMethod has stored
     * its task.
     */
    private final PaymentIntentCallback createPaymentIntentCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(@NotNull PaymentIntent paymentIntent) {
            showProgressbar(false);
            ProcessPaymentFragment.this.paymentIntent = paymentIntent;
            addEvent(paymentIntent, getString(R.string.lblPaymentProcessStarted), "terminal.createPaymentIntent", false);
            collectPaymentMethod(paymentIntent);
            auditService.createPaymentLogs(orderData.getOrderId(), "Payment intent " + paymentIntent.getId() + " created."  + getScreenStatusMsg(), "P");
            isCreatePmtIntentReqInProgress = false;
        }

        @Override
        public void onFailure(@NotNull TerminalException e) {
            // Cleared first, so a failed create never keeps the back button blocked for the
            // 20-second window.
            isCreatePmtIntentReqInProgress = false;
            ProcessPaymentFragment.this.onFailure(e);
            showProgressbar(false);

            auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": createPaymentIntentCallback: " + e.getErrorMessage() + ", ErrCode: " + e.getErrorCode() + getScreenStatusMsg(), "P");
        }
    };

    private final PaymentMethodCallback reusablePaymentMethodCallback = new PaymentMethodCallback() {
        @Override
        public void onSuccess(@NotNull PaymentMethod paymentMethod) {
            addEvent(null, "Created PaymentMethod: ${paymentMethod.id}", "tminal.readReusableCarder", false);
        }

        @Override
        public void onFailure(@NotNull TerminalException e) {
            ProcessPaymentFragment.this.onFailure(e);
        }
    };

    /**
     * Records the start time on CFIncomingCommandProcessor and blocks the back button before
     * handing the intent to the reader. Failure and completion paths reset both.
     */
    private void processPayment(PaymentIntent paymentIntent) {
        if (isFragmentDestroyed()) {
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Payment intent processing cancelled because screen closed. PmtIntentId: " + paymentIntent.getId(), "P");
            return;
        }
        CFIncomingCommandProcessor.setCurrInProgressPmtStartedTime(new Date().getTime());
        isPaymentProcessingInProgress = true;
        Terminal.getInstance().processPayment(paymentIntent, processPaymentCallback);
    }

    /**
     * Resets the shared start time to 0, because collection waiting for a card does not count as
     * processing. The returned cancelable goes to viewModel.collectTask for back press,
     * onDestroyView and the reader-setup broadcast.
     */
    private void collectPaymentMethod(PaymentIntent paymentIntent) {
        if (isFragmentDestroyed()) {
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Collect Payment Method cancelled because screen is closed. PmtIntentId: " + paymentIntent.getId(), "P");
            return;
        }
        CFIncomingCommandProcessor.setCurrInProgressPmtStartedTime(0);
        viewModel.collectTask = Terminal.getInstance().collectPaymentMethod(paymentIntent, collectPaymentMethodCallback);
    }

    /**
     * Reads the arguments and the current order, and stamps the payment with the current time in
     * milliseconds as its global unique id. It also records the order UID as the in-progress
     * card-swipe order, which onDestroyView clears.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(getActivity());
        // Scoped to this fragment, so collectTask and the event list survive a configuration
        // change together with the guard on savedInstanceState in onViewCreated.
        viewModel = ViewModelProviders.of(this).get(EventViewModel.class);

        partialPaymentData = getArguments().getParcelable("partialPaymentData");
        keepOrderOpen = getArguments().getBoolean("keepOrderOpen");
        orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
        partialPaymentData.setGlobalPmtUniqueId(new Date().getTime());

        auditService = new LocalDeviceAuditService(getActivity().getApplicationContext());
        LocalAppService localAppService = new LocalAppService(getActivity());
        localAppService.setOrderId4InProgressCardSwipePayment(orderData.getOrdUID());
    }

    /**
     * Builds the intent parameters (metadata, cent amount, fixed "usd" currency, description,
     * optional statement descriptor and receipt email), updates the customer-facing display and
     * asks the terminal to create the intent. Every call creates a new intent.
     */
    private void startPaymentFlow(boolean retrying) {
        // Reset because this is also the retry entry point after a failed capture, where the flag
        // may still be set.
        isPaymentProcessingInProgress = false;
        Map<String, String> mmap = new HashMap<>();
        mmap.put("LoggedInUserName", RestoAppCache.getAppConfig(getActivity()).getUserName());
        mmap.put("LoggedInPersonId", "" + RestoAppCache.getAppConfig(getActivity()).getCurrentLoginPersonId());
        mmap.put("Display OrderId", String.valueOf(orderData.getDisplayOrderIdToShow()));
        mmap.put("Server OrderId", String.valueOf(orderData.getOrderId()));
        mmap.put("ordUID", String.valueOf(orderData.getOrdUID()));

        // The phone number goes into the intent metadata only in masked form; blank phone numbers
        // and names are left out entirely.
        if(AppUtil.isNotBlank(orderData.getPhoneNumber()))
            mmap.put("Customer PhNo", AndroidAppUtil.maskStringByXXXX(orderData.getPhoneNumber()));
        if(AppUtil.isNotBlank(orderData.getCustomerName()))
            mmap.put("Customer Name", orderData.getCustomerName());

        // The serial number is added only when a reader is connected at this moment.
        Reader reader = Terminal.getInstance().getConnectedReader();
        if(reader != null){
            mmap.put("Terminal Serial Number", reader.getSerialNumber());
        }

        mmap.put("Total Bill", AppUtil.formatWithCurrency(orderData.getTotalBill(),  RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        mmap.put("Tip", AppUtil.formatWithCurrency(partialPaymentData.getTipAmount(),  RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));

        DateFormat df = DateUtil.getDateTimeFormatterWithMillisecond(getActivity());
        mmap.put("Transaction Started Time", df.format(new Date()));

        mmap.put("Order Date", DateUtil.getDateTimeStr(getActivity(), orderData.getOrderTime()));
        // The label depends only on whether orderObjId is zero or negative versus positive.
        mmap.put("Payment Type Info", orderData.getOrderObjId() <= 0 ? "iMenu4u- Terminal Payment" : "POS- Terminal Payment");
        mmap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(getActivity()).getSelectedRestoId()));
        mmap.put("appVersion", AndroidAppUtil.getAppVersionName(getActivity()));
        if (retrying) {
            mmap.put("retriedPayment", "Y");
        }

        partialPaymentData.setAuthorizedAmount(AndroidAppUtil.roundDecimalNumber(partialPaymentData.getAmountPaid()));

        // Amount goes to the terminal in cents, rounded to the nearest cent, and the authorized
        // amount is rounded to two decimals first; for example 12.345 rounds to 12.35 and
        // becomes 1235.
        PaymentIntentParameters.Builder builder = new PaymentIntentParameters.Builder()
                .setAmount((int) Math.round(partialPaymentData.getAuthorizedAmount() * 100))
                .setCurrency("usd")
                .setDescription("Charged for " + RestoAppCache.getAppState(getActivity()).getSelectedRestoName() + " - Terminal")
                .setMetadata(mmap)
                ;

        // A blank descriptor, which getStatementDescriptor returns for a blank restaurant name,
        // leaves the SDK default in place.
        String stmtDescriptor = getStatementDescriptor();
        if (!AppUtil.isBlankCheckNullStr(stmtDescriptor)) {
            builder.setStatementDescriptor(stmtDescriptor);
        }

        if (!AppUtil.isBlankCheckNullStr(orderData.getEmailId())) {
            builder.setReceiptEmail(orderData.getEmailId());
        }

        auditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Payment flow started. " + getScreenStatusMsg());
        //Update customer facing
        CustomerFacingMediator customerFacingMediator = new CustomerFacingMediator(appContext);
        customerFacingMediator.sendPaymentEventToCFFrontFacing((retrying ? "Initiating payment again." : "Starting payment flow"), "", false ,false);

        showProgressbar(true);
        addEvent(null, "Starting payment process", "", false);
        // The time is taken just before the request so onBackPressed can measure the 20-second
        // guard from it.
        createPaymentIntentRequestTime = new Date().getTime();
        isCreatePmtIntentReqInProgress = true;
        Terminal.getInstance().createPaymentIntent(builder.build(), createPaymentIntentCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event, container, false);
    }

    /**
     * Fills the amount, tip and fee labels, wires the event list and progress bar to the view
     * model, and starts the payment only on a fresh creation. A recreated view reuses the view
     * model instead of creating a second intent.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        eventRecyclerView = view.findViewById(R.id.event_recycler_view);

        TextView tvPaymentAmt = view.findViewById(R.id.tvPaymentAmt);
        tvPaymentAmt.setText(AppUtil.formatWithCurrency(partialPaymentData.getAmountPaid(),  RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));

        if(partialPaymentData.getTipAmount() > 0){
            // The percent is measured against the amount before tip. For example, tip 2.00 with
            // amountPaid 12.00 gives 2 / (12 - 2) * 100 = 20, shown as "(20%) Tip is included".
            String tipPercent = AppUtil.formatNumber(((partialPaymentData.getTipAmount() / (partialPaymentData.getAmountPaid() - partialPaymentData.getTipAmount()))*100));
            view.findViewById(R.id.tvLblTipAmt).setVisibility(View.VISIBLE);
            TextView tvLblTipAmt = view.findViewById(R.id.tvLblTipAmt);
            tvLblTipAmt.setText(AppUtil.formatWithCurrency(partialPaymentData.getTipAmount(),  RestoAppCache.getAppConfig(getActivity()).getCurrencyType()) + " ("+ tipPercent + "%) Tip is included");
        }

        // The card convenience fee line appears only when getCardConvFeeFrom() is "C".
        if("C".equals( RestoAppCache.getAppConfig(getActivity()).getCardConvFeeFrom())){
            view.findViewById(R.id.tvLblCCChargeAmt).setVisibility(View.VISIBLE);
            TextView tvLblCCFees = view.findViewById(R.id.tvLblCCChargeAmt);
            tvLblCCFees.setText(AppUtil.formatWithCurrency(partialPaymentData.getCardConvFees(),  RestoAppCache.getAppConfig(getActivity()).getCurrencyType()) + " Card Convenience Fee added");
        }


        eventRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        eventRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        adapter = new EventAdapter();
        eventRecyclerView.setAdapter(adapter);

        CustomerFacingMediator customerFacingMediator = new CustomerFacingMediator(getActivity().getApplicationContext());
        customerFacingMediator.sendMessageToCFFrontFacing("0007");

        progressBar = view.findViewById(R.id.pbPayment);

        // Callbacks change visibility only through this LiveData via showProgressbar, so the view
        // is touched on the main thread and only while the view lifecycle is active.
        viewModel.ldShowProgressBar.observe(getViewLifecycleOwner(), isToShow -> {
            if (progressBar != null) {
                progressBar.setVisibility(isToShow ? View.VISIBLE : View.GONE);
            }
        });

        // Scrolling is posted so it runs after the adapter has laid out the new rows, keeping the
        // newest event in view.
        viewModel.events.observe(getViewLifecycleOwner(), events -> {
            adapter.updateEvents(events);
            if (adapter.getItemCount() > 0) {
                eventRecyclerView.post(() -> eventRecyclerView.smoothScrollToPosition(adapter.getItemCount() - 1));
            }
        });

        // savedInstanceState is non-null only on recreation, and then no new payment or card read
        // is started.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.getBoolean(REQUEST_PAYMENT)) {
                    startPaymentFlow(false);
                } else if (bundle.getBoolean(READ_REUSABLE_CARD)) {
                    // The read-reusable-card operation is stored like a collect task, so back
                    // press and onDestroyView cancel it the same way.
                    viewModel.collectTask = Terminal.getInstance().readReusableCard(ReadReusableCardParameters.Companion.getNULL(), reusablePaymentMethodCallback);

                }
            }
        }

        // Registered with the view and unregistered in onDestroyView, so the reader-setup
        // broadcast is only handled while the view exists.
        registerBroadcastReceiver();
    }

    /**
     * SDK callbacks can arrive off the main thread, so the LiveData update is posted to the UI
     * thread. If the activity has been collected, nothing happens.
     */
    private void showProgressbar(final boolean isVisible) {
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(() -> viewModel.ldShowProgressBar.setValue(isVisible));
        }
    }

    /**
     * Short form: never forces the customer-facing display and never beeps.
     */
    private void addEvent(PaymentIntent paymentIntent, final String message, String methodName, final boolean isError) {
        addEvent(paymentIntent, message, methodName,false, isError, false);
    }

    /**
     * The on-screen list, beep and customer-facing message are sent only while the activity is
     * alive and the fragment is not destroyed. The audit log is always written: as a payment log
     * with an "Error:" prefix when isError is true, otherwise as a debug log.
     */
    private void addEvent(PaymentIntent paymentIntent, final String message, String methodName, final boolean isError, boolean forceCustomerFacing, boolean doPlayBeepSound) {
        final FragmentActivity activity = activityRef.get();
        if (activity != null && !isFragmentDestroyed()) {
            if(!AndroidAppUtil.getString(activity, R.string.lblProcessingPayment).equalsIgnoreCase(message)) {
                activity.runOnUiThread(() -> viewModel.addEvent(new Event(message, methodName, isError,false)));
            }
            if (doPlayBeepSound) {
                POSAndroidAppUtil.playBeepSound(getActivity());
            }

            CustomerFacingMediator customerFacingMediator = new CustomerFacingMediator(appContext);
            customerFacingMediator.sendPaymentEventToCFFrontFacing(message, methodName, isError, forceCustomerFacing);
        }

        String pmtId = paymentIntent != null ? ", PmtIntentId: " + paymentIntent.getId() : "";
        if(isError) {
            auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " + orderData.getDisplayOrderIdToShow() + ": " + message + ". Method:" + methodName + pmtId + getScreenStatusMsg(), "J");
        } else {
            auditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": " + message + ". Method:" + methodName + pmtId + getScreenStatusMsg());
        }
    }

    /**
     * Appended to audit messages so entries written after the screen closed can be told apart.
     */
    private String getScreenStatusMsg() {
        String reason = "";
        if (isFragmentDestroyed()) {
            reason = " | PAYMENT SCREEN STATUS: CLOSED";
        }
        return reason;
    }

    /**
     * Uses the error code's name as the method label, logs the message as an error event and
     * records the exception in Crashlytics. It does not change any flow flags.
     */
    private void onFailure(TerminalException exception) {
        addEvent(exception.getPaymentIntent(), exception.getErrorMessage(), exception.getErrorCode().toString(), true, false, false);
        FirebaseCrashlytics.getInstance().recordException(exception);
    }


    /**
     * Reads the current order again so the saved order id and UID match the stored order. It sets
     * settlement "CS", the intent id and single-space placeholders for the unused text fields,
     * then starts the background save.
     */
    private void proceedPayment(String paymentIntentId) {
        OrderData orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
        partialPaymentData.setOrderID(orderData.getOrderId());
        partialPaymentData.setOrdUID(orderData.getOrdUID());

        partialPaymentData.setPaymentSettlement("CS");
        partialPaymentData.setPaymentIntentId(paymentIntentId);
        partialPaymentData.setTag(" ");
        partialPaymentData.setCheque(" ");
        partialPaymentData.setIdentityCardNo(" ");
        partialPaymentData.setDiscription(" ");

        // The save continues even when the screen has closed, because the reader has already
        // authorized or captured the amount.
        if (isFragmentDestroyed()) {
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Creating partial payment entry. But Payment screen closed.", "J");
        }

        try {
            new CreatePartialPaymentTask().executeParallelly();
        } catch (Throwable th) {
            isPaymentProcessingInProgress = false;
            Timber.e(th);
        }
    }

    /**
     * Only the RetryProcessPayment action is handled. Retry sends the stored intent to the reader
     * again. Cancel either cancels that intent, whose callback then leaves the screen, or leaves
     * directly when no intent exists.
     */
    @Override
    public void onDialogButtonClicked(boolean forPositveButton) {
        if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_RetryProcessPayment) {
            if (forPositveButton) {
                //Retry again payment operation
                processPayment(paymentIntent);
                auditService.createPaymentLogs(orderData.getOrderId(), " Order " + orderData.getDisplayOrderIdToShow() + ": Retry payment process. " + getScreenStatusMsg(), "P");
            } else {
                //Stop payment operation.
                showProgressbar(true);
                if (paymentIntent != null) {
                    auditService.createPaymentLogs(orderData.getOrderId(), " Order " + orderData.getDisplayOrderIdToShow() + ": Cancelling Payment Intent because user does not retry payment. PmtIntentId: " + paymentIntent.getId() + getScreenStatusMsg(), "P");
                    Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                } else {
                    ((NavigationListener) getActivity()).onCancelCollectPaymentMethod();
                    auditService.createPaymentLogs(orderData.getOrderId(), " Order " + orderData.getDisplayOrderIdToShow() + ": cancelled Payment because user does not retry payment." + getScreenStatusMsg(), "P");
                }
            }
        }
    }

    /* ==============
     * Terminal Listener Callbacks
     * ============== */
    boolean isRemoveCardEvent = false;

    /**
     * For example, REMOVE_CARD followed by REMOVE_CARD drops the second one and keeps
     * lastReaderDispName as REMOVE_CARD. Any other message in between lets the next REMOVE_CARD
     * through. The first REMOVE_CARD also blocks the back button.
     */
    public void onRequestReaderDisplayMessage(String messageToDisplay, String reaserDisplayMessageName) {
        //To reduce the noice, we are checking if Remove Card is previous event, then do not log
        if (AppUtil.isNotBlank(lastReaderDispName) && ReaderDisplayMessage.REMOVE_CARD.name().equalsIgnoreCase(reaserDisplayMessageName) && ReaderDisplayMessage.REMOVE_CARD.name().equalsIgnoreCase(lastReaderDispName)) {
            return;
        } else if (ReaderDisplayMessage.REMOVE_CARD.name().equalsIgnoreCase(reaserDisplayMessageName)) {
            //Make payment progress flag to true to not allow exiting from payment screen.
            isPaymentProcessingInProgress = true;
            isRemoveCardEvent = true;
        }
        addEvent(paymentIntent, messageToDisplay, "listener.onRequestReaderDisplayMessage", false, false, isRemoveCardEvent);
        lastReaderDispName = reaserDisplayMessageName;
    }

    public void onRequestReaderInput(String message) {
        addEvent(paymentIntent, message, "listener.onRequestReaderInput", false);
    }

    /**
     * These listener callbacks from the base fragment have no role on this screen and are left
     * empty.
     */
    @Override
    public void onPaymentTokenCreated(String customerTokenId, String paymentId) {
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddressObj) {

    }

    @Override
    public void onDateTimeSelected(long date) {

    }

    @Override
    public void onApplyAdhocDiscount(float discPer, String discRemark) {

    }

    @Override
    public void onItemSelected(int groupPosition, int itemPosition, int quantity) {

    }

    /**
     * Removes single and double quotes and angle brackets, trims the result and shortens over-long
     * names. A blank restaurant name returns an empty string, which startPaymentFlow then skips.
     */
    private String getStatementDescriptor() {
        String stmtDescriptor = null;
        String restoName = RestoAppCache.getAppState(getActivity()).getSelectedRestoName();
        if (AppUtil.isBlank(restoName)) {
            return "";
        }

        stmtDescriptor = AppUtil.trim(restoName.replace("'", "").replace("\"", "").replace("<", "").replace(">", ""));
        if (stmtDescriptor.length() > 22) stmtDescriptor = stmtDescriptor.substring(0, 21);
        return stmtDescriptor;
    }

    /**
     * The checks run in order: payment processing blocks the press; a create request younger than
     * 20 seconds blocks it; a pending collect task is cancelled and then its intent; otherwise the
     * intent is cancelled, or, with no intent, the host is told to leave.
     */
    public void onBackPressed() {
        if (isPaymentProcessingInProgress) {
            AndroidToastUtil.showToast(getActivity(), "Payment processing in progress, please wait.");
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Back button click ignored because payment is in progress. PmtIntId: " + paymentIntent.getId(), "J");
        } else if (isCreatePmtIntentReqInProgress && DateUtil.getDiffInSec(new Date().getTime(), createPaymentIntentRequestTime) < 20){
            AndroidToastUtil.showToast(getActivity(), "Currently initiating communication with the card reader. Please wait.");
            auditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Back button click ignored because create payment intent request is in progress. PmtIntId: ");
        } else if (viewModel != null && viewModel.collectTask != null) {
            CFIncomingCommandProcessor.setCurrInProgressPmtStartedTime(0);
            showProgressbar(true);
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Cancelling collect payment method task on back button press.", "P");
            AndroidToastUtil.showToast(getActivity(), "Cancelling transaction. Please wait.");

            // The collection must be cancelled before the intent itself. Its success then cancels
            // the intent through cancelPaymentIntentCallback, which leaves the screen.
            if (viewModel != null && viewModel.collectTask != null) {
                viewModel.collectTask.cancel(new Callback() {
                    @Override
                    public void onSuccess() {
                        viewModel.collectTask = null;
                        if (paymentIntent != null) {
                            auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Cancelling Payment Intent after collect payment method task cancelled. PmtIntId: " + paymentIntent.getId(), "P");
                            Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                        } else {
                            auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Collect payment method task cancelled. Payment intent not found to cancel", "J");
                            showProgressbar(false);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull TerminalException e) {
                        ProcessPaymentFragment.this.onFailure(e);
                        showProgressbar(false);
                    }
                });
            }
        } else {
            // Nothing is pending on the reader, so the stored intent is cancelled directly.
            // Without an intent, the host is told to leave right away.
            CFIncomingCommandProcessor.setCurrInProgressPmtStartedTime(0);
            if (paymentIntent != null) {
                showProgressbar(true);
                auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Cancelling Payment Intent on Back press. PmtIntId: " + paymentIntent.getId(), "P");
                AndroidToastUtil.showToast(getActivity(), "Cancelling transaction. Please wait.");
                Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
            } else {
                ((NavigationListener) getActivity()).onCancelCollectPaymentMethod();
                auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Cancelling Payment on Back press.", "P");
            }
        }
    }

    /**
     * Clears the in-progress card-swipe order id set in onCreate and cancels any pending
     * collection. It unregisters the receiver before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        LocalAppService localAppService = new LocalAppService(getActivity());
        localAppService.setOrderId4InProgressCardSwipePayment("");

        if (viewModel.collectTask != null) {

            auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Cancelling collect payment method task in onDestroyView method.", "P");
            viewModel.collectTask.cancel(new Callback() {
                @Override
                public void onSuccess() {
                    viewModel.collectTask = null;
                    auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Collect payment method task cancelled in onDestroyView method.", "P");
                }

                @Override
                public void onFailure(@NotNull TerminalException e) {
                    ProcessPaymentFragment.this.onFailure(e);
                }
            });
        } else {
            auditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": onDestroyView method called. PmtIntId: " + (paymentIntent != null ? paymentIntent.getId() : ""));
        }

        unregisterBroadcastReceiver();
        super.onDestroyView();
    }

    /**
     * Before navigating to card reader setup, cancels the pending collection and sets
     * collectPmtMethod. onResume then restarts collection on the same intent when the screen
     * returns.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("crsetupnav".equalsIgnoreCase(intent.getAction())) {
                collectPmtMethod = true;
                if (viewModel!= null && viewModel.collectTask != null) {
                    auditService.createDebugPaymentLogs(orderData.getOrderId(), "Canceling payment method collection while navigating to card reader setup.");
                    viewModel.collectTask.cancel(new Callback() {
                        @Override
                        public void onSuccess() {
                            auditService.createDebugPaymentLogs(orderData.getOrderId(), "Cancelled payment method collection while navigating to card reader setup.");
                        }

                        @Override
                        public void onFailure(@NotNull TerminalException e) {
                            auditService.createDebugPaymentLogs(orderData.getOrderId(), "Canceling payment method collection failed while navigating to card reader setup.");
                        }
                    });
                }
            }
        }
    };

    boolean collectPmtMethod = false;
    /**
     * Restarts collection once after a reader-setup visit, and only if an intent was already
     * created; the flag is cleared first so a later resume does not repeat it.
     */
    @Override
    public void onResume() {
        super.onResume();

        auditService.createDebugPaymentLogs(orderData.getOrderId(), "onResume method called in ProcessPaymentFragment");
        if (collectPmtMethod) {
            collectPmtMethod = false;
            if (paymentIntent != null) collectPaymentMethod(paymentIntent);
        }
    }

    @Override
    public void onPause() {
        auditService.createDebugPaymentLogs(orderData.getOrderId(), "onPause method called in ProcessPaymentFragment");
        super.onPause();
    }

    /**
     * Clears the flow-running flag that collectPaymentMethodCallback set, whether or not a payment
     * completed.
     */
    @Override
    public void onDestroy() {

        new AppMediator(appContext).setPaymentProcessFlowRunning(false);
        auditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": onDestroy method called. PmtIntId: " + (paymentIntent != null ? paymentIntent.getId() : ""));

        super.onDestroy();
    }

    private void registerBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("crsetupnav"));
    }

    private void unregisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Saves the partial payment on the server through OrderMediator and falls back to the local
     * store when that does not succeed. On the UI thread it then shows an error dialog or reports
     * completion to the host.
     */
    public class CreatePartialPaymentTask extends LocServiceCommonTask {
        /**
         * isNetworkError is passed to the error dialog. result is true only when the server
         * answered "Y".
         */
        boolean isNetworkError, result = false;

        public CreatePartialPaymentTask() {
            super(ProcessPaymentFragment.this.getActivity(), true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Network errors are retried: attempts run with retryCount 0, 1 and 2, and the third
            // failure raises it to 3 and leaves the loop. Any other ApplicationException stops
            // after the first attempt and keeps its message for the dialog.
            int retryCount = 0;
            try {
                boolean doRetry = true;
                while (retryCount <= 2) {
                    try {
                        OrderMediator orderMediator = new OrderMediator(appContext);
                        String[] resultStr = orderMediator.createPartialPaymentEntry(partialPaymentData, orderData.getPhoneNumber(), orderData.getCustomerName(), keepOrderOpen, false);
                        // Any first element other than "Y", including a missing one, leaves result
                        // false and triggers the local save below.
                        result = ("Y").equalsIgnoreCase(AppUtil.getValAtIndex(resultStr, 0));
                        break;
                    } catch (ApplicationException appEx) {
                        if (appEx.isNetworkError()) {
                            AppLoggingUtility.logError(appContext, appEx, "EventFragment CreatePartialPaymentTask | RetryCount= " + retryCount);
                            auditService.createPaymentLogs(orderData.getOrderId(), " Order " + orderData.getDisplayOrderIdToShow() + ": Error occurred while creating partial payment entry. PmtIntentId: " + partialPaymentData.getPaymentIntentId() + ". Error: " + appEx.getMessage(), "J");
                            retryCount++;
                            isNetworkError = true;
                        } else {
                            doRetry = false;
                            errorMsg = appEx.getMessage();
                            isNetworkError = false;
                        }
                        if (!doRetry || retryCount > 2) break;
                    }
                }
                // A payment that was not confirmed by the server is still written locally, so an
                // authorized card payment is not lost.
                if (!result) {
                    LocalPartialPaymentService partialPaymentService = new LocalPartialPaymentService(appContext);
                    partialPaymentService.createPartialPaymentEntry_waiter(partialPaymentData, orderData);
                }
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, " EventFragment CreatePartialPaymentTask ");
                errorMsg = e.getMessage();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            isPaymentProcessingInProgress = false;
            CFIncomingCommandProcessor.setCurrInProgressPmtStartedTime(0);
            if (AndroidAppUtil.isActivityDestroyed(actContext)) return;

            showProgressbar(false);
            if (AppUtil.isNotBlank(errorMsg)) {
                POSAlertDialog willForceCloseAppDialog = new POSAlertDialog();
                willForceCloseAppDialog.showOkDialog(actContext, errorMsg, isNetworkError);
            } else {
                ((NavigationListener) getActivity()).onPaymentCompleted(partialPaymentData.getPaymentIntentId());
            }
        }
    }
}
