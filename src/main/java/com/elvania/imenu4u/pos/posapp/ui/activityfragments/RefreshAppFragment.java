/*
 * Lets the user refresh the app's data by hand and shows when it last synced. A click stamps the
 * sync service's running time with now, disables the button and starts
 * Task_CheckForUpdatesFromCloud, which pushes orders to the cloud when an order manager is logged
 * in, resets the stored last sync time to 0 and pulls the latest restaurant changes. On completion
 * it clears the running time, reports success with a toast and device audit entry or failure with
 * an alert, re-enables the button and redraws the last-refresh label.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.mediators.RestaurantMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.Date;

public class RefreshAppFragment extends CommonFragment {
	Button btnRefreshApp;
	
	public RefreshAppFragment() {
	}

	public static RefreshAppFragment getInstance(){
    	return new RefreshAppFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept because onActivityCreated and showLastRefreshTime look up their views
		// through it.
		rootView = inflater.inflate(R.layout.fragment_refresh_app, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        btnRefreshApp = (Button) rootView.findViewById(R.id.btnRefreshApp);
	        showLastRefreshTime();
	    btnRefreshApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {    
            	//update the service running time
        		new LocalAppService(getActivity()).setDataUpdatedSyncServiceRunningTime(new Date().getTime());
        		new Task_CheckForUpdatesFromCloud(getActivity()).executeParallelly();
        		// Disabled so a second tap cannot start another refresh while one is running;
        		// onPostExecute enables it again.
        		btnRefreshApp.setEnabled(false);
            }
        });
	}
	
	private void showLastRefreshTime() {
		TextView tvLblLastRefreshTime = (TextView) rootView.findViewById(R.id.tvLblLastRefreshTime);
		// A last sync time of 0 hides the label entirely, so it stays hidden while the stored time
		// is still 0.
		if (RestoAppCache.getAppState(getActivity()).getLastSyncTime() > 0) {
	        tvLblLastRefreshTime.setVisibility(View.VISIBLE);
	        tvLblLastRefreshTime.setText("Last refreshed on " + DateUtil.getDateTimeStr(getActivity(), RestoAppCache.getAppState(getActivity()).getLastSyncTime()));
		} else {
			tvLblLastRefreshTime.setVisibility(View.GONE);
		}
	}

    /**
     * The host activity must be a CommonActivity4SetupWizard, or this cast throws
     * ClassCastException.
     */
    @Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(getString(R.string.lblRefreshApp));
	}
    
    public class Task_CheckForUpdatesFromCloud extends RestoCommonTask {
		String errorMsg = null;
		boolean result = false;
    	
    	public Task_CheckForUpdatesFromCloud(Activity callingAct){
    		super(callingAct, true);
    	}
    	 
        @Override
        protected Void doInBackground(Void... params) {
			try{
				
				// Order sync is skipped when no order manager is logged in; the restaurant refresh
				// runs either way.
				if(AndroidAppUtil.isOrderManagerLoggedIn(appContext)){
					OrderMediator orderMediator = new OrderMediator(appContext);
					orderMediator.syncOrdersToCloud(false);
				}
				new LocalAppService(appContext).changeLastSyncTime(0);
				RestaurantMediator restMediator = new RestaurantMediator(appContext);
				restMediator.updateLastestRestaurantChanges();
				result = true;
			}catch(Throwable e){
				errorMsg =e.getMessage();
				AppLoggingUtility.logError(appContext, e, "RefreshApp: ");
				result = false;
        	}
        	return null;
		}
        
		@Override
	 	protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// No UI work happens if the host activity is null or finishing.
			if(getActivity()==null || getActivity().isFinishing()) return;
			
			try{
				// Clears the running time stamped at click time, on both success and failure.
				new LocalAppService(appContext).setDataUpdatedSyncServiceRunningTime(0);

				if(result){
					AndroidToastUtil.showToast(getActivity(),"App Refreshed successfully.");
					LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(appContext);
					deviceAuditService.createDeviceAuditEntry("Data refreshed manually.", "S", "P");
				}else{
					String msg = "Something went wrong. Please try again.";
					if(AppUtil.isNotBlank(errorMsg))
						msg = errorMsg;
					
					POSAlertDialog dg = new POSAlertDialog();
					dg.showOkDialog(getActivity(), msg);
				}
				// The button is re-enabled and the label redrawn on either outcome; an exception
				// in this block is only logged.
				btnRefreshApp.setEnabled(true);
				showLastRefreshTime();
			}catch(Throwable th){
				AppLoggingUtility.logError(appContext, th, "RefreshApp: onPostExecute: ");
			}
		}
    }
}
