/*
 * Lets setup-wizard users view and save the wait times for dine-in, carryout and delivery online
 * orders. renderUI fills three fields from the cached app config and wires the save button. The
 * button parses the fields and starts UpdateWaitTimeTask, which sends the three values through the
 * restaurant mediator off the UI thread. The task then shows a toast on success or an alert
 * otherwise.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.mediators.RestaurantMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

public class OnlineOrdWaitTimeConfigFragment extends CommonFragment{
	private static final String CLASS_ID = "OnlineOrdWaitTimeConfigFragment"+": ";

	public static OnlineOrdWaitTimeConfigFragment getInstance(){
		return new OnlineOrdWaitTimeConfigFragment();
	}
	
	//-------------------------------------------------------
	// START: Handlers for activity life cycle
	//-------------------------------------------------------	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with attachToRoot false, because the fragment manager attaches
		// the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_waittime_config, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		renderUI();
	}
	
	/**
	 * The host activity is cast to CommonActivity4SetupWizard, so showing this fragment in any
	 * other activity throws a ClassCastException here.
	 */
	@Override
	public void onResume() {		
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblOrderWaitTimeConfig);	
	}	

	/**
	 * The fields are prefilled from the cached config rather than fetched from the server, so they
	 * show whatever the cache holds.
	 */
	private void renderUI() {
		((EditText)rootView.findViewById(R.id.etDineInWaitTime)).setText(String.valueOf(RestoAppCache.getAppConfig(getActivity()).getOrderDineInTime()));
		((EditText)rootView.findViewById(R.id.etCarryoutWaitTime)).setText(String.valueOf(RestoAppCache.getAppConfig(getActivity()).getOrderPickupTime()));
		((EditText)rootView.findViewById(R.id.etDeliveryWaitTime)).setText(String.valueOf(RestoAppCache.getAppConfig(getActivity()).getOrderDeliveryTime()));

		rootView.findViewById(R.id.btnSaveOrderWaitTimes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The fields are read and trimmed on each click, so the task always gets the
				// latest edits.
				int dineInWaitTime = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.etDineInWaitTime)).getText().toString().trim());
				int carryOutWaitTime = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.etCarryoutWaitTime)).getText().toString().trim());
				int deliveryWaitTime = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.etDeliveryWaitTime)).getText().toString().trim());
				AndroidAppUtil.hideKeyboard(getActivity());
				new UpdateWaitTimeTask(getActivity(), dineInWaitTime, carryOutWaitTime, deliveryWaitTime).execute();
			}
		});
	}
	
	//----------------------------------------------------
	// Start: AsyncTask
	//----------------------------------------------------
	public class UpdateWaitTimeTask extends RestoCommonTask {

		/**
		 * These values are set in doInBackground and read in onPostExecute; result stays false
		 * unless the mediator returns true.
		 */
		String errorMsg;
		boolean result;
		int waitTime4DineIn;
		int waitTime4CarryOut;
		int waitTime4Delivery;

		public UpdateWaitTimeTask(Activity actContext, int waitTime4DineIn, int waitTime4CarryOut,
								  int waitTime4Delivery) {
			super(actContext, true);
			this.waitTime4DineIn = waitTime4DineIn;
			this.waitTime4CarryOut = waitTime4CarryOut;
			this.waitTime4Delivery = waitTime4Delivery;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected Void doInBackground(Void... params) {
            try {
	    		RestaurantMediator restMediator = new RestaurantMediator(appContext);
	    		result = restMediator.updateOrderWaitTimes_sync(waitTime4DineIn, waitTime4CarryOut, waitTime4Delivery);
            } catch (ApplicationException ae) {            	
            	// Only ApplicationException is caught here; result stays false, so the alert shows
            	// this exception's message.
            	errorMsg = ae.getMessage(); 
            } 
		    return null;
		}

		@Override
		protected void onPostExecute(Void voidObj) {
			super.onPostExecute(voidObj);			
			// UI feedback is skipped if the activity closed while the update was running.
			if(actContext == null || actContext.isFinishing()){
				return;
			} 			
			if (result) {
				AndroidToastUtil.showToast(actContext, "Order wait time updated successfully.");
			} else {
				// The exception message is shown when present; otherwise, including when the
				// mediator returned false, the generic text is used.
				new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg)? errorMsg : "Something went wrong. Please try again.");
			}
		}
	}
}
