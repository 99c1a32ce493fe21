/*
 * Gates entry to the POS app on the companion sync server app. When that app is missing, the
 * screen offers to install it; when it is installed but not activated, it offers to open it; when
 * both checks pass, it forwards to the kitchen-screen dashboard or the PIN sign-in and finishes.
 * The one button opens the sync server app or its store page, depending on whether it is installed
 * at click time. The lifecycle overrides only call through to the superclass.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class SyncServerActivationGuideActivity extends CommonActionBarActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_login_dashboard);
        setCustomToolbar("Device Activation");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        
		LinearLayout llSyncActivation = (LinearLayout) findViewById(R.id.layoutSyncActivation);
		Button btnInstallSSServer = (Button) findViewById(R.id.btnActivateSS);
		TextView tvMsgSSActivation = (TextView) findViewById(R.id.tvMsgSSActivation);

		// Checks run in order and the first failing one decides the message and button text; the
		// activation check runs only when the app is installed.
		if (!POSAndroidAppUtil.isSyncServerAppInstalled(appContext)) {
			llSyncActivation.setVisibility(View.VISIBLE);
			tvMsgSSActivation.setText(getText(R.string.lblInstallSyncServer));
			btnInstallSSServer.setText(getText(R.string.lblInstallSync));
		} else if (!new UserMediator(getApplicationContext()).isSyncServerActivated()) {
			llSyncActivation.setVisibility(View.VISIBLE);
			tvMsgSSActivation.setText("iMenu4u POS App needs Sync Server also to be activated.");
			btnInstallSSServer.setText(getText(R.string.lblActivateSync));
		} else {
			// When both checks pass, this screen never shows: it hands over to the kitchen
			// dashboard or the PIN sign-in and finishes itself.
			if(AndroidAppUtil.isMainPOSLoggedInAsKitchenScreen(appContext)) {
				NavigationUtil.navigate2DashboardActivity4KitchenScreen(SyncServerActivationGuideActivity.this);
				finish();
			} else {
				NavigationUtil.navigate2SignInWithPinActivity(SyncServerActivationGuideActivity.this);
				finish();
			}
		}

		btnInstallSSServer.setOnClickListener(view -> {
			// Installation is checked again at click time, so after installing from the store and
			// coming back, the same button launches the app instead.
			if (POSAndroidAppUtil.isSyncServerAppInstalled(appContext)) {
				Intent rootIntent = getPackageManager().getLaunchIntentForPackage("com.elvania.imenu4u.pos.syncserver"); 
				// getLaunchIntentForPackage returns null when the package has no launchable
				// activity, and then the click does nothing.
				if(rootIntent != null) {
					rootIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(rootIntent);
				}
			} else {
				AndroidAppUtil.gotoAppPlaystore(SyncServerActivationGuideActivity.this, "com.elvania.imenu4u.pos.syncserver");
			}

		});
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The toolbar's home action is hidden because this screen comes before any signed-in
		// dashboard.
		menu.findItem(R.id.action_home).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onDialogButtonClicked(boolean positiveButtonClicked) {
		super.onDialogButtonClicked(positiveButtonClicked);
	}
}
