/*
 * Shows a popup announcing a newly arrived table reservation, except for cake shop businesses. The
 * constructor stores the activity and reservation, and showDialog builds the dialog, fills in the
 * reservation id, reserved time, customer name and creation time, and wires the touch, close,
 * click and cancel handlers. Each handler clears the notification and stops the ringer. Tapping
 * the popup body also records a "seen" audit entry and opens the reservation details screen.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class NewReservationAlertDialog {

	private static final String CLASS_ID = "NewReservationAlertDialog: ";
	Activity activity;
	ReservationTableData tableReservationData;
	
	/**
	 * Keeps the last dialog built, so the handlers can dismiss it and a repeated showDialog call
	 * on this instance can close it before building a new one.
	 */
	AlertDialog newReservationPopup;
	
	public NewReservationAlertDialog(Activity activity, ReservationTableData tableReservationData){
		this.activity = activity;
		this.tableReservationData =tableReservationData;
	}

	public AlertDialog showDialog(){
		// Callers get null here and must handle it; nothing is logged in this case.
		if(AndroidAppUtil.isCakeShopBussiness(activity)){
			return null;
		}

		LocalDeviceAuditService localDeviceAuditService  = new LocalDeviceAuditService(activity);
		localDeviceAuditService.createDebugLogs(" New Table Reservation Popup shown for Reservation -" + tableReservationData.getReservationId(),"D");
		
		// Stops this instance from stacking two reservation popups when showDialog runs again.
		if(newReservationPopup!=null && newReservationPopup.isShowing()){
			newReservationPopup.dismiss();
		}
		View  view = activity.getLayoutInflater().inflate(R.layout.table_reservation_popup, null);
		newReservationPopup = new AlertDialog.Builder(activity)
            .setView(view)
            .create();
		// Cancelling, by back press or by an outside tap (enabled below), silences the alert just
		// as the buttons do.
		newReservationPopup.setOnCancelListener(dialog -> POSAndroidAppUtil.removeNotificationAndStopRinger(activity.getApplicationContext()));
		((TextView)view.findViewById(R.id.txtViewReservationId)).setText("Reservation ID : "+tableReservationData.getReservationId());
		// The "Reserved Time" label uses getCreatedTime with a full date pattern, while the last
		// field shows only the time of getCreatedDate.
		String strCreatedTime =  DateUtil.getSimpleDateFormat(activity,"MM/dd/yyyy hh:mm a").format(tableReservationData.getCreatedTime());
		((TextView)view.findViewById(R.id.txtViewReservationTime)).setText("Reserved Time : "+strCreatedTime);
		((TextView)view.findViewById(R.id.txtViewCustName)).setText("From : "+tableReservationData.getName());
		strCreatedTime = DateUtil.getTimeFormatter(activity).format(tableReservationData.getCreatedDate());
		((TextView)view.findViewById(R.id.txtViewReservationCreatedTime)).setText(strCreatedTime);

		View layoutHolderView = view.findViewById(R.id.layoutHolderView);
		// Returning false leaves the touch unconsumed, so the ringer stops on the first touch
		// while clicks still reach the listeners.
		layoutHolderView.setOnTouchListener((view1, paramMotionEvent) -> {
			POSAndroidAppUtil.removeNotificationAndStopRinger(activity.getApplicationContext());
			return false;
		});
		View closeButton = view.findViewById(R.id.imgBtnClose);
		closeButton.setOnClickListener(view1 -> {
			view1.startAnimation(AndroidAppUtil.getClickAnimation());
			POSAndroidAppUtil.removeNotificationAndStopRinger(activity.getApplicationContext());
			
			if(newReservationPopup!=null && newReservationPopup.isShowing()){
				newReservationPopup.dismiss();
			}
		});
		view.setOnClickListener(view1 -> {
			LocalDeviceAuditService auditService = new LocalDeviceAuditService(activity.getApplicationContext());
			auditService.createDeviceAuditEntry("Reservation "+tableReservationData.getReservationId()+" Seen.", "O",tableReservationData.getReservationId(),"I");

			view1.startAnimation(AndroidAppUtil.getClickAnimation());
			NavigationUtil.navigate2TableReservationDetailsActivity(
					activity, tableReservationData);
			POSAndroidAppUtil.removeNotificationAndStopRinger(activity.getApplicationContext());
			if(newReservationPopup!=null && newReservationPopup.isShowing()){
				newReservationPopup.dismiss();
			}
		});
		newReservationPopup.show();
		// Outside taps now cancel the dialog, which triggers the cancel listener.
		newReservationPopup.setCanceledOnTouchOutside(true);

		return newReservationPopup;
	}
}
