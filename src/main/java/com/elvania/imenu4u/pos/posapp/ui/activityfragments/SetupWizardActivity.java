/*
 * Hosts the setup screens: a side menu lists the setup options the current user may open, and
 * choosing one loads the matching fragment into the content container or opens a React report
 * screen. The option list is built in onCreate from access codes and the app type, then handed to
 * CommonSideMenuListFragment, whose selections arrive in onWizardOptionSelected. When launched
 * with isFromPmtFlow, the card reader software update option opens straight away. If the layout
 * has a drawer, child screens can push extra fragments into it through openRightDrawerWithFragment
 * and take them out with closeRightDrawer.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.mediators.AppMediator;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.ManageCardReaderSoftUpdateFragment;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.posapp.vo.WizardItem;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterConfigFragment;

import java.util.ArrayList;
import java.util.List;

public class SetupWizardActivity extends CommonActivity4SetupWizard {

	/**
	 * True when the activity was started from the payment flow; read from the intent once in
	 * onCreate.
	 */
	boolean isFromPmtFlow = false;
	ActionBarDrawerToggle actionBarDrawerToggle;
	/**
	 * Null when the inflated layout has no drawer_layout view; the drawer methods below then fall
	 * back to the main content container.
	 */
	DrawerLayout drawerLayout ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Both fields are assigned before super.onCreate, so they already hold their values while
		// the base class's onCreate runs.
		super.layoutId = R.layout.activity_setup_wizard;
		super.wizardItemList = populateWizardList();
		super.onCreate(savedInstanceState);
		isFromPmtFlow = getIntent().getBooleanExtra("isFromPmtFlow", false);
		renderUI();

		// The side menu fragment is added only on first creation, and a recreated activity keeps
		// the restored one. On an 18-inch tablet the menu gets its own list container; otherwise
		// it takes the content container that selected options also load into.
		if (savedInstanceState == null) {
			currentFragment = CommonSideMenuListFragment.getInstance(wizardItemList, getString(
					R.string.lblSetup));
			getSupportFragmentManager().beginTransaction()
				.add(AndroidAppUtil.is18InchTablet(this) ? R.id.layoutWizardListFragContainer : R.id.layoutWizardFragContainer, currentFragment)
				.commit();
		}
		// Runs after the menu is added, so the card reader update screen loads over it; this also
		// happens on recreation while the intent still carries isFromPmtFlow.
		if(isFromPmtFlow) {
			onWizardOptionSelected(R.integer.wizard_UpgradeCardReaderSoftware);
		}
	}

	private void renderUI(){
		setUpToolbar(getString(R.string.lblSetup));
		 drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if(drawerLayout!=null) {
			drawerLayout.setStatusBarBackgroundColor(Color.BLACK);
			drawerLayout.setFitsSystemWindows(true);
			// Locked closed so the user cannot swipe it open; openRightDrawerWithFragment still
			// opens it from code.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			// The toggle only refreshes the options menu when the drawer opens or closes; both
			// string arguments are the app name, used as its open and close accessibility
			// descriptions.
			actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);

					invalidateOptionsMenu();

				}
				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
					invalidateOptionsMenu();
				}
			};
			drawerLayout.setDrawerListener(actionBarDrawerToggle);
		}


	}

	/**
	 * Builds the menu entries in display order; each entry appears only if the user holds its
	 * access code, and several are also left out in the notification app. For example, a
	 * notification-app user holding only SET_PRINTER_SETUP gets Printer Setup plus the App
	 * Settings entry that the final else branch adds with no access check.
	 */
	public ArrayList<WizardItem> populateWizardList(){
		ArrayList<WizardItem> wizardItems = new ArrayList<WizardItem>();
		
		if(AndroidAppUtil.isNotificationApp() == false) {
			if(UserAuthorizationUtil.hasAccess(this, "SET_CARD_READER_SETUP")) {
				wizardItems.add(new WizardItem(R.integer.wizard_UpgradeCardReaderSoftware, R.string.lblUpdateCardReaderSoftware, false, false));
			}
		}
		
		if(UserAuthorizationUtil.hasAccess(this, "SET_PRINTER_SETUP")) {
			wizardItems.add(new WizardItem(R.integer.wizardPrinterSetup, R.string.lblPrinterSetup, false, false));
		}

		if(AndroidAppUtil.isNotificationApp() == false) {
			if(UserAuthorizationUtil.hasAccess(this, "SET_POS_DEVICES")) {
				wizardItems.add(new WizardItem(R.integer.wizard_DeviceSetup, R.string.lblDeviceSetup, false, true));
			}
		}
		
		// Holding either of the two staff codes is enough to show Staff Setup.
		if (UserAuthorizationUtil.hasAccess(this, "STF_SETUP_STAFF")
				|| UserAuthorizationUtil.hasAccess(this, "STF_STAFF_LIST")) {
			wizardItems.add(new WizardItem(R.integer.wizard_StaffSetup, R.string.lblStaffSetup, false, true));
		}
		if (UserAuthorizationUtil.hasAccess(this, "STF_USER_AUTHORIZATION")) {
			wizardItems.add(new WizardItem(R.integer.wizard_UserAccess, R.string.lblUserAccess, false, true));
		}

		if(UserAuthorizationUtil.hasAccess(this, "MNU_STATION_SETUP")) {
			wizardItems.add(new WizardItem(R.integer.wizardStationSetup, R.string.lblStationSetup, false, false));
		}
		
		if(UserAuthorizationUtil.hasAccess(this, "MNU_STATION_MENU_ALLOCATION")) {
			wizardItems.add(new WizardItem(R.integer.wizardStationMenuAlloc, R.string.lblStationMenuAlloc, false, false));
		}
		
		if(AndroidAppUtil.isNotificationApp() == false) {
			if(UserAuthorizationUtil.hasAccess(this, "SET_TABLE_SETUP")) {
				wizardItems.add(new WizardItem(R.integer.wizardTableSetup, R.string.lblTableSetup, false, false));
			}
		}
				
		if(UserAuthorizationUtil.hasAccess(this, "SET_ALIAS_SETUP")) {
			wizardItems.add(new WizardItem(R.integer.wizardAliasSetup, R.string.lblAliasSetup, false, false));
		}

		if(AndroidAppUtil.isNotificationApp() == false) {
			if(UserAuthorizationUtil.hasAccess(this, "SET_TIP_CONFIGURATION")) {
				wizardItems.add(new WizardItem(R.integer.wizard_TipConfigs, R.string.lblTipConfig, false, false));
			}
		}
		
		if(UserAuthorizationUtil.hasAccess(this, "BIL_BANK_DETAIL_SETUP")) {
			wizardItems.add(new WizardItem(R.integer.wizard_BankDetails, R.string.lblBankDetails, false, true));
		}
		
		if(UserAuthorizationUtil.hasAccess(this, "SET_ORDER_CONFIGURATION")) {
			wizardItems.add(new WizardItem(R.integer.wizardOrderConfigs, R.string.lblOrderConfigs, false, false));
		}
		
		if(UserAuthorizationUtil.hasAccess(this, "SET_APP_SETTINGS")) {
			wizardItems.add(new WizardItem(R.integer.wizardAppSettings, R.string.lblAppSettings, false, false));
		}

		// Lock screen setup also requires AndroidAppUtil.isOrderManagerLoggedIn to be true,
		// besides the access code.
		if(AndroidAppUtil.isOrderManagerLoggedIn(this) && UserAuthorizationUtil.hasAccess(this, "POS_SCREEN_LOCK_SETUP")) {
			wizardItems.add(new WizardItem(R.integer.wizard_LockScreen, R.string.lblLockScreenSetup, false, false));
		}
		
		if(AndroidAppUtil.isNotificationApp() == false) {
			if(UserAuthorizationUtil.hasAccess(this, "SET_CONFIGURE_POS_SERVER_IP")) {
				wizardItems.add(new WizardItem(R.integer.wizard_SetPosServerIP, R.string.lblSetPosIP, false, false));
			}
		}else{
			wizardItems.add(new WizardItem(R.integer.wizardAppSettings, R.string.lblAppSettings, false, false));
		}


		return wizardItems;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}
	

	/**
	 * Maps a menu option id to its fragment and loads it into the content container. Options
	 * backed by a React report are opened through NavigationUtil on every device, and only an
	 * 18-inch tablet also gets a CustomFragment for the content pane; elsewhere, and for any id
	 * that matches no case, fragment is still null when loadFragment is called.
	 */
	@Override
	public void onWizardOptionSelected(int wizardOptionId){
		Fragment fragment = null;
		switch(wizardOptionId){
		
				case R.integer.wizard_UpgradeCardReaderSoftware:
					// The readerEventAction extra is passed once and then removed, so picking this
					// option again from the menu opens the screen without it.
					fragment = ManageCardReaderSoftUpdateFragment.getInstance((String) getIntent().getStringExtra("readerEventAction"));
					getIntent().removeExtra("readerEventAction");
					break;

				case R.integer.wizard_SetPosServerIP:
					fragment = PosIPConfigFragment.getInstance();
					break;
				
				case R.integer.wizardTableSetup:
					fragment = RestAreaSetupFragment.getInstance();
					break;
					
				case R.integer.wizard_DeviceSetup:
					if(AndroidAppUtil.is18InchTablet(this))
						fragment = CustomFragment.getInstance();
					NavigationUtil.openReactReport(this,"@posDeviceSetup");
					break;
					
				case R.integer.wizard_BankDetails:
					if(AndroidAppUtil.is18InchTablet(this))
						fragment = CustomFragment.getInstance();
					NavigationUtil.openReactReport(this, "@bankDetail");
					break;
					
				case R.integer.wizardWaiterSetup:
					fragment = WaiterSetupFragment.getInstance("N");
					break;
					
				case R.integer.wizard_LockScreen:
					fragment = LockScreenSetupFragment.getInstance();
					break;
						
				case R.integer.wizard_KitchenScreen:
					fragment = WaiterSetupFragment.getInstance("K");
					break;
					
				case R.integer.wizard_CustomerFacing:
					fragment = WaiterSetupFragment.getInstance("C");
					break;
					
				case R.integer.wizard_StaffSetup:
					if(AndroidAppUtil.is18InchTablet(this))
						fragment = CustomFragment.getInstance();	
					NavigationUtil.openReactReport(this, "@staffmanagement");
					break;
					
				case R.integer.wizard_UserAccess:
					if(AndroidAppUtil.is18InchTablet(this))
						fragment = CustomFragment.getInstance();	
					NavigationUtil.openReactReport(this, "@userauthsetup");
					break;
					
				case R.integer.wizardOrderConfigs:
					fragment = OrderConfigFragment.getInstance();
					break;
					
				case R.integer.wizardPrinterSetup:
					fragment = PrinterConfigFragment.getInstance();
					break;
				
				case R.integer.wizardAppSettings:
					fragment = AppSettingsFragment.getInstance();
					break;
					
				case R.integer.wizardStationSetup:
					fragment = StationSetupFragment.getInstance();
					break;
				
				case R.integer.wizardStationMenuAlloc:
					fragment = MenuStationAllocFragment.getInstance();
					break;
				
				case R.integer.wizardAliasSetup:
					fragment = AliasSetupFragment.getInstance();
					break;
					
				case R.integer.wizard_TipConfigs:
					fragment = TipConfigFragment.getInstance();
					break;
		}
		
		loadFragment(fragment, R.id.layoutWizardFragContainer);
	}
	
	public void openRightDrawerWithFragment(Fragment fragmentToAdd){
		// Without a drawer the fragment goes into the main content container; with one, it goes
		// into the drawer container and the end-side drawer opens with animation.
		if(drawerLayout ==null)
		{
			loadFragment(fragmentToAdd, R.id.layoutWizardFragContainer);
		}else {

			loadFragment(fragmentToAdd, R.id.drawerFragmentContainer);
			drawerLayout.openDrawer(GravityCompat.END,true);
		}
	}
	
	/**
	 * Mirrors openRightDrawerWithFragment: with a drawer it closes the drawer and removes the
	 * given fragment; without one, fragmentToRemove is ignored and the top back stack entry is
	 * popped instead.
	 */
	public void closeRightDrawer(Fragment fragmentToRemove){
		if(drawerLayout !=null) {
			drawerLayout.closeDrawer(GravityCompat.END,true);
			getSupportFragmentManager().beginTransaction().remove(fragmentToRemove).commit();
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}
	
	@Override
	protected void onManageCardReaderServiceBinded() {
		// The last entry of getFragments is taken as the top fragment; the binding callback goes
		// on only when that is the card reader update screen and is dropped otherwise.
		List<Fragment> loadedFragments = getSupportFragmentManager().getFragments();
		if(loadedFragments.size() > 0) {
			Fragment topFragment = loadedFragments.get(loadedFragments.size() -1);
			if(topFragment instanceof ManageCardReaderSoftUpdateFragment) {
				((ManageCardReaderSoftUpdateFragment)topFragment).onManageCardReaderServiceBinded();
			}
			
		}
	}
	

	@Override
	protected void onDestroy() {
		// Clears the card reader setup screen flag whatever screen was open, before the base class
		// tears down.
		AppMediator appMediator = new AppMediator(appContext);
		appMediator.setCardReaderSetupScreenActive(false);
		super.onDestroy();
	}

	
}
