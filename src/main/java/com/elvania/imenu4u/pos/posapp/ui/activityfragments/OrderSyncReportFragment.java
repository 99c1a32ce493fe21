/*
 * Builds a table of orders against connected devices, with one column per device. When the view is
 * created, the fragment registers a local broadcast receiver, calls the local order service's
 * notifySSToGetConnectedDeviceList and starts a progress bar with a two-minute timeout. A
 * device-list broadcast starts OrderSyncReportTask, which loads the report rows in the background,
 * cancels the timeout, builds the table and then asks every device to send its order hash keys.
 * Each hash-key broadcast is then passed to the adapter. If the timeout fires first, the receiver
 * is unregistered and a refresh icon restarts the same sequence.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.RestoProgressBar;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSyncDeviceData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSyncReportData;
import com.elvania.imenu4u.pos.posapp.localservice.LocalOrderServiceExt;
import com.elvania.imenu4u.pos.posapp.ui.adapters.OrderSyncReportAdapter;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;

public class OrderSyncReportFragment extends CommonFragment {
    /**
     * Stays null until renderUI runs, so the receiver has nothing to update before the table
     * exists.
     */
    OrderSyncReportAdapter orderSyncReportAdapter;
    RestoProgressBar restoProgressBar;
    /**
     * The handler and runnable are shared by handleProgressBar, the task's onPostExecute and
     * onDestroy, so any of them can cancel the pending timeout.
     */
    Handler timeoutHandler;
    Runnable timeoutRunnable;

    /**
     * Receives only the two actions added in registerBroadcast, so getAction is never null here.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("hshKeyRecvd")) {
                String orderUniqueId = intent.getStringExtra("ordUID");
                // Float.parseFloat throws if the extra is missing or not numeric.
                float orderHashKey = Float.parseFloat(intent.getStringExtra("ordHashKey"));
                String deviceId = intent.getStringExtra("fromDeviceId");
                // Hash keys that arrive before renderUI has built the adapter are dropped.
                if (orderSyncReportAdapter != null)
                    orderSyncReportAdapter.updateOrderHashKey4Device(orderUniqueId, orderHashKey, deviceId);
            }
            else if ("cnctdvclistRecvd".equalsIgnoreCase(intent.getAction())) {
                ArrayList<OrderSyncDeviceData> deviceDataList = intent.getParcelableArrayListExtra("listDevices");
                // An empty or missing list starts no task, so the progress bar keeps running until
                // the timeout shows the retry screen.
                if (deviceDataList != null && !deviceDataList.isEmpty()) {
                    OrderSyncReportTask orderSyncReportTask = new OrderSyncReportFragment.OrderSyncReportTask(getActivity(), deviceDataList);
                    orderSyncReportTask.executeParallelly();
                }
            }
        }
    };

    public static OrderSyncReportFragment getInstance() {
        return new OrderSyncReportFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_sync_report, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        // The host activity must be a CommonActionBarActivity, or the cast below throws
        // ClassCastException.
        super.onResume();
        ((CommonActionBarActivity)getActivity()).setToolbarTitleWithLogo(getString(R.string.lblOrderSyncReport), false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view can be created again for the same fragment instance. Unregistering first and
        // clearing any pending timeout means the receiver is registered at most once and only one
        // timeout is pending.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);
        if (timeoutHandler != null) timeoutHandler.removeCallbacks(timeoutRunnable);
        registerBroadcast();
        handleProgressBar();
        // The retry icon needs no unregister first, because the timeout that made it clickable has
        // already unregistered the receiver.
        rootView.findViewById(R.id.imgViewException).setOnClickListener(v -> {
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
            rootView.findViewById(R.id.mainContainer).setVisibility(View.GONE);
            registerBroadcast();
            handleProgressBar();
        });
    }

    public void handleProgressBar(){
        restoProgressBar = new RestoProgressBar(getActivity(), false);
        timeoutHandler = new Handler();
        // Runs only if no task has removed it. It stops listening and swaps the table for the
        // exception layout, with a clickable refresh image.
        timeoutRunnable = () -> {
            restoProgressBar.stop();

            //Stop listening for device responses once the wait has timed out
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);

            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mainContainer).setVisibility(View.GONE);
            ((ImageView)rootView.findViewById(R.id.imgViewException)).setImageDrawable(getResources().getDrawable(R.drawable.ic_refresh_theme));
            ((ImageView)rootView.findViewById(R.id.imgViewException)).setClickable(true);
            ((TextView)rootView.findViewById(R.id.txtViewException)).setText(getString(R.string.lblRetryTimeoutMsg));
        };
        // 2 * 60 * 1000 = 120000 ms, which is two minutes.
        timeoutHandler.postDelayed(timeoutRunnable, 2 * 60 * 1000);
    }

    public void registerBroadcast(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hshKeyRecvd");
        intentFilter.addAction("cnctdvclistRecvd");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(broadcastReceiver, intentFilter);
        // The receiver must be registered before this request, so that a quick "cnctdvclistRecvd"
        // reply is not missed.
        new LocalOrderServiceExt(appContext).notifySSToGetConnectedDeviceList();
    }

    /**
     * status stays 0 until doInBackground sets it: 1 when the report list loads, 2 when anything
     * is thrown, with errorMsg holding the message.
     */
    public class OrderSyncReportTask extends RestoCommonTask {
        ArrayList<OrderSyncReportData> orderSyncReportList = null;
        ArrayList<OrderSyncDeviceData> deviceDataList;
        String errorMsg;
        int status;

        public OrderSyncReportTask(Activity actContext, ArrayList<OrderSyncDeviceData> deviceDataList) {
            super(actContext, false);
            this.deviceDataList = deviceDataList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                orderSyncReportList = (new LocalOrderServiceExt(getActivity()).getOrderSyncReportList(deviceDataList));
                status = 1;
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                status = 2;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Stops here if the fragment was destroyed while the task ran, so no view is touched.
            if (isFragmentDestroyed()) return;

            restoProgressBar.stop();
            // Cancelling the timeout here keeps the receiver registered, so the hash-key
            // broadcasts requested below can still reach the adapter.
            if (timeoutHandler != null) timeoutHandler.removeCallbacks(timeoutRunnable);

            if (status == 1) {
                // Both lists must be non-empty to draw the table. Otherwise the exception layout
                // is shown with its image not clickable, so no retry is offered.
                if (deviceDataList != null && deviceDataList.size() > 0 && orderSyncReportList.size() > 0) {
                    renderUI(orderSyncReportList, deviceDataList);
                }
                else {
                    actContext.findViewById(R.id.mainContainer).setVisibility(View.GONE);
                    actContext.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
                    ((ImageView)actContext.findViewById(R.id.imgViewException)).setClickable(false);
                }

                // Sent after every successful load, even when no table was drawn. Replies arrive
                // as "hshKeyRecvd" broadcasts.
                new LocalOrderServiceExt(actContext).notifyAllDevicesToSendOrderHashKeys();
            }
            else {
                POSAlertDialog alert = new POSAlertDialog();
                // Falls back to the default message when the exception had none.
                alert.showOkDialog(actContext, errorMsg != null ? errorMsg : actContext.getString(R.string.default_ErrMsg));
            }
        }
    }

    public void renderUI(ArrayList<OrderSyncReportData> orderSyncReportList, ArrayList<OrderSyncDeviceData> deviceDataList){
        rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
        rootView.findViewById(R.id.mainContainer).setVisibility(View.VISIBLE);

        LinearLayout layoutHeader = rootView.findViewById(R.id.layoutHeader);
        // First header column is the order id, followed by one column per device
        for (int i=0; i <= deviceDataList.size() ; i++ ) {
            TextView txtView = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, layoutHeader.getWeightSum() / (deviceDataList.size()+1));
            txtView.setLayoutParams(params);
            txtView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.poppins_regular), Typeface.BOLD);
            txtView.setTextColor(getResources().getColor(R.color.appThemeTextColor));
            txtView.setGravity(Gravity.CENTER);
            txtView.setTextSize(AndroidAppUtil.getFontSize4SearchView(appContext));
            if (i == 0) txtView.setText(getString(R.string.txtOrdUId));
            else txtView.setText(deviceDataList.get(i-1).getDeviceName());
            layoutHeader.addView(txtView);
        }
        RecyclerView rvOrderSyncReport = rootView.findViewById(R.id.rvOrderSyncReport);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvOrderSyncReport.setLayoutManager(linearLayoutManager);
        rvOrderSyncReport.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Assigning the adapter field here is what lets later hash-key broadcasts update rows.
        orderSyncReportAdapter = new OrderSyncReportAdapter(getActivity(), orderSyncReportList, deviceDataList);
        rvOrderSyncReport.setAdapter(orderSyncReportAdapter);
    }

    @Override
    public void onDestroy() {
        // Unregistering and clearing the handler together means a late timeout cannot touch a
        // destroyed fragment's views.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
            timeoutRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The progress bar exists only once handleProgressBar has run, hence the null check.
        if (restoProgressBar != null)
            restoProgressBar.stop();
        super.onDestroyView();
    }
}
