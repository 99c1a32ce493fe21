/*
 * Shows the main setup wizard menu as a vertical list whose rows depend on the logged-in role, the
 * owner-access state, the app type and an advanced-options switch. renderUI builds the first list
 * from populateWizardList, and onActivityCreated then wires the switch; each toggle changes
 * showAdvanceOptions and rebuilds the adapter through setAdapter. The same owner-access test
 * (feature enabled but access off) runs in onActivityCreated, renderUI and populateWizardList, and
 * all three must agree. When it holds, the list shrinks to printer setup and card reader update,
 * the switch is hidden, and a tablet pre-selects printer setup.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.vo.WizardItem;

import java.util.ArrayList;

public class SetupWizardListFragment extends CommonSetupWizardListFragment {
	RecyclerView rvSetupWizards;
	SwitchButton sbAdvanceOptions;
	/**
	 * Read by populateWizardList. It starts false, so the first build never includes advanced
	 * rows, and only the switch listener changes it.
	 */
	boolean showAdvanceOptions = false;

	public static SetupWizardListFragment getInstance() {
		return new SetupWizardListFragment();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setup_wizard, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();

		if (AndroidAppUtil.isPOSApp() && !AndroidAppUtil.isWaiterLoggedIn(getActivity())) {
			// Looked up in the activity's view tree, not in rootView, so the switch and
			// layoutAdvanceOptions must be in the host activity's layout.
			sbAdvanceOptions = (SwitchButton) getActivity().findViewById(R.id.sbAdvanceOptions);
			sbAdvanceOptions.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(SwitchButton view, boolean showOptions) {
					// Store the new state before setAdapter, because populateWizardList reads it
					// while rebuilding the rows.
					showAdvanceOptions = showOptions;
					setAdapter();
					// On an 18-inch tablet, every toggle selects menu setup again, whatever was
					// chosen before.
					if (AndroidAppUtil.is18InchTablet(getActivity()))
						optionSelectedListener.onWizardOptionSelected(R.integer.wizardMenuSetup);
				}
			});

			if(POSAppConfigsUtil.isOwnerAccessFeatureEnabled(appContext) && !RestoAppCache.getAppState(getContext()).isOwnerAccessEnabled()) {
				getActivity().findViewById(R.id.layoutAdvanceOptions).setVisibility(View.GONE);
			} else {
				getActivity().findViewById(R.id.layoutAdvanceOptions).setVisibility(View.VISIBLE);
			}
		} else {
			// Waiters and non-POS apps never get a listener, so showAdvanceOptions stays false for
			// them.
			getActivity().findViewById(R.id.layoutAdvanceOptions).setVisibility(View.GONE);
		}
	}

	private void renderUI() {
		rvSetupWizards =  (RecyclerView) rootView.findViewById(R.id.rvSetupWizards);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		rvSetupWizards.setLayoutManager(layoutManager);

		DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
		divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_wizard));
		rvSetupWizards.addItemDecoration(divider);

		ArrayList<WizardItem> wizardAdapterList = populateWizardList();
		WizardAdapter adapter = new WizardAdapter(wizardAdapterList, true);
		rvSetupWizards.setAdapter(adapter);

		// On an 18-inch tablet the first detail screen is chosen here. When owner access is
		// withheld this is printer setup, which is then the only row flagged true; otherwise it is
		// menu setup.
		if (AndroidAppUtil.is18InchTablet(getActivity())) {
			if(POSAppConfigsUtil.isOwnerAccessFeatureEnabled(appContext) && !RestoAppCache.getAppState(getContext()).isOwnerAccessEnabled()) {
				optionSelectedListener.onWizardOptionSelected(R.integer.wizardPrinterSetup);
			} else {
				optionSelectedListener.onWizardOptionSelected(R.integer.wizardMenuSetup);
			}
		}
	}

	private void setAdapter(){
		// A new adapter over a freshly built list replaces the old one instead of updating it in
		// place.
		WizardAdapter adapter = new WizardAdapter(populateWizardList(), true);
		rvSetupWizards.setAdapter(adapter);
	}

	/**
	 * Populated array list based on condition of the device and logged in user
	 */
	private ArrayList<WizardItem> populateWizardList() {
		ArrayList<WizardItem> wizardList = new ArrayList<WizardItem>();
		boolean isOwnerSetupSupport = false;
		// The literal is compared first, so a null AllowSetup4RestOwner value gives false without
		// throwing. A restaurant owner whose config is "y" still qualifies, because case is
		// ignored.
		if(AndroidAppUtil.isOrderManagerLoggedIn(getActivity())
				|| (AndroidAppUtil.isRestOwnerLoggedIn(getActivity())
					&& "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getAllowSetup4RestOwner()))) {
			isOwnerSetupSupport = true;
		}

		// Defaults to granted. It is withheld only when the owner-access feature is on and the
		// cached app state has access disabled.
		boolean isOwnerAccessGranted = true;
		if(POSAppConfigsUtil.isOwnerAccessFeatureEnabled(appContext) && !RestoAppCache.getAppState(getActivity()).isOwnerAccessEnabled()) {
			isOwnerAccessGranted = false;
		}

		if (isOwnerAccessGranted) {
			if (isOwnerSetupSupport) {
				wizardList.add(new WizardItem(R.integer.wizardMenuSetup, R.string.lblMenuSetup, true));
				wizardList.add(new WizardItem(R.integer.wizardCalendarSetup, R.string.lblCalendarSetup, false));
				if(FeatureUtil.isCateringOrderFeatureEnabled(getContext())){
					wizardList.add(new WizardItem(R.integer.wizardCateringMenuSetup, R.string.lblCateringMenuSetup, false));
				}
				// Notification-app builds skip every row behind an isNotificationApp check, here
				// and further down.
				if (!AndroidAppUtil.isNotificationApp()) {
					wizardList.add(new WizardItem(R.integer.wizardWaiterSetup, R.string.lblWaiterSetup, false));	
					wizardList.add(new WizardItem(R.integer.wizard_CustomerFacing, R.string.lblCustomerFacingDeviceSetup, false));
					wizardList.add(new WizardItem(R.integer.wizard_KitchenScreen, R.string.lblKitchenScreenSetup, false));	
					wizardList.add(new WizardItem(R.integer.wizard_UpgradeCardReaderSoftware, R.string.lblUpdateCardReaderSoftware, false));
				}
				wizardList.add(new WizardItem(R.integer.wizardStationSetup, R.string.lblStationSetup, false));
				wizardList.add(new WizardItem(R.integer.wizardStationMenuAlloc, R.string.lblStationMenuAlloc, false));
				if (!AndroidAppUtil.isNotificationApp()) {
					wizardList.add(new WizardItem(R.integer.wizardTableSetup, R.string.lblTableSetup, false));
				}
				wizardList.add(new WizardItem(R.integer.wizardOnlineOrdWaittimeConfig, R.string.lblOrderWaitTimeConfig, false));

				// Example: access granted, order manager, not a waiter or remote waiter, not a
				// notification app, catering off. With the switch off the list has 12 rows ending
				// in lock screen. With it on, alias, web admin, app settings, order configs, tip,
				// POS IP and screen saver bring it to 19.
				if (showAdvanceOptions) {
					wizardList.add(new WizardItem(R.integer.wizardAliasSetup, R.string.lblAliasSetup, false));
				}
				if (showAdvanceOptions && !AndroidAppUtil.isNotificationApp()) {
					wizardList.add(new WizardItem(R.integer.wizardWebAdminLgn, R.string.lblWebAdminLgn, false));
				}
			} else if(AndroidAppUtil.isWaiterLoggedIn(getActivity())) {
				wizardList.add(new WizardItem(R.integer.wizard_CustomerFacing, R.string.lblCustomerFacingDeviceSetup, false));
				if(AndroidAppUtil.isOrderManagerLoggedIn(getActivity())) {
					wizardList.add(new WizardItem(R.integer.wizard_KitchenScreen, R.string.lblKitchenScreenSetup, false));
				}
				wizardList.add(new WizardItem(R.integer.wizard_UpgradeCardReaderSoftware, R.string.lblUpdateCardReaderSoftware, false));
			}
			// A remote waiter is the only role that loses printer setup while access is granted.
			if(!AndroidAppUtil.isRemoteWaiterLoggedIn(getActivity())) {
				wizardList.add(new WizardItem(R.integer.wizardPrinterSetup, R.string.lblPrinterSetup, false));
			}
			wizardList.add(new WizardItem(R.integer.wizard_LockScreen, R.string.lblLockScreenSetup, false));
			// Waiters get this settings group without the switch, but the order configs and tip
			// rows still need owner setup support.
			if (showAdvanceOptions || AndroidAppUtil.isWaiterLoggedIn(getActivity())) {
				wizardList.add(new WizardItem(R.integer.wizardAppSettings, R.string.lblAppSettings, false));
				if(isOwnerSetupSupport) {
					wizardList.add(new WizardItem(R.integer.wizardOrderConfigs, R.string.lblOrderConfigs, false));
				}
				if (isOwnerSetupSupport && !AndroidAppUtil.isNotificationApp()) {
					wizardList.add(new WizardItem(R.integer.wizard_TipConfigs, R.string.lblTipConfig, false));
				}
				if (!AndroidAppUtil.isNotificationApp()) {
					wizardList.add(new WizardItem(R.integer.wizard_SetPosServerIP, R.string.lblSetPosIP, false));
				}

				wizardList.add(new WizardItem(R.integer.wizard_ScreenSaverSetup, R.string.lblScreenSaverSetup, false));
			} else if (AndroidAppUtil.isNotificationApp()) {
				// With advanced options off, a notification app still keeps app settings.
				wizardList.add(new WizardItem(R.integer.wizardAppSettings, R.string.lblAppSettings, false));
			}
		} else {// Owner access not granted: only printer setup and card reader update
			// Printer setup gets the true flag because it is the first row in this branch.
			wizardList.add(new WizardItem(R.integer.wizardPrinterSetup, R.string.lblPrinterSetup, true));
			wizardList.add(new WizardItem(R.integer.wizard_UpgradeCardReaderSoftware, R.string.lblUpdateCardReaderSoftware, false));
		}
		
		return wizardList;
	}

	@Override
	public void onResume() {
		// Requires the host activity to be a CommonActivity4SetupWizard, or the cast throws
		// ClassCastException.
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblSetupWizard);
	}
}
