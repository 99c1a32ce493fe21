/*
 * Shows one table reservation passed in through the intent and lets staff accept, reject or
 * complete it. onCreate reads the reservation first, then sets the toolbar title, fills the text
 * views, sets the button states and wires the clicks, since each step reads reservationData. A
 * click starts UpdateReservationStatusTask, which sends the new status through
 * TableReservationMediator. On success it updates the in-memory object and the local table,
 * refreshes the buttons and asks the mediator to sync the change to other devices; on failure it
 * shows an error dialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalTableReservationService;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.posapp.mediators.TableReservationMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import timber.log.Timber;

public class TableReservationDetailsActivity extends CommonActivity4SetupWizard {

    /**
     * Set once in onCreate and shared with UpdateReservationStatusTask, which changes its status
     * after a successful update.
     */
    ReservationTableData reservationData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when the superclass
        // runs.
        layoutId = R.layout.activity_table_reservation_details;
        super.onCreate(savedInstanceState);

        // Every later step dereferences this object, so the tableReservationData extra must be
        // present.
        reservationData = getIntent().getParcelableExtra("tableReservationData");
        setupToolbar();
        renderUI();
        setBtnEnableAndVisible();
        clickListeners();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        String toolber_title = "Table Reservation Details";
        // A positive id is used in the title, e.g. id 42 gives "Reservation - 42"; otherwise the
        // generic title stays.
        if (reservationData.getReservationId() > 0) {
            toolber_title = "Reservation - " + reservationData.getReservationId();
        }
        setToolbarTitleWithLogo(toolber_title, false);
    }

    public void renderUI() {
        TextView txtViewCustomerName = (TextView) findViewById(R.id.txtViewCustomerName);
        txtViewCustomerName.setText(reservationData.getName());

        TextView txtViewNoOfGuest = (TextView) findViewById(R.id.txtViewNoOfGuest);
        // String.valueOf is needed because setText(int) would treat the guest count as a string
        // resource id.
        txtViewNoOfGuest.setText(String.valueOf(reservationData.getNoOfGuest()));

        TextView txtViewReservationTime = (TextView) findViewById(R.id.txtViewReservationTime);
        // Shows getCreatedTime, the value the DB handler stores in the RESERVATION_TIME column.
        txtViewReservationTime.setText(DateUtil.getDateTimeFormatter(this).format(reservationData.getCreatedTime()));

        TextView txtViewCustomerEmailId = (TextView) findViewById(R.id.txtViewCustomerEmailId);
        txtViewCustomerEmailId.setText(reservationData.getEmailId());

        TextView txtViewCustomerPhoneNo = (TextView) findViewById(R.id.txtViewCustomerPhoneNo);
        txtViewCustomerPhoneNo.setText(reservationData.getPhone());

        TextView txtViewCustomerComments = (TextView) findViewById(R.id.txtViewCustomerComments);
        txtViewCustomerComments.setText(reservationData.getCustomerComment());

    }

    /**
     * Called again after each successful update, so it resets visibility first. Status "RC"
     * (cancelled) hides all buttons, and each button is disabled only when the status already
     * equals its own target.
     */
    public void setBtnEnableAndVisible() {
        View layoutReservationButtons = findViewById(R.id.layoutReservationButtons);
        layoutReservationButtons.setVisibility(View.VISIBLE);
        if ("RC".equalsIgnoreCase(reservationData.getReservationStatus())) {
            layoutReservationButtons.setVisibility(View.GONE);
        }

        View btnAcceptReservation = findViewById(R.id.btnAcceptReservation);
        // Worked case: with status RA only this button is disabled, while reject and complete stay
        // enabled.
        btnAcceptReservation.setEnabled(!"RA".equalsIgnoreCase(reservationData.getReservationStatus()));

        View btnRejectReservation = findViewById(R.id.btnRejectReservation);
        btnRejectReservation.setEnabled(!"RR".equalsIgnoreCase(reservationData.getReservationStatus()));

        View btnCompletedReservation = findViewById(R.id.btnCompletedReservation);
        btnCompletedReservation.setEnabled(!"CS".equalsIgnoreCase(reservationData.getReservationStatus()));
    }

    /**
     * Each button starts the task with its own target status, RA, RR or CS, matching its toast
     * text. The toast appears as soon as the task starts, before the server has answered.
     */
    public void clickListeners() {
        findViewById(R.id.btnAcceptReservation).setOnClickListener(v -> {
            UpdateReservationStatusTask task = new UpdateReservationStatusTask(TableReservationDetailsActivity.this, reservationData.getReservationId(), "RA", reservationData.getCommonUserId());
            task.executeParallelly();
            AndroidToastUtil.showToast(TableReservationDetailsActivity.this, "Reservation Confirmed by Restaurant");
        });

        findViewById(R.id.btnRejectReservation).setOnClickListener(v -> {
            UpdateReservationStatusTask task = new UpdateReservationStatusTask(TableReservationDetailsActivity.this, reservationData.getReservationId(), "RR", reservationData.getCommonUserId());
            task.executeParallelly();
            AndroidToastUtil.showToast(TableReservationDetailsActivity.this, "Reservation Rejected by Restaurant");
        });

        findViewById(R.id.btnCompletedReservation).setOnClickListener(v -> {
            UpdateReservationStatusTask task = new UpdateReservationStatusTask(TableReservationDetailsActivity.this, reservationData.getReservationId(), "CS", reservationData.getCommonUserId());
            task.executeParallelly();
            AndroidToastUtil.showToast(TableReservationDetailsActivity.this, "Reservation Completed by Restaurant");
        });
    }

    /**
     * A non-static inner class, so it reads and updates the activity's reservationData and calls
     * setBtnEnableAndVisible directly. result stays false unless the mediator returns true.
     */
    class UpdateReservationStatusTask extends RestoCommonTask {
        boolean result;
        String errorMsg = "";
        int reservationId;
        String reservationStatus;
        String commonUserId;

        public UpdateReservationStatusTask(Activity context, int reservationId, String reservationStatus, String commonUserId) {
            super(context, true);
            this.reservationId = reservationId;
            this.reservationStatus = reservationStatus;
            this.commonUserId = commonUserId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                TableReservationMediator mediator = new TableReservationMediator(actContext);
                // The mediator gets the activity's reservationData object and the target status.
                // An ApplicationException leaves result false and keeps its message for the
                // dialog.
                result = mediator.updateTableReservationStatus(reservationData, reservationStatus, "", 0);
            } catch (ApplicationException ex) {
                errorMsg = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // The in-memory status is set first so that the local update and
            // setBtnEnableAndVisible both read the new value.
            if (result) {
                reservationData.setReservationStatus(reservationStatus);
                LocalTableReservationService localService = new LocalTableReservationService(actContext);
                localService.updateTableReservationStatus(reservationData.getReservationId(), reservationData.getReservationStatus());
                setBtnEnableAndVisible();

                // A sync failure is only logged; the server and local changes already made stay in
                // place.
                try {
                    new TableReservationMediator(actContext).syncTableReservationChangeToAllDevices();
                } catch (ApplicationException e) {
                    Timber.e(e);
                }
            } else {
                POSAlertDialog popup = new POSAlertDialog();
                // The fallback message is used only when errorMsg is null, which happens when the
                // caught exception carried no message.
                popup.showOkDialog(actContext, (errorMsg != null ? errorMsg : getString(R.string.default_ErrMsg)));
            }
        }
    }

}
