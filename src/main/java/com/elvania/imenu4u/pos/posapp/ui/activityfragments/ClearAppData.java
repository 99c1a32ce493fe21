/*
 * A setup-wizard screen with one button that, after a yes/no confirmation, uploads pending data
 * and then wipes all app data. The click records DIALOG_ACTION_ClearAppData in currentDialogAction
 * and shows a dialog built with this fragment. onDialogButtonClicked checks that action on a
 * positive answer and runs ClearAppDataTask. The task syncs orders when the order manager is
 * logged in and uploads app logs. It clears user data only if nothing threw; otherwise it shows
 * the error. The remaining callback overrides are empty.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalApiRequestHistoryService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListSyncResponse;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

public class ClearAppData extends CommonFragment {
	
	public static ClearAppData getInstance() {
		return new ClearAppData();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_clear_appdata, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderProfile();
	}

	@Override
	public void onResume() {
		// Requires the host activity to be a CommonActivity4SetupWizard; with any other host, this
		// cast fails.
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(getString(R.string.lblClearAppData), false);
	}

	/**
	 * Only wires the clear button; nothing else is drawn here.
	 */
	public void renderProfile(){

		rootView.findViewById(R.id.btnClearAppData).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is stored before the dialog opens so that onDialogButtonClicked can
				// tell which question was answered.
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ClearAppData;
				new POSAlertDialog(ClearAppData.this).showDialog(getActivity(), "Do you want to clear app data?", getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
			}
		});
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Assumes the menu contains the review-order item; findItem returns null when it is
		// absent.
		menu.findItem(R.id.action_review_order).setVisible(false);
	}

	@Override
	public void onDateTimeSelected(long timeinmillis) {
	}

	@Override
	public void onItemSelected(int parentDataRowIdVal, int itemRowId, int qty) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String cardlastFourDigit) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddrData) {
	}

	@Override
	public void onDialogButtonClicked(boolean positiveButtonClicked){
		if(positiveButtonClicked){
			if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ClearAppData){
				new ClearAppDataTask(getActivity()).executeParallelly();
			}
		} 
	}

	public class ClearAppDataTask extends LocServiceCommonTask {
		OrderListSyncResponse orderListSyncResponse;
		/**
		 * Set only in the catch block. It, rather than errorMsg, decides the outcome, because a
		 * thrown exception can carry a null message.
		 */
		boolean uploadFailed;
		public ClearAppDataTask(Activity activity) {
			super(activity, true);
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Push pending orders and app logs to the cloud before the local data is wiped
				if(AndroidAppUtil.isOrderManagerLoggedIn(appContext)){
					OrderMediator orderMediator = new OrderMediator(appContext);
					orderListSyncResponse = orderMediator.syncOrdersToCloud(true);
				}
				new LocalApiRequestHistoryService(appContext).uploadAppLogsToCloud();
			} catch (Throwable e) {
				// Any failure, Error included, is recorded and stops the wipe that
				// follows.
				errorMsg = e.getMessage();
				uploadFailed = true;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// clearApplicationUserData wipes the app's data and the system kills the app, so
			// nothing on this screen runs after it.
			if(!uploadFailed){
				((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
			} else {
				// errorMsg comes from the base task. The default string is used when the exception
				// had no message.
				new POSAlertDialog().showOkDialog(actContext, AndroidAppUtil.isNotBlank(errorMsg) ? errorMsg : actContext.getString(R.string.default_ErrMsg));
			}
		}
	}
}
