/*
 * Runs the "More Options" screen on top of the setup-wizard activity base. populateWizardList
 * builds the option list from app type, user access and login state, and onCreate stores it before
 * calling super.onCreate. On first creation only, it adds a side-menu fragment for that list.
 * onWizardOptionSelected maps the chosen option id to a fragment and loads it into the operation
 * container. onManageCardReaderServiceBinded passes the card-reader service binding on to the
 * card-reader update fragment when that fragment is on top.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.synclient.ui.SyncClientMessagesFragment;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.ManageCardReaderSoftUpdateFragment;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.posapp.vo.WizardItem;

import java.util.ArrayList;
import java.util.List;

public class MoreOptionsActivity extends CommonActivity4SetupWizard{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list is assigned before super.onCreate, so it already exists when the base class's
		// onCreate runs.
		wizardItemList = populateWizardList();
		super.onCreate(savedInstanceState);
		setUpToolbar(getString(R.string.lblMoreOptions));
		
		// A non-null savedInstanceState means the fragment manager restores the existing menu
		// fragment, so adding it again would duplicate it.
		if (savedInstanceState == null && wizardItemList != null) {
			
			currentFragment = CommonSideMenuListFragment.getInstance(wizardItemList, getString(R.string.lblMoreOptions));

			getSupportFragmentManager().beginTransaction()
					.add(AndroidAppUtil.is18InchTablet(this) ? R.id.layoutOperationListFragContainer : R.id.layoutOperationFragContainer, currentFragment).commit();
		}
	}

	/**
	 * Four entries are always present; the rest depend on app type and access. For example, a POS
	 * app user without TECH_DEBUG_OPTIONS and with no customer-facing waiter login gets five
	 * entries.
	 */
	private ArrayList<WizardItem> populateWizardList() {
		
		ArrayList<WizardItem> options = new ArrayList<WizardItem>();
		options.add(new WizardItem(R.integer.moreoption_MyProfile, R.string.lblDeviceInfo, false, false));
		options.add(new WizardItem(R.integer.moreoption_ClearAppData, R.string.lblClearAppData, false, false));		
		options.add(new WizardItem(R.integer.moreoption_RefreshApp, R.string.lblRefreshApp, false, false));
		options.add(new WizardItem(R.integer.moreoption_RaiseTicket, R.string.lblRaiseTicket, false, false));
		
		if (AndroidAppUtil.isPOSApp()) {
	        options.add(new WizardItem(R.integer.moreoption_SyncClientMsg, R.string.lblSyncClientMsg, false, false));
	    }
		
		if(UserAuthorizationUtil.hasAccess(this, "TECH_DEBUG_OPTIONS")) {
			
			// Under debug access, SMS logs are left out only for the notification app, while app
			// logs and request history are added either way.
			if(!AndroidAppUtil.isNotificationApp()) {
				options.add(new WizardItem(R.integer.moreoption_SMSLogs, R.string.lblSMSLogs, false, false));
			}
			
			options.add(new WizardItem(R.integer.moreoption_AppLogs, R.string.lblAppLogs, false, false));			
			options.add(new WizardItem(R.integer.moreoption_RequestHistory, R.string.lblApiReqHistory, false, false));
		}
		
		if(AndroidAppUtil.isPOSApp() && AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(MoreOptionsActivity.this)) {
			options.add(new WizardItem(R.integer.moreoption_UpgradeCardReaderSoftware, R.string.lblUpdateCardReaderSoftware, false, false));
		}

		return options;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWizardOptionSelected(int wizardItemId) {
		CommonFragment fragment = null;
		// Each case matches an id that populateWizardList can add; an id with no case leaves
		// fragment null, and that null is passed to loadFragment.
		switch (wizardItemId) {

			case R.integer.moreoption_AppLogs:
				fragment = AppLogsFragment.getInstance();
				break;
			case R.integer.moreoption_ClearAppData:
				fragment = ClearAppData.getInstance();
				break;
			case R.integer.moreoption_MyProfile:
				fragment = UserProfileFragment.getInstance();
				break;
			case R.integer.moreoption_RaiseTicket:
				fragment = RaiseTicketFragment.getInstance();
				break;
			case R.integer.moreoption_RefreshApp:
				fragment = RefreshAppFragment.getInstance();
				break;
			case R.integer.moreoption_RequestHistory:
				fragment = ApiRequestHistoryFragment.getInstance();
				break;
			case R.integer.moreoption_SMSLogs:
				fragment = SMSLogsFragment.getInstance();
			 	break;
			case R.integer.moreoption_SyncClientMsg:
				fragment = SyncClientMessagesFragment.getInstance();
				break;
			case R.integer.moreoption_UpgradeCardReaderSoftware:
				fragment = ManageCardReaderSoftUpdateFragment.getInstance(null);
				break;

		}
		loadFragment(fragment, R.id.layoutOperationFragContainer);
	}
	
	@Override
    protected void onManageCardReaderServiceBinded() {
		List<Fragment> fragmentsList = getSupportFragmentManager().getFragments();
    	// Only the most recently listed fragment is checked, so the callback reaches the update
    	// fragment only while it is the last one in the manager.
    	if(fragmentsList.size() > 0 && (fragmentsList.get(fragmentsList.size()-1)) instanceof ManageCardReaderSoftUpdateFragment) {
    		((ManageCardReaderSoftUpdateFragment)fragmentsList.get(fragmentsList.size()-1)).onManageCardReaderServiceBinded();
    	}
    }
}
