/*
 * Hosts the setup list and the pane of the chosen option, and swaps fragments into the wizard
 * container as options are picked. On a fresh start it adds the list: into its own container on
 * the 18-inch tablet, otherwise into the shared one. If the owner access feature is on but not yet
 * granted, it also opens the owner OTP dialog, and passing that OTP rebuilds the list. The web
 * admin option takes two calls. The first opens the OTP dialog and sets webAdminOtpPending; the
 * second, made after the OTP passes, opens the web page. A canceled web admin OTP clears the flag.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvania.common.codevalues.service.CodeValueConstants;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.mediators.AppMediator;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.ManageCardReaderSoftUpdateFragment;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.SalesReportAuthDialogFragment;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterConfigFragment;

import java.util.List;

/**
 * Menu and calendar screen of the drawer: the setup list of SetupWizardListFragment (menus,
 * calendar, devices, stations, tables, settings) and the screen of the chosen option. The web
 * admin login and, where the owner access feature is on, the advance options wait for the owner's
 * OTP (SalesReportAuthDialogFragment, request codes 1027 and 1056).
 */
public class MenuAndCalendarActivity extends CommonActivity4SetupWizard implements SalesReportAuthDialogFragment.UserOtpAuthListener {

	/**
	 * These request codes are passed to the OTP dialog and matched in onUserAuthenticated and
	 * onUserAuthenticationCanceled to tell the two OTP uses apart.
	 */
	private static final int REQUEST_CODE_WebAdminAuthentication = 1027;
	private static final int REQUEST_CODE_OwnerAccessAuthentication = 1056;

	SetupWizardListFragment wizardListFragment;
	/** Set while the web admin OTP dialog is open; the list calls back with the same option once it is passed. */
	boolean webAdminOtpPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// layoutId must be set before super.onCreate, which inflates it.
		layoutId = R.layout.activity_menu_and_calendar;
		super.onCreate(savedInstanceState);
		setUpToolbar(getString(R.string.lblSetupWizard));

