/*
 * Shows one delivery request passed in through the launching intent and lets staff refresh its
 * details or cancel it. onCreate reads the parcelable into the shared data field and calls
 * setData, which fills every label and wires the phone, tracking and cancel click handlers.
 * Refresh runs ManualRefreshDDDataTask, which merges fresh fields into that same object and calls
 * setData again to redraw. Cancelling is a two-step flow: the cancel label sets
 * currentDialogAction and opens a Yes/No dialog, and onDialogButtonClicked starts
 * CancelDoordashDeliveryTask only when OK is pressed for that action.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryRequestData;
import com.elvania.imenu4u.pos.posapp.mediators.DeliveryRequestMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

public class DeliveryRequestDetailsActivity extends CommonActionBarActivity implements RestoCustomListener {
    private static final String CLASS_ID = "DeliveryRequestDetailsActivity: ";

    /**
     * Read by setData and the click listeners, and changed in place by ManualRefreshDDDataTask. It
     * must be non-null before setData runs, because setData dereferences it with no check.
     */
    DeliveryRequestData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_req_details);
        setUpToolbar(getString(R.string.lblDeliveryRequestDetailsActivity) );
        // The intent must carry this extra; setData is called right after and reads data directly.
        data = getIntent().getParcelableExtra("DeliveryRequestData");
        setData();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the refresh action is offered on this screen; home is hidden.
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            // The task reads the id from data when it is built, so a refresh always targets the
            // delivery that is currently shown.
            new ManualRefreshDDDataTask(this, data.getDeliveryId()).execute();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogButtonClicked(boolean isOkBtn) {
        // 67: cancel delivery confirmation dialog
        if(isOkBtn && currentDialogAction==AndroidAppConstants.DIALOG_ACTION_CancelDoordashDelivery) {
            // Cleared before the task starts, so a later dialog callback does not repeat the
            // cancel for this action. The current login person id is passed in as the
            // orderManagerId argument.
            currentDialogAction=0;
            new CancelDoordashDeliveryTask(true, data.getDeliveryId(), RestoAppCache.getAppConfig(getApplicationContext()).getCurrentLoginPersonId()).execute();
        }
    }

    /**
     * Called from onCreate and again after each refresh. It looks up the views and sets all
     * listeners anew each time, so each call replaces the previous listeners.
     */
    public void setData() {

        TextView tvDasherNameVal = (TextView) findViewById(R.id.tvDasherNameVal);
        TextView tvDasherStatusVal = (TextView) findViewById(R.id.tvDasherStatusVal);
        TextView tvDDDelIdVal = (TextView) findViewById(R.id.tvDDDelIdVal);
        TextView tvDasherMobNoVal = (TextView) findViewById(R.id.tvDasherMobNoVal);
        TextView tvDeliveryUrl = (TextView) findViewById(R.id.tvDDDelTrackUrlVal);
        TextView tvEstPickupTime = (TextView) findViewById(R.id.tvEstPickupTimeVal);
        TextView tvEstDelTime = (TextView) findViewById(R.id.tvEstDelTimeVal);
        TextView tvActPickupTime = (TextView) findViewById(R.id.tvActualPickupTimeVal);
        TextView tvActDelTime = (TextView) findViewById(R.id.tvActualDelTimeVal);
        TextView tvCancelDDDelivery = (TextView) findViewById(R.id.tvCancelOrder);

        //set Data
        String dasherName = "";
        // Both names must be non-blank to show a name. For example, first "Ann" with a blank last
        // name shows "-".
        if(!AndroidAppUtil.isBlank(data.getDasherFirstName()) && !AndroidAppUtil.isBlank(data.getDasherLastName())) {
            dasherName = data.getDasherFirstName()+" "+data.getDasherLastName();
        }else{
            dasherName = "-";
        }
        tvDasherNameVal.setText(dasherName);

        tvDasherStatusVal.setText(!AndroidAppUtil.isBlank(data.getDasherStatus())?data.getDasherStatus(): "-");
        tvDDDelIdVal.setText(data.getDeliveryId()+"");
        tvDasherMobNoVal.setText(!AndroidAppUtil.isBlank(data.getDasherPhoneNo())?data.getDasherPhoneNo(): "-");
        // The tag holds the number to dial. When the phone is blank it is "" rather than "-", so
        // the click handler below skips dialing.
        tvDasherMobNoVal.setTag(!AndroidAppUtil.isBlank(data.getDasherPhoneNo())?data.getDasherPhoneNo(): "");

        tvDasherMobNoVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is always set just above, so toString is called on a non-null value.
                if(!AndroidAppUtil.isBlank(v.getTag().toString())) {
                    AndroidAppUtil.dialPhone(DeliveryRequestDetailsActivity.this, v.getTag().toString());
                }
            }
        });

        // A time of 0 or less is shown as "-". Positive values are formatted with the restaurant's
        // timezone from data.
        tvEstPickupTime.setText(data.getEstimatedPickupTime() > 0? DateUtil.convertlongToString(this, data.getEstimatedPickupTime(), data.getRestoTimezone()): "-");
        tvEstDelTime.setText(data.getEstimatedDelTime() > 0? DateUtil.convertlongToString(this, data.getEstimatedDelTime(), data.getRestoTimezone()): "-");
        tvActPickupTime.setText(data.getActualPickupTime() > 0? DateUtil.convertlongToString(this, data.getActualPickupTime(), data.getRestoTimezone()): "-");
        tvActDelTime.setText(data.getActualDelTime() > 0? DateUtil.convertlongToString(this, data.getActualDelTime(), data.getRestoTimezone()): "-");

        tvDeliveryUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads data when clicked, so it uses the tracking URL as it stands after the
                // latest refresh.
                AndroidAppUtil.navigateToBrowser(DeliveryRequestDetailsActivity.this, data.getTrackingUrl());
            }
        });

        // The cancel label is hidden for a status matching "cancelled" in any letter case. This
        // line calls a method on getDeliveryStatus without a null check, so it needs a non-null
        // status.
        if( data.getDeliveryStatus().equalsIgnoreCase("cancelled")) {
            tvCancelDDDelivery.setVisibility(View.GONE);
        }else {
            tvCancelDDDelivery.setVisibility(View.VISIBLE);
        }

        tvCancelDDDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onDialogButtonClicked checks this value to know that the OK press belongs to the
                // cancel request.
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CancelDoordashDelivery;
                new POSAlertDialog(DeliveryRequestDetailsActivity.this).showDialog(DeliveryRequestDetailsActivity.this, getResources().getString(R.string.msgCancelDel), getResources().getString(R.string.lblYes), getResources().getString(R.string.lblNo));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Cancels the delivery off the UI thread. result stays false unless the mediator call returns
     * true.
     */
    private class CancelDoordashDeliveryTask extends RestoCommonTask {

        boolean result;
        String errorMsg;
        long ddDeliveryId;
        int orderManagerId;

        public CancelDoordashDeliveryTask(boolean showProgress, long ddDeliveryId, int orderManagerId) {
            super(DeliveryRequestDetailsActivity.this, showProgress);
            this.ddDeliveryId = ddDeliveryId;
            this.orderManagerId = orderManagerId;
        }

        protected Void doInBackground(Void... params) {
            try {
                DeliveryRequestMediator delReqMediator = new DeliveryRequestMediator(appContext);
                result = delReqMediator.cancelDoordashDelivery(orderManagerId, ddDeliveryId);
            } catch (Throwable exception) {
                this.errorMsg = exception.getMessage();
            }
            return null;
        }


        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if(result) {
                AndroidToastUtil.showToast(appContext, "Doordash delivery cancelled successfully.");
                // After a successful cancel the screen is closed instead of redrawn.
                onBackPressed();
            }else {
                // When the mediator returns false without throwing, errorMsg is null and the
                // generic message is shown.
                new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg)? errorMsg : "Something went wrong. Please try again.");
            }
        }
    }

    /**
     * Fetches the latest data for one delivery id and merges it into the activity's data on the UI
     * thread.
     */
    public class ManualRefreshDDDataTask extends RestoCommonTask {

        DeliveryRequestData delReqData;
        String errorMsg = null;
        long ddDeliveryId;

        public ManualRefreshDDDataTask(Activity context, long ddDeliveryId) {
            super(context, true);
            this.ddDeliveryId = ddDeliveryId;
        }

        protected Void doInBackground(Void... params) {
            try {
                DeliveryRequestMediator delReqMediator = new DeliveryRequestMediator(appContext);
                delReqData = delReqMediator.manualRefreshDDData(ddDeliveryId);
            } catch (ApplicationException ae) {
                // Only ApplicationException is caught here; delReqData stays null, so no merge
                // happens and only the error dialog is shown.
                errorMsg = ae.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            if (delReqData != null) {
                //Only sync required fields
                if(!AppUtil.isBlankCheckNullStr(delReqData.getDasherFirstName())) {
                    data.setDasherFirstName(delReqData.getDasherFirstName());
                }
                if(!AppUtil.isBlankCheckNullStr(delReqData.getDasherLastName())) {
                    data.setDasherLastName(delReqData.getDasherLastName());
                }
                if(!AppUtil.isBlankCheckNullStr(delReqData.getDasherPhoneNo())) {
                    data.setDasherPhoneNo(delReqData.getDasherPhoneNo());
                }
                // Status, tracking URL and actual times are overwritten even when blank or 0, and
                // setData then shows "-" for them. Estimated times and delivery status are not
                // taken from the refresh.
                data.setDasherStatus(delReqData.getDasherStatus());
                data.setTrackingUrl(delReqData.getTrackingUrl());

                data.setActualPickupTime(delReqData.getActualPickupTime());
                data.setActualDelTime(delReqData.getActualDelTime());

                // Redraws every label from the merged data, including showing or hiding the cancel
                // label.
                setData();
            }
            // Runs separately from the merge above, so an error message is shown whether or not
            // data came back.
            if(!AndroidAppUtil.isBlank(errorMsg)) {
                new POSAlertDialog().showOkDialog(DeliveryRequestDetailsActivity.this, errorMsg);
            }
        }
    }
}
