/*
 * Shows the restaurant accounts available on the device and switches the app to the one picked. A
 * pick that differs from the selected restaurant asks for confirmation; the confirmation starts
 * ChangeRestaurantTask, which reads the pick from the shared ownerData field. In the background
 * the task stops services, clears the current user's data and access cache, then logs in with the
 * chosen account's stored credentials. On success it restarts the services, dismisses the dialog
 * and recreates the host activity; on failure it goes to the admin login or shows the error.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantOwnerService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantOwnerData;
import com.elvania.imenu4u.pos.posapp.andservice.AndroidServiceManager;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.util.ArrayList;

public class SwitchRestaurantDialogFragment extends DialogFragment implements RestoCustomListener {
	private static final String CLASS_ID = "AddExpenseDialogFragment: ";
	View rootView;
	
	ArrayList<RestaurantOwnerData> listOwners;
	RestaurantOwnerData ownerData;
	
	/**
	 * The list travels in the arguments bundle, which the framework restores when the fragment is
	 * recreated.
	 */
	public static void showDialog(FragmentManager fm, ArrayList<RestaurantOwnerData> listOwners) {
		SwitchRestaurantDialogFragment dialogFragment = new SwitchRestaurantDialogFragment();

		Bundle args = new Bundle();
		args.putParcelableArrayList("listOwners", listOwners);
		dialogFragment.setArguments(args);

		dialogFragment.show(fm, "SwitchRestaurantDialogFragment");
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        
        // If the list passed in was null, every restaurant owner stored locally is offered
        // instead.
        listOwners = extras.getParcelableArrayList("listOwners");
        if(listOwners == null) {
        	LocalRestaurantOwnerService roService = new LocalRestaurantOwnerService(getActivity());
        	listOwners = roService.getAllRestOwnerList();
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.popup_switch_restaurant, null);
		return rootView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		TextView txtTitle = (TextView)rootView.findViewById(R.id.txtViewHeaderTitle);
		txtTitle.setText(getString(R.string.lblSelectRestaurant));
		ListView restListView = (ListView)rootView.findViewById(R.id.lvSwitchRestList);
		restListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		restListView.setAdapter(new RestListAdapter());
		restListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Kept in a field because the confirmation answer and ChangeRestaurantTask read it
				// later.
				ownerData = listOwners.get(position);
				
				// Picking the restaurant that is already active only shows a notice and starts no
				// switch.
				if(RestoAppCache.getAppState(getActivity()).getSelectedRestoId() == ownerData.getRestaurantId()) {
					POSAlertDialog alertDialog = new POSAlertDialog();
					alertDialog.showOkDialog(getActivity(), "Restaurant already selected. Please select different restaurant.");
				} else {
					POSAlertDialog alertDialog = new POSAlertDialog(SwitchRestaurantDialogFragment.this);
					// Confirmation has no message text, only the change and cancel buttons, and
					// its answer comes back to onDialogButtonClicked.
					alertDialog.showDialog(getActivity(), null, getString(R.string.lblChangeRestaurant), getString(R.string.lblCancel));
				}
			}
		});
		
		rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	@Override
	public void onDialogButtonClicked(boolean positiveButtonClicked) {
		if(positiveButtonClicked) {
			// Only the positive button starts the switch; the task is started with
			// executeParallelly.
			new ChangeRestaurantTask(getActivity()).executeParallelly();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Both tapping outside and the back key close the dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Removes the title bar; requestFeature has to run before content is set, which is why it
		// is done here on the new dialog.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
    }
	
	@Override
	public void onApplyAdhocDiscount(float discountAmount, String discountReason) {
	}
	
	@Override
	public void onItemSelected(int itemId, int index, int pos) {
	}

	@Override
	public void onDateTimeSelected(long timeMillis) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
	}
	
	@Override
	public void onPaymentTokenCreated(String token,String customerId) {
		
	}
	
	public class RestListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listOwners.size();
		}

		@Override
		public Object getItem(int position) {
			return listOwners.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, without reusing convertView; the layout's root
			// view is a CheckedTextView, which the cast below relies on.
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View rowView = inflater.inflate(R.layout.listview_switch_restaurant, parent, false);
			RestaurantOwnerData ownerData = (RestaurantOwnerData)getItem(position);
			CheckedTextView chkViewCat = (CheckedTextView)rowView;
			chkViewCat.setText(ownerData.getRestaurantName());
			return rowView;
		}
	}
	
	public class ChangeRestaurantTask extends RestoCommonTask {
		String result;
		String errorMsg;
		/**
		 * Counts calls to showProgress; after a failure, a nonzero count makes the task clear user
		 * data again and send the user to the admin login instead of just showing the error.
		 */
		int progressCount = 0;
		
		public ChangeRestaurantTask(Activity activity) {
			super(activity, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Pins the current orientation for the duration of the task; onPostExecute puts back
			// the configured one.
			getActivity().setRequestedOrientation(AndroidAppUtil.getScreenOrientationConstant(getActivity(), getResources().getConfiguration().orientation));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Read before the user's data, which holds it, is cleared.
				String gcmServerKey = RestoAppCache.getAppConfig(appContext).getGcmServerKey();
				AndroidServiceManager serviceManager  = new AndroidServiceManager(appContext);
				// Order matters: services stop before user data and the access-code cache are
				// cleared, and a new UserMediator then authenticates with the chosen owner's login
				// id and password.
				serviceManager.stopAllServices();
				UserMediator userMediator = new UserMediator(appContext);
				userMediator.clearAllUserData4Logout();
				UserAuthorizationUtil.clearUserAccessAuthCodeCache();
				
				userMediator = new UserMediator(appContext);
				result = userMediator.authenticateUser(ownerData.getLoginId(), ownerData.getPassword(),
						gcmServerKey, null, null, false);
			}catch (Throwable u){
				AppLoggingUtility.logError(appContext,u,CLASS_ID + "ChangeRestaurantTask : ");
				errorMsg = u.getMessage();
				result = "N";
				if(progressCount > 0) {
					AndroidServiceManager serviceManager  = new AndroidServiceManager(appContext);
					serviceManager.stopAllServices();
					UserMediator userMediator = new UserMediator(appContext);
					userMediator.clearAllUserData4Logout();
				}
			}
			return null;
		}
		
		@Override
		public void showProgress(String progressMessage) {
			super.showProgress(progressMessage);
			progressCount++;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try{
				super.onPostExecute(unused);
				AndroidServiceManager serviceManager  = new AndroidServiceManager(appContext);
				// Services are started again before the activity check, so it happens even when
				// the activity is finishing.
				serviceManager.startAllServices();
				
				// No UI work once the activity is gone or finishing.
				if(actContext == null || actContext.isFinishing()){
					return;
				}
				
				getActivity().setRequestedOrientation(POSAppConfigsUtil.getScreenOrientation(getActivity()));
				// Only "Y" counts as success; any other value, including "N" from the catch block,
				// takes the failure branch.
				if("Y".equalsIgnoreCase(result)){
					// The key is read again from the app config after the new login, instead of
					// reusing the one read before the data was cleared.
					String gcmServerKey = RestoAppCache.getAppConfig(appContext).getGcmServerKey();
					serviceManager  = new AndroidServiceManager(appContext);
					serviceManager.startServicesAfterAuthentication(gcmServerKey);
					dismiss();
					// The dialog is dismissed before the activity is recreated so the screens
					// reload for the new restaurant.
					getActivity().recreate();
				}else{
					if(progressCount > 0) {
						NavigationUtil.navigate2AdminLoginActivity(actContext, errorMsg);
					} else {
						POSAlertDialog alertDialog = new POSAlertDialog();
						alertDialog.showOkDialog(actContext,errorMsg);
					}
				}
			}catch (Throwable u){
				AppLoggingUtility.logError(appContext,u,CLASS_ID + "ChangeRestaurantTask : ");
			}
		}
	}
}
