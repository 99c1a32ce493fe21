/*
 * Shows one reservation's details in a popup and offers actions that depend on its status code.
 * showDialog builds the view, fills the fields, and shows Accept/Reject for "NR", Assign/Cancel
 * for "RA", and no action buttons for any other status. Accept and Reject start
 * UpdateReservationStatusTask directly with "RA" or "RR". Assign and Cancel open follow-up dialogs
 * that call back into onTableAssigned or onCancelReservation, which run the same task with the
 * chosen status, table number or reason. Every task gets the shared MutableLiveData. When opened
 * for a newly pushed reservation, it also writes audit logs, starts a ringer on show, and clears
 * badge and ringer state on dismiss.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.mediators.TableReservationMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonDashboardActivity;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.UpdateReservationStatusTask;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

/**
 * Implements both follow-up dialogs' listeners, so their results come back into this object and
 * reuse its activity and LiveData.
 */
public class ReservationDetailsDialog implements AssignTableDialog4Reservation.AssignTableListener4Reservation,
        CancelReservationDialog.CancelReservationListener {

    Activity activity;
    /**
     * Replaced on each showDialog call; isShowing and dismiss check for null, so they work before
     * the first show.
     */
    AlertDialog reservationDetailPopup;
    ReservationTableData reservationTableData;
    TextView txtViewHeaderTitle;
    Button btnAcceptReservation, btnRejectReservation, btnAssignReservation,btnCancelReservation;
    LinearLayout layoutResNo, btnAcceptAndRejectReservation, btnAssignAndCancelReservation;

    /**
     * Selects the push-notification behaviour: header, reservation number row, ringer and dismiss
     * cleanup.
     */
    boolean isNewReservationFromFCM = false;

    /**
     * Passed unchanged to every UpdateReservationStatusTask this dialog starts.
     */
    MutableLiveData<ReservationTableData> liveDataUpdatedReservation;

    public ReservationDetailsDialog(Activity activity, ReservationTableData reservationTableData,
                                    boolean isNewReservationFromFCM,
                                    MutableLiveData<ReservationTableData> liveDataUpdatedReservation) {
        this.activity = activity;
        this.reservationTableData = reservationTableData;
        this.isNewReservationFromFCM = isNewReservationFromFCM;
        this.liveDataUpdatedReservation = liveDataUpdatedReservation;
    }

    public int getReservationId(){
        return reservationTableData.getReservationId();
    }

    public boolean isShowing(){
        return reservationDetailPopup != null ? reservationDetailPopup.isShowing() : false;
    }

    public void dismiss(){
        if(reservationDetailPopup != null){
            reservationDetailPopup.dismiss();
        }
    }

    public AlertDialog showDialog() {

        // For a cake shop business no popup is built and null is returned, so callers must handle
        // null.
        if (isNewReservationFromFCM) {
            if (AndroidAppUtil.isCakeShopBussiness(activity)) {
                return null;
            }

            // Log that the new table reservation popup is being shown
            String msg1 = " New Table Reservation Popup shown for Reservation -" + reservationTableData.getReservationId();
            new LocalDeviceAuditService(activity).createDebugLogs(msg1, "D");

            // Only on this path does a second showDialog on the same object close the earlier
            // popup; that dismissal runs the earlier popup's cleanup listener.
            if (reservationDetailPopup != null && reservationDetailPopup.isShowing()) {
                reservationDetailPopup.dismiss();
            }
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View alertDialogView = inflater.inflate(R.layout.dialog_reservation_details, null);
        reservationDetailPopup = new AlertDialog.Builder(activity).setView(alertDialogView).create();

        txtViewHeaderTitle = (TextView) alertDialogView.findViewById(R.id.txtViewHeaderTitle);
        btnAcceptReservation = (Button) alertDialogView.findViewById(R.id.btnAcceptReservation);
        btnRejectReservation = (Button) alertDialogView.findViewById(R.id.btnRejectReservation);
        btnAssignReservation = (Button) alertDialogView.findViewById(R.id.btnAssignReservation);
        btnCancelReservation = (Button) alertDialogView.findViewById(R.id.btnCancelReservation);
        layoutResNo = (LinearLayout) alertDialogView.findViewById(R.id.layoutResNo);
        btnAcceptAndRejectReservation = (LinearLayout) alertDialogView.findViewById(R.id.btnAcceptAndRejectReservation);
        btnAssignAndCancelReservation = (LinearLayout) alertDialogView.findViewById(R.id.btnAssignAndCancelReservation);


        if (isNewReservationFromFCM) {
            txtViewHeaderTitle.setText(activity.getResources().getString(R.string.lblNewReservation));
            layoutResNo.setVisibility(View.VISIBLE);
            TextView tvResNo = (TextView) alertDialogView.findViewById(R.id.tvResNo);
            tvResNo.setText(reservationTableData.getReservationNumber());

            View layoutHolderView = alertDialogView.findViewById(R.id.layoutHolderView);
            // Any touch on the holder stops the notification and ringer; returning false leaves
            // the touch to normal click handling.
            layoutHolderView.setOnTouchListener((view, motionEvent) -> {
                POSAndroidAppUtil.removeNotificationAndStopRinger(activity.getApplicationContext());
                return false;
            });

            // A click on the root view records a "Seen" audit entry for this reservation and
            // closes the popup.
            alertDialogView.setOnClickListener(view -> {
                new LocalDeviceAuditService(activity.getApplicationContext())
                        .createDeviceAuditEntry("Reservation " + reservationTableData.getReservationId() + " Seen.",
                        "O", reservationTableData.getReservationId(), "I");
                view.startAnimation(AndroidAppUtil.getClickAnimation());
                dismissDialog();
            });
        } else {
            txtViewHeaderTitle.setText("Reservation Number : " + reservationTableData.getReservationNumber());
            layoutResNo.setVisibility(View.GONE);
        }

        TextView tvCustName = (TextView) alertDialogView.findViewById(R.id.tvCustName);
        tvCustName.setText(reservationTableData.getName());

        TextView tvReservationTime = (TextView) alertDialogView.findViewById(R.id.tvReservationTime);
        tvReservationTime.setText(DateUtil.getDateTimeStr(activity, reservationTableData.getReservationTime()));

        TextView tvNoOfGuest = (TextView) alertDialogView.findViewById(R.id.tvNoOfGuest);
        tvNoOfGuest.setText(String.valueOf(reservationTableData.getNoOfGuest()));

        TextView tvCustMobno = (TextView) alertDialogView.findViewById(R.id.tvCustMobno);
        // The phone number is always formatted with US rules, whatever the device locale.
        tvCustMobno.setText(PhoneNumberUtils.formatNumber(reservationTableData.getPhone(),"US"));

        TextView tvReservationStatus = (TextView) alertDialogView.findViewById(R.id.tvReservationStatus);
        // The stored status code is turned into display text by TableReservationMediator.
        String statusTxt = new TableReservationMediator(activity).getReservationStatus(reservationTableData.getReservationStatus());
        tvReservationStatus.setText(statusTxt);

        // Each optional row is made visible only when its value is non-blank and is hidden
        // otherwise, so a row never shows empty.
        if (!AppUtil.isBlankCheckNullStr(reservationTableData.getEmailId())) {
            alertDialogView.findViewById(R.id.layoutEmailId).setVisibility(View.VISIBLE);
            TextView tvEmailId = (TextView) alertDialogView.findViewById(R.id.tvEmailId);
            tvEmailId.setText(reservationTableData.getEmailId());
        } else {
            alertDialogView.findViewById(R.id.layoutEmailId).setVisibility(View.GONE);
        }

        // The assigned table row needs both status "TA" and a positive table number; the table's
        // name is read from the local database.
        if ("TA".equalsIgnoreCase(reservationTableData.getReservationStatus())
                && reservationTableData.getAssignedTableNo() > 0) {
            alertDialogView.findViewById(R.id.layoutAssignedTableNo).setVisibility(View.VISIBLE);
            TextView tvAssignedTableNo = (TextView) alertDialogView.findViewById(R.id.tvAssignedTableNo);
            tvAssignedTableNo.setText(DatabaseManager.getInstance(activity).getRestaurantTableDBHandler()
                    .getRestaurantTableName(reservationTableData.getAssignedTableNo()));
        } else {
            alertDialogView.findViewById(R.id.layoutAssignedTableNo).setVisibility(View.GONE);
        }

        if (!AppUtil.isBlankCheckNullStr(reservationTableData.getCustomerComment())) {
            alertDialogView.findViewById(R.id.layoutCustomerComments).setVisibility(View.VISIBLE);
            TextView tvCustomerComments = (TextView) alertDialogView.findViewById(R.id.tvCustomerComments);
            tvCustomerComments.setText(reservationTableData.getCustomerComment());
        } else {
            alertDialogView.findViewById(R.id.layoutCustomerComments).setVisibility(View.GONE);
        }

        if (!AppUtil.isBlankCheckNullStr(reservationTableData.getCancelReason())) {
            alertDialogView.findViewById(R.id.layoutCancelReason).setVisibility(View.VISIBLE);
            TextView tvCancelReason = (TextView) alertDialogView.findViewById(R.id.tvCancelReason);
            tvCancelReason.setText(reservationTableData.getCancelReason());
        } else {
            alertDialogView.findViewById(R.id.layoutCancelReason).setVisibility(View.GONE);
        }

        View btnQuitPopup = alertDialogView.findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setOnClickListener(view -> {
            dismissDialog();
        });

        // dismissDialog runs before the task, which gets status "RA", an empty reason and table 0.
        btnAcceptReservation.setOnClickListener(view -> {
            dismissDialog();
            UpdateReservationStatusTask task = new UpdateReservationStatusTask(activity,
                    reservationTableData, "RA", "", 0, liveDataUpdatedReservation);
            task.executeSerially();
        });

        // Same as accept but with status "RR".
        btnRejectReservation.setOnClickListener(view -> {
            dismissDialog();
            UpdateReservationStatusTask task = new UpdateReservationStatusTask(activity,
                    reservationTableData, "RR", "", 0, liveDataUpdatedReservation);
            task.executeSerially();
        });

        // The detail popup is closed first, so the later dismissDialog in onTableAssigned finds
        // nothing showing and does nothing.
        btnAssignReservation.setOnClickListener(view -> {
            dismissDialog();
            new AssignTableDialog4Reservation(activity, reservationTableData, this).showDialog();
        });

        btnCancelReservation.setOnClickListener(view -> {
            dismissDialog();
            new CancelReservationDialog(activity, reservationTableData, this).showDialog();
        });

        // The visibility table: "NR" shows Accept/Reject, "RA" shows Assign/Cancel, and any other
        // status (for example "TA") shows no action buttons.
        if ("NR".equalsIgnoreCase(reservationTableData.getReservationStatus())) {
            btnAcceptAndRejectReservation.setVisibility(View.VISIBLE);
            btnAssignAndCancelReservation.setVisibility(View.GONE);
            btnAcceptReservation.setVisibility(View.VISIBLE);
            btnRejectReservation.setVisibility(View.VISIBLE);
            btnAssignReservation.setVisibility(View.GONE);
            btnCancelReservation.setVisibility(View.GONE);
        } else if ("RA".equalsIgnoreCase(reservationTableData.getReservationStatus())) {
            btnAcceptAndRejectReservation.setVisibility(View.GONE);
            btnAssignAndCancelReservation.setVisibility(View.VISIBLE);
            btnAcceptReservation.setVisibility(View.GONE);
            btnRejectReservation.setVisibility(View.GONE);
            btnAssignReservation.setVisibility(View.VISIBLE);
            btnCancelReservation.setVisibility(View.VISIBLE);
        } else {
            btnAcceptAndRejectReservation.setVisibility(View.GONE);
            btnAssignAndCancelReservation.setVisibility(View.GONE);
            btnAcceptReservation.setVisibility(View.GONE);
            btnRejectReservation.setVisibility(View.GONE);
            btnAssignReservation.setVisibility(View.GONE);
            btnCancelReservation.setVisibility(View.GONE);
        }

        if (isNewReservationFromFCM) {
            // The ringer starts only once the popup is actually on screen, not when it is built.
            reservationDetailPopup.setOnShowListener(arg0 -> {
                new PosServiceManager(activity).startNewReservationRinger();
            });
        }

        // Runs on every dismissal path (buttons, outside touch, back), but only pushed
        // reservations clear the badge flags, the open state and the ringer.
        reservationDetailPopup.setOnDismissListener(dialogInterface -> {
            if (isNewReservationFromFCM) {
                new LocalAppService(activity).setIsNewReservation4Badge(false);
                new LocalAppService(activity).setNewReservationPopupOpenState(false);
                POSAndroidAppUtil.removeNotificationAndStopRinger(activity);
                if (activity instanceof CommonDashboardActivity) {
                    ((CommonDashboardActivity) activity).showNewReservationBadge(3,
                            false);
                }
            }
        });
        // An outside touch dismisses the popup and so also triggers the cleanup above.
        reservationDetailPopup.setCanceledOnTouchOutside(true);
        reservationDetailPopup.show();

        return reservationDetailPopup;
    }

    /**
     * Called by AssignTableDialog4Reservation with the status and table number it chose; the
     * reason is left empty.
     */
    @Override
    public void onTableAssigned(ReservationTableData selectedReservation,
                                String reservationStatus, int tableNo) {
        UpdateReservationStatusTask task = new UpdateReservationStatusTask(activity,
                selectedReservation, reservationStatus, "", tableNo, liveDataUpdatedReservation);
        task.executeSerially();
        dismissDialog();
    }

    /**
     * Called by CancelReservationDialog with its status and reason text; the table number is
     * passed as 0.
     */
    @Override
    public void onCancelReservation(ReservationTableData selectedReservation,
                                    String reservationStatus, String cancelReasonTxt) {
        UpdateReservationStatusTask task = new UpdateReservationStatusTask(activity,
                selectedReservation, reservationStatus, cancelReasonTxt, 0, liveDataUpdatedReservation);
        task.executeSerially();
        dismissDialog();
    }

    /**
     * Acts only while the popup is showing, so repeated calls do nothing. It clears the popup-open
     * flag for every reservation, not just pushed ones.
     */
    private void dismissDialog(){
        if(reservationDetailPopup != null && reservationDetailPopup.isShowing()){
            new LocalAppService(activity).setNewReservationPopupOpenState(false);
            reservationDetailPopup.dismiss();
        }
    }
}
