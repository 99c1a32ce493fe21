/*
 * Shows a read-only profile of the signed-in device user. After the host activity exists,
 * renderProfile fills the inflated layout from the cached app config, the package manager and a
 * hash of the device id, then disables every editable field. Rows with no email or phone are
 * hidden, and the password row is always hidden. onResume sets the toolbar title through the host
 * activity, and the dialog, picker and payment callbacks inherited from CommonFragment are left
 * empty.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;

public class UserProfileFragment extends CommonFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Takes no arguments, so every instance renders the same cached profile.
	 */
	public static UserProfileFragment getInstance(){
		return new UserProfileFragment();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in rootView because renderProfile looks up all its widgets
		// through it later.
		rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Rendering waits until here because it needs both getActivity() and the already inflated
		// rootView.
		renderProfile();
	}

	@Override
	public void onResume() {
		// The cast below means this fragment may only be hosted by a CommonActivity4SetupWizard;
		// any other host throws ClassCastException.
		super.onResume();
	    ((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(getString(R.string.lblMyProfile), false);
	}

	
	
	public void renderProfile(){
		// Keeps the soft keyboard hidden, since every text field on this screen ends up disabled.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		String[] appVersionInfo = AndroidAppUtil.getAppVersionInfo(getActivity());
		// Needs at least two entries from getAppVersionInfo; entries "a" and "b" display as "a/b".
		String appVersion = appVersionInfo[0]+"/"+appVersionInfo[1];
		
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		    // lastUpdateTime equals the first install time until the app is updated, after which
		    // it shows the latest update instead.
		    long installedTime = packageInfo.lastUpdateTime; 
		    ((TextView)rootView.findViewById(R.id.edtTxtInstallDate)).setText(DateUtil.getDateTimeStr(getActivity(), installedTime));
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the install-date field keeps its layout default and only a log entry is
			// written.
			AppLoggingUtility.logError(getActivity(),"firstInstallTime: "+e.getMessage());
		}
		((TextView)rootView.findViewById(R.id.edtTxtDeviceId)).setText(AndroidAppUtil.getHashCode(AndroidAppUtil.getCurrentDeviceId(appContext)));
		((TextView) rootView.findViewById(R.id.edtAppVersion)).setText(appVersion);
		
		// Known role codes are replaced by readable labels, and any other code is shown as it is.
		String usertype = RestoAppCache.getAppConfig(getActivity()).getUserType();
		if("WT".equals(usertype) ){
			// A "WT" user is split further by usage type: "K" in any case gives Kitchen Display,
			// anything else gives Handheld.
			if("K".equalsIgnoreCase(RestoAppCache.getAppConfig(appContext).getUsageType()))
				usertype = "Kitchen Display";
			else
				usertype = "Handheld";
		}else if("OM".equals(usertype) ) {
		    usertype = "Main Device";
		}else if("RM".equals(usertype) ) {
			usertype = "Restaurant Manager";
		}else if("FA".equals(usertype) ) {
			usertype = "Admin";
		}else if("RO".equals(usertype) ) {
			usertype = "Monitor";
		}
		
		((TextView)rootView.findViewById(R.id.edtTxtUserType)).setText(usertype);
		
		
		final EditText editTxtUserName = (EditText) rootView.findViewById(R.id.editTxtUserName);
		final EditText editTxtEmailId = (EditText) rootView.findViewById(R.id.editTxtEmailId);
		final EditText editTxtPersonContactNo = (EditText) rootView.findViewById(R.id.editTxtPersonContactNo);
		final EditText editTxtPassword = (EditText) rootView.findViewById(R.id.editTxtPassword);
		
		String emailId = RestoAppCache.getAppConfig(getActivity()).getEmailId();
		// The login id is used only when the email is null; an empty email string is kept and then
		// hides the row below.
		if(emailId==null){
			emailId = RestoAppCache.getAppConfig(getActivity()).getUserLoginId();
		}
		
		if(!AndroidAppUtil.isBlank(emailId)){
			editTxtEmailId.setText(emailId);
		}else{
			rootView.findViewById(R.id.layoutEmailId).setVisibility(View.GONE);
		}
		
		editTxtUserName.setText(RestoAppCache.getAppConfig(getActivity()).getUserName());
			
		// A blank phone number hides the whole mobile row instead of showing an empty field.
		if(AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getActivity()).getPhoneNumber())){
		   ((LinearLayout)rootView.findViewById(R.id.layoutMobileNo)).setVisibility(View.GONE);
		}else{
			editTxtPersonContactNo.setText(RestoAppCache.getAppConfig(getActivity()).getPhoneNumber());
		}
		// The password is loaded into the field but stays disabled and its row is hidden, so it is
		// never shown.
		editTxtPassword.setText(RestoAppCache.getAppConfig(getActivity()).getUserLoginPassword());
		editTxtPassword.setEnabled(false);
		((LinearLayout)rootView.findViewById(R.id.layoutPwd)).setVisibility(View.GONE);
		
		// All profile fields are read-only; the screen offers no way to edit or save them.
		editTxtUserName.setEnabled(false);
        editTxtPersonContactNo.setEnabled(false);
        editTxtEmailId.setEnabled(false);
        
        // Shows the staff member currently logged in, which can differ from the account user name
        // above.
        final EditText editTxtWaiterName = (EditText) rootView.findViewById(R.id.editTxtWaiterName);
        editTxtWaiterName.setText(RestoAppCache.getAppConfig(getActivity()).getCurrentLoggedInStaffName());
        editTxtWaiterName.setEnabled(false);
        

	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem;
		// findItem returns null if the host menu lacks action_review_order, so this fragment
		// expects that item to exist.
		menuItem = menu.findItem(R.id.action_review_order);
		menuItem.setVisible(false);
	}

	
	
	@Override
	public void onDateTimeSelected(long milliSeconds) {
	}

	@Override
	public void onItemSelected(int resultCode, int requestCode, int selectedIndex) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String fullName){}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData){}

	@Override
	public void onDialogButtonClicked(boolean okButtonClicked) {
	}
	
	
	public String getWaiterName(){
		// The waiter name from the app state wins when it is not blank; otherwise the configured
		// user name is returned.
		String waiterName = RestoAppCache.getAppState(getActivity()).getCurrentWaiterName();
		if(!AndroidAppUtil.isBlank( waiterName)){
			return waiterName;
		} else{
			return RestoAppCache.getAppConfig(getActivity()).getUserName();
		}
	}
	
	
}
