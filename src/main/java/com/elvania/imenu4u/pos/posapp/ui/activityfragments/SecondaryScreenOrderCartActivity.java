/*
 * Hosts the order-cart fragment on the secondary display, hides the toolbar's navigation, search,
 * home and refresh controls and the home menu item, and sets a LocalAppService flag to true on
 * resume and false on pause.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;

public class SecondaryScreenOrderCartActivity extends CommonActivity4SecondaryDisplay {

	SecondaryScreenOrderCartFragment fragment ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondary_ordercart_screen);
		setupToolbar();
		fragment = new SecondaryScreenOrderCartFragment();
		// The fragment is added under the tag "SecondaryScreenOrderCartFragment" so it can be
		// found through the fragment manager.
		getSupportFragmentManager().beginTransaction().add(R.id.cartFragmentContainer, fragment, "SecondaryScreenOrderCartFragment").commit();
	}

	protected void setupToolbar(){
		super.setupCustomToolbar();
		findViewById(R.id.ivNavUp).setVisibility(View.GONE);
		findViewById(R.id.searchViewMenu).setVisibility(View.GONE);
		findViewById(R.id.ivHome).setVisibility(View.GONE);
		findViewById(R.id.ivRefresh).setVisibility(View.GONE);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_home).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		LocalAppService localAppService = new LocalAppService(this);
		// Paired with the false set in onPause, this flag marks whether the order-cart screen is
		// currently in the foreground.
		localAppService.setSecondaryOrderCartScreenActive(true);
	}


	@Override
	protected void onPause() {
		LocalAppService localAppService = new LocalAppService(this);
		localAppService.setSecondaryOrderCartScreenActive(false);
		super.onPause();
	}
}
