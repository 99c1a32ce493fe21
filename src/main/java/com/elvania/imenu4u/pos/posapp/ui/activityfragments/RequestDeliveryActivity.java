package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Delivery by a delivery partner: the request form (RequestDeliveryFragment) and the requests made
 * (DeliveryRequestListFragment) on two tabs. A delivery status notification opens the requests tab.
 */
public class RequestDeliveryActivity extends CommonActionBarActivity {

	/**
	 * Position of the requests tab; the request form is tab 0 because it is added first.
	 */
	private static final int TAB_DELIVERY_REQUESTS = 1;

	TabLayout tabLayoutDelReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_delivery);
		setUpToolbar(getString(R.string.lblRequestDelivery));

		// RequestDeliveryFragment looks this tab layout up in the activity, and selects the requests
		// tab once a request is made.
		tabLayoutDelReq = findViewById(R.id.tabLayoutDelReq);
		// Added before the tabs, so the selection the first addTab makes reaches this listener and
		// the form is loaded; added later, the container would stay empty.
		tabLayoutDelReq.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				Fragment fragment = tab.getPosition() == TAB_DELIVERY_REQUESTS
						? DeliveryRequestListFragment.getInstance() : RequestDeliveryFragment.getInstance();
				// Replace, so only the selected tab's fragment is in the container.
				getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer4DelReq, fragment).commit();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// The first tab added is selected, which loads the request form.
		tabLayoutDelReq.addTab(tabLayoutDelReq.newTab().setText(R.string.lblRequestDelivery));
		tabLayoutDelReq.addTab(tabLayoutDelReq.newTab().setText(R.string.lblDeliveryRequests));
		showRequestsIfFromNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showRequestsIfFromNotification(intent);
	}

	/**
	 * Used from onCreate and onNewIntent, so a notification intent selects the requests tab
	 * whether the screen is new or already open.
	 */
	private void showRequestsIfFromNotification(Intent intent) {
		if (intent.getBooleanExtra("isFromNotification", false)) {
			// Selecting the tab fires onTabSelected, which swaps in the request list.
			tabLayoutDelReq.getTabAt(TAB_DELIVERY_REQUESTS).select();
		}
	}
}