		// This runs only on a fresh start. After a restart the fragment manager restores the list
		// itself, so wizardListFragment stays null until getWizardListFragment finds it.
		if (savedInstanceState == null) {
			wizardListFragment = SetupWizardListFragment.getInstance();
			currentFragment = wizardListFragment;
			getSupportFragmentManager().beginTransaction()
					.add(AndroidAppUtil.is18InchTablet(this) ? R.id.layoutWizardListFragContainer : R.id.layoutWizardFragContainer, wizardListFragment)
					.commit();
			// Until the owner unlocks them by OTP, only the printer and card reader options are listed.
			if (POSAppConfigsUtil.isOwnerAccessFeatureEnabled(this) && !RestoAppCache.getAppState(this).isOwnerAccessEnabled()) {
				// No target fragment is given; this request code is handled by the activity in
				// onUserAuthenticated.
				SalesReportAuthDialogFragment.showDialog(this, null, REQUEST_CODE_OwnerAccessAuthentication,
						CodeValueConstants.COMMUNICATION_TYPE_PosWebAdminAuth);
			}
		}
	}

	@Override
	public void onWizardOptionSelected(int wizardOptionId) {
		Fragment fragment = null;
		// An id that is not listed leaves fragment null. Whatever fragment results, or null, is
		// then passed to loadFragment for the wizard pane.
		switch (wizardOptionId) {
			case R.integer.wizardMenuSetup:
				// The same setup screens serve several options through a mode letter: "N" or "C"
				// for menus, and "N", "C" or "K" for the device setups.
				fragment = MenuSetupFragment.getInstance("N");
				break;
			case R.integer.wizardCateringMenuSetup:
				fragment = MenuSetupFragment.getInstance("C");
				break;
			case R.integer.wizardCalendarSetup:
				fragment = CalenderSetupFragment.getInstance();
				break;
			case R.integer.wizardWaiterSetup:
				fragment = WaiterSetupFragment.getInstance("N");
				break;
			case R.integer.wizard_CustomerFacing:
				fragment = WaiterSetupFragment.getInstance("C");
				break;
			case R.integer.wizard_KitchenScreen:
				fragment = WaiterSetupFragment.getInstance("K");
				break;
			case R.integer.wizard_UpgradeCardReaderSoftware:
				fragment = ManageCardReaderSoftUpdateFragment.getInstance(null);
				break;
			case R.integer.wizardStationSetup:
				fragment = StationSetupFragment.getInstance();
				break;
			case R.integer.wizardStationMenuAlloc:
				fragment = MenuStationAllocFragment.getInstance();
				break;
			case R.integer.wizardTableSetup:
				fragment = RestAreaSetupFragment.getInstance();
				break;
			case R.integer.wizardOnlineOrdWaittimeConfig:
				fragment = OnlineOrdWaitTimeConfigFragment.getInstance();
				break;
			case R.integer.wizardAliasSetup:
				fragment = AliasSetupFragment.getInstance();
				break;
			case R.integer.wizardWebAdminLgn:
				if (webAdminOtpPending) {
					// The owner passed the OTP: the list calls back with this option.
					webAdminOtpPending = false;
					fragment = WebViewFragment.getInstance(AndroidAppUtil.getWebAdminUrl4RestMgr(this), getString(R.string.lblWebAdminLgn));
				} else {
					webAdminOtpPending = true;
					// The list fragment is passed as the dialog's target so that the list can
					// repeat the option call; fragment stays null on this first call.
					SalesReportAuthDialogFragment.showDialog(this, getWizardListFragment(), REQUEST_CODE_WebAdminAuthentication,
							CodeValueConstants.COMMUNICATION_TYPE_PosWebAdminAuth);
				}
				break;
			case R.integer.wizardPrinterSetup:
				fragment = PrinterConfigFragment.getInstance();
				break;
			case R.integer.wizard_LockScreen:
				fragment = LockScreenSetupFragment.getInstance();
				break;
			case R.integer.wizardAppSettings:
				fragment = AppSettingsFragment.getInstance();
				break;
			case R.integer.wizardOrderConfigs:
				fragment = OrderConfigFragment.getInstance();
				break;
			case R.integer.wizard_TipConfigs:
				fragment = TipConfigFragment.getInstance();
				break;
			case R.integer.wizard_SetPosServerIP:
				fragment = PosIPConfigFragment.getInstance();
				break;
			case R.integer.wizard_ScreenSaverSetup:
				fragment = ScreenSaverSetupFragment.getInstance();
				break;
		}
		loadFragment(fragment, R.id.layoutWizardFragContainer);
	}

	/**
	 * Returns the list fragment. After a restart it looks the fragment up among the fragment
	 * manager's fragments and keeps the last SetupWizardListFragment found; the result can still
	 * be null if none is attached.
	 */
	private SetupWizardListFragment getWizardListFragment() {
		if (wizardListFragment == null) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof SetupWizardListFragment) {
					wizardListFragment = (SetupWizardListFragment) fragment;
				}
			}
		}
		return wizardListFragment;
	}

	@Override
	public void onUserAuthenticated(int requestCode) {
		if (requestCode == REQUEST_CODE_OwnerAccessAuthentication) {
			// The owner access is now on: the list is built again with every option.
			SetupWizardListFragment newListFragment = SetupWizardListFragment.getInstance();
			getSupportFragmentManager().beginTransaction()
					.replace(AndroidAppUtil.is18InchTablet(this) ? R.id.layoutWizardListFragContainer : R.id.layoutWizardFragContainer, newListFragment)
					.commit();
			// Both references move to the new list so that later web admin OTP dialogs target the
			// fragment now on screen.
			wizardListFragment = newListFragment;
			currentFragment = newListFragment;
		}
	}

	@Override
	public void onUserAuthenticationCanceled(int requestCode) {
		// Clearing the flag makes the next tap on web admin ask for the OTP again rather than open
		// the page.
		if (requestCode == REQUEST_CODE_WebAdminAuthentication) {
			webAdminOtpPending = false;
		}
	}

	@Override
	protected void onManageCardReaderServiceBinded() {
		// The card reader service binding is forwarded only to the most recently added fragment,
		// and only when that fragment is the card reader update screen.
		List<Fragment> loadedFragments = getSupportFragmentManager().getFragments();
		if (loadedFragments.size() > 0) {
			Fragment topFragment = loadedFragments.get(loadedFragments.size() - 1);
			if (topFragment instanceof ManageCardReaderSoftUpdateFragment) {
				((ManageCardReaderSoftUpdateFragment) topFragment).onManageCardReaderServiceBinded();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The card reader setup screen is marked inactive before the activity is torn down.
		new AppMediator(appContext).setCardReaderSetupScreenActive(false);
		super.onDestroy();
	}
}
