/*
 * Takes a new POS PIN from two fields, checks it and, in mode "set", stores it on the app config.
 * setPosPin runs on the Set button. It validates the input, writes the PIN into the cached config,
 * saves that config, reloads the cache and records an audit entry before closing.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.widget.EditText;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

/**
 * PIN pad of the lock screen. Mode "set" (opened after the owner's OTP) sets a new POS PIN of the
 * restaurant owner, the PIN that signs in as "Restaurant Owner" on the sign-in screen.
 */
public class LockScreenViewActivity extends CommonActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_screen_view);
		setUpToolbar(getString(R.string.lblSetPosPin));
		findViewById(R.id.btnSetPin).setOnClickListener(v -> setPosPin());
	}

	private void setPosPin() {
		EditText etNewPin = findViewById(R.id.etNewPin);
		EditText etConfirmPin = findViewById(R.id.etConfirmPin);
		String pin = etNewPin.getText().toString().trim();
		// Old errors are cleared first so that a message from an earlier attempt does not stay on
		// a field once its input is fixed.
		etNewPin.setError(null);
		etConfirmPin.setError(null);
		// Both fields are trimmed, so " 1234 " counts as 1234 and passes, while "123" is stopped
		// here.
		if (pin.length() < 4) {
			POSAndroidAppUtil.setValidationError(etNewPin, "Please enter a PIN of at least 4 digits.");
			return;
		}
		if (!pin.equals(etConfirmPin.getText().toString().trim())) {
			POSAndroidAppUtil.setValidationError(etConfirmPin, "The PINs do not match.");
			return;
		}
		// With any mode other than "set", or with none, the method ends here after validation:
		// nothing is stored and the screen stays open.
		if (!"set".equalsIgnoreCase(getIntent().getStringExtra("mode"))) {
			return;
		}
		AppConfigData appConfigData = RestoAppCache.getAppConfig(this);
		appConfigData.setRmPosPin(pin);
		DatabaseManager.getInstance(this).getAppConfigDBHandler().updateAppConfig(appConfigData);
		// The cache is reloaded after the database write so that later reads of the config see the
		// stored PIN.
		RestoAppCache.reinitializeAppConfig(this);
		new LocalDeviceAuditService(this).createDeviceAuditEntry("POS PIN changed", "M", "P");
		AndroidAppUtil.hideKeyboard(this);
		AndroidToastUtil.showToast(this, "POS PIN set successfully.");
		finish();
	}
}
