/*
 * Shows the progress of a card-swipe payment run on a customer-facing tablet, as a DialogFragment
 * the user cannot cancel. While its view exists it listens for local broadcasts and turns their
 * actions into status text, a list of payment events and the enabled state of a Skip button. A
 * Handler re-enables Skip one minute after an event disables it. The fragment watches the target
 * fragment's view lifecycle and closes itself when that view is destroyed. It writes audit log
 * entries for skip, destroy and incoming events.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CloseOrderActivityNew;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.event.CustFacTabEventAdapter;
import com.elvania.imenu4u.pos.posapp.vo.Event;

public class CardSwipePaymentProgressDialog extends DialogFragment implements LifecycleObserver {

    RecyclerView rvCFTPmtEvents;
    private CustFacTabEventAdapter adapter;
    TextView tvPmtProgressStatus;
    Button btnClosePmtStatusProgress;
    OrderData orderData;
    Handler handler;
    Lifecycle lifecycle;

    /**
     * Creates the dialog with empty arguments and shows it under a fixed tag. It records parent as
     * the target fragment so onViewCreated can observe the parent's view lifecycle. A null parent
     * is allowed, and then no lifecycle is observed.
     */
    public static CardSwipePaymentProgressDialog showDialog(FragmentManager fragmentManager, @Nullable Fragment parent) {

        Bundle args = new Bundle();

        CardSwipePaymentProgressDialog dlg = new CardSwipePaymentProgressDialog();
        dlg.setTargetFragment(parent,0);
        dlg.setArguments(args);
        dlg.show(fragmentManager, "CarsSwipePaymentProgressDialog");
        return dlg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key cannot close the dialog; only Skip, a broadcast or the parent's view being
        // destroyed closes it. The order is read once here and reused by the receiver, the
        // runnable and onDestroy.
        this.setCancelable(false);
        orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cardswipe_pmt_progress_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvCFTPmtEvents = (RecyclerView)view.findViewById(R.id.rvCFTPmtEvents);
        rvCFTPmtEvents.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CustFacTabEventAdapter(getActivity());
        rvCFTPmtEvents.setAdapter(adapter);
        // Created on the main thread here, so the delayed re-enable also runs on the main thread,
        // where views can be changed.
        handler = new Handler();

        // The receiver is registered for these actions and unregistered in onDestroyView, so
        // broadcasts are handled only while the view exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("0007");
        filter.addAction("0008");
        filter.addAction("0009");
        filter.addAction("0010");
        filter.addAction("0011");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);

        tvPmtProgressStatus = (TextView)view.findViewById(R.id.tvPmtProgressStatus);
        btnClosePmtStatusProgress = (Button)view.findViewById(R.id.btnClosePmtStatusProgress);
        // Skip notifies the host when it is the close-order activity, sends "0009" to the
        // customer-facing tablet, writes a payment log of type "P", then dismisses.
        btnClosePmtStatusProgress.setOnClickListener(v -> {

            if (getActivity() instanceof CloseOrderActivityNew) {
                ((CloseOrderActivityNew)getActivity()).onCardSwipePaymentProgressDialogSkipped();
            }
            new CustomerFacingMediator(getActivity().getApplicationContext()).sendMessageToCF("0009");
            // Reads the current order afresh rather than using the field loaded in onCreate.
            OrderData orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
            new LocalDeviceAuditService(getActivity()).createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Card Swipe Payment progress dialog closed by SKIP button click.", "P");
            dismiss();
        });
        Fragment parent = getTargetFragment();
        if (parent != null) {
            // Uses the parent's view lifecycle, not the parent itself, so the dialog closes when
            // the parent's view is destroyed even if the parent fragment survives.
            // getViewLifecycleOwner throws if the parent has no view at this point.
            lifecycle = parent.getViewLifecycleOwner().getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    /**
     * Lets the host switch the status text to the waiting message. It works only after
     * onViewCreated, which sets tvPmtProgressStatus.
     */
    public void onActMsgReceived4SendPmtReq2Waiter() {
        tvPmtProgressStatus.setText(R.string.msgWaiting4Pmt);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated. The observer is removed too, so a later
        // destroy of the parent's view does not call dismiss on this fragment again.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The no-title feature must be requested before content is set, which is why it is done
        // here on the freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any error during handling is logged and swallowed, so one bad broadcast cannot crash
            // the app.
            try {
                if("0007".equalsIgnoreCase(intent.getAction())){
                    tvPmtProgressStatus.setText(R.string.msgCSPmtInProgress);
                } else if ("0008".equalsIgnoreCase(intent.getAction())) {
                    tvPmtProgressStatus.setText(R.string.msgWaiting4Pmt);
                } else if ("0009".equalsIgnoreCase(intent.getAction())) {
                    new LocalDeviceAuditService(getActivity().getApplicationContext()).createDebugPaymentLogs(orderData.getOrderId(), "Payment screen at customer facing tablet closed by user");
                    new POSAlertDialog().showOkDialog(getActivity(), "Payment screen at customer facing tablet closed by user");
                    enableSkipButton();
                    dismissAllowingStateLoss();
                } else if("0011".equalsIgnoreCase(intent.getAction())){
                    try {
                        // If entry 4 equals "Y" (any case), Skip is disabled and the one-minute
                        // timer starts; any other value enables Skip and cancels the timer.
                        // Entries 1 to 3 build the event, and entry 3 equal to "Y" sets its
                        // boolean flag. Example: an entry 4 of "y" disables Skip until a later
                        // event enables it or 60 s pass.
                        String[] eventData = intent.getStringArrayExtra("eventData");
                        if ("Y".equalsIgnoreCase(AppUtil.getValAtIndex(eventData, 4))) {
                            disableSkipButton();
                        } else {
                            enableSkipButton();
                        }
                        Event event = new Event(AppUtil.getValAtIndex(eventData,1), AppUtil.getValAtIndex(eventData, 2), "Y".equalsIgnoreCase(AppUtil.getValAtIndex(eventData, 3)), false);
                        // Every event is logged, but only events with a non-blank message are
                        // added to the list, which then scrolls back to its first position.
                        new LocalDeviceAuditService(getActivity().getApplicationContext()).createDebugPaymentLogs(orderData.getOrderId(), " CUSTOMER_FACING_EVENT: Order " + orderData.getDisplayOrderIdToShow() + ": " + event.getMessage() + " | Method:" + event.getMethod() +  (event.isErrorMessage()?" | Type:Error" : ""));
                        if(AppUtil.isNotBlank(event.getMessage())) {
                            adapter.addEvent(event);
                            rvCFTPmtEvents.getLayoutManager().scrollToPosition(0);
                        }
                    } catch (Throwable th) {
                        AppLoggingUtility.logError(getContext(), th, "CardSwipePaymentProgressDialog : SOCKET_CMD_PmtEvents: ");
                    }
                }
            } catch (Throwable th) {
                AppLoggingUtility.logError(getContext(), th, "CardSwipePaymentProgressDialog : broadcastReceiver: ");
            }
        }
    };

    /**
     * Posted by disableSkipButton with a delay of 60*1000 = 60000 ms. It re-enables Skip and logs
     * that this happened.
     */
    Runnable runnable4EnableSkipBtn = () -> {
        enableSkipButton();
        new LocalDeviceAuditService(getActivity()).createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Card Swipe Payment progress dialog - Skip button enabled after 1 min.", "P");
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        try {
            dismiss();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroy() {
        new LocalDeviceAuditService(getActivity()).createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderIdToShow() + ": Card Swipe Payment progress dialog destroyed.", "P");
        // Removing the pending runnable stops it from touching the button and activity after the
        // fragment is gone.
        handler.removeCallbacks(runnable4EnableSkipBtn);
        super.onDestroy();
    }

    private void enableSkipButton() {
        btnClosePmtStatusProgress.setEnabled(true);
        // Also cancels any pending re-enable, so an earlier timer cannot fire later.
        handler.removeCallbacks(runnable4EnableSkipBtn);
    }

    private void disableSkipButton() {
        btnClosePmtStatusProgress.setEnabled(false);
        // Each call posts another runnable; removeCallbacks in enableSkipButton and onDestroy
        // removes every posted copy at once.
        handler.postDelayed(runnable4EnableSkipBtn, 60*1000);
    }
}
