/*
 * Drives device activation through four routes: an activation key typed by the user, a one-time
 * password sent to a 10-digit phone number, a QR code handed in by the waiter scan fragment
 * through loginWaiter, and an authkey query parameter on the launching intent. Every route that
 * reaches the server ends in UserAuthenticationTask, which runs UserMediator.authenticateUser in
 * the background, shows messages arriving on handler4LoginProgress in a list, and on success
 * starts services and opens the next screen. GenerateOTPTask fills otpResponse. Its presence
 * switches the main button from requesting an OTP to checking the typed OTP locally, and it
 * decides which panel the toggle methods restore. loginUsingIdPwd, otpResponse, loginId and the
 * two fragment fields are the shared state that onConfigurationChanged reads to rebuild the same
 * screen after renderUI recreates the views.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.BuildConfig;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.andservice.AndroidServiceManager;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.ui.ActivationProcessListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AdminLoginActivity  extends CommonActionBarActivity implements RestoCustomListener,
							GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


	/**
	 * Prefix added to logged error tags so entries from this activity can be told apart.
	 */
	private static final String CLASS_ID = "AdminLoginActivity: ";
	/**
	 * Tag under which initWaiterLgnFragment adds the scan fragment; loadWaiterLoginFragment and
	 * onConfigurationChanged look the fragment up by this tag.
	 */
	private static final String TAG_WaiterLoginFragment = "WTLGN";

	/**
	 * True while the activation-key panel is the active mode. renderUI and
	 * renderUI4LoginUsingIdPwd set it, while hideUI4LoginUsingIdPwd and loadWaiterLoginFragment
	 * clear it; the layoutLoginUsingId click handler reads it to decide which way to toggle.
	 */
	private boolean loginUsingIdPwd;
	/**
	 * FCM registration token, filled asynchronously by the listener in onCreate; an authentication
	 * started before that listener fires sends whatever value the field holds at that moment.
	 */
	String appRegKey;
	String appVersion;
	/**
	 * Four spaces inserted between OTP characters by otpWatcher; the lengths 11 and 16 checked
	 * there depend on this width.
	 */
	private static final String OTP_SPACING = "    ";//set OTP spacing long
    Tooltip tooltip;
    /**
     * Server reply to an OTP request, read by index: 0 holds the outlet list, 1 the expected OTP,
     * 2 the time it was issued. Null means no OTP is pending, and most screen-switching branches
     * test this.
     */
    private String[] otpResponse = null;
	private RestList4AdminLoginFragment restList4AdminLoginFragment;
	private WaiterLoginScanFragment waiterLoginScanFragment;
	private EditText editTxtPhNumber, editTxtOTP;
	/**
	 * Last phone text processed by textWatcher, so identical text is not re-evaluated.
	 */
	private String myPreviousText;
	/**
	 * Last formatted OTP written back by otpWatcher; the equality check against it stops the
	 * setText inside afterTextChanged from reformatting endlessly.
	 */
	private String myPreviousOTP;
	/**
	 * Phone number the current OTP was sent to; set in the GenerateOTPTask constructor, cleared by
	 * the change-number link and shown in the OTP header.
	 */
	private String loginId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes every menu selection without acting on it.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Firebase is initialised before the messaging token is requested a few lines below.
		FirebaseApp.initializeApp(getApplicationContext());
		
		renderUI();

		// A caller can pass an error text in the "errorMsg" extra to have it shown as soon as the
		// screen appears.
		String errorMsg = getIntent().getStringExtra("errorMsg");
		if (AppUtil.isNotBlank(errorMsg)) {
			new POSAlertDialog().showOkDialog(this, errorMsg);
		}

		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(Task<String> task) {
						if (!task.isSuccessful()) {
							return;
						}
						// FCM registration token
						appRegKey = task.getResult();
					}
				});

		// The authkey query parameter is read from the intent data URI; with no intent data it
		// stays null and the whole branch is skipped.
		String authKey  = getIntent() != null && getIntent().getData() != null
				? getIntent().getData().getQueryParameter("authkey") : null;
        if(!AppUtil.isBlankCheckNullStr(authKey)) {
            // An already activated device does not authenticate again; it is routed by the cached
            // sign-in flag to the real-time screen ("Y", case-insensitive) or to the PIN sign-in
            // screen, and this activity finishes.
            if (AndroidAppUtil.isDeviceActivated(getApplicationContext())) {
                if (RestoAppCache.getAppConfig(getApplicationContext()) != null && "Y"
                        .equalsIgnoreCase(RestoAppCache.getAppConfig(getApplicationContext()).isUserSignedIn())) {
                    NavigationUtil.navigate2RealTimeActivity(this);
                } else {
                    NavigationUtil.navigate2SignInWithPinActivity(this);
                }
                finish();
            } else {
                // The auth key is passed as the activation code with isFromMerchant true, and the
                // task is started with executeParallelly instead of execute.
                new UserAuthenticationTask(this, false, "", "", authKey,
                        true).executeParallelly();
            }
        }

		// Asks the user to exempt the app from battery optimisation whenever it is not already
		// exempt, on every creation.
		if(!AndroidAppUtil.isIgnoringBatteryOptimizations(getApplicationContext())) {
			AndroidAppUtil.requestIgnoreBatteryOptimization(this);
		}
	}

	/**
	 * Inflates the layout and wires every listener; onConfigurationChanged calls it again, so each
	 * run replaces the views, resets loginUsingIdPwd to true and adds a fresh scan fragment.
	 */
	private void renderUI() {

        setContentView(R.layout.activity_adminlogin_layout);

        //App Version Info
		String info[] = AndroidAppUtil.getAppVersionInfo(this);

		// Only the part after the first underscore is kept; for example "pos_2.1" becomes "2.1",
		// while a version with no underscore is used whole.
		String version = AppUtil.getValAtIndex(info, 0);
		if (version.contains("_")) {
			version = version.substring(version.indexOf("_") + 1);
		}
		appVersion = "\n\tApp Version: " + version + " (" + AppUtil.getValAtIndex(info, 1) + ")" + "\t";

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The date shown as Install Date comes from lastUpdateTime, so it changes after each
			// update of the app.
			long firstInstallTime = packageInfo.lastUpdateTime;
			appVersion+="\n\tInstall Date: "+DateUtil.getDateTimeStr(getApplicationContext(), new Date(firstInstallTime)) + "\t";
		} catch (PackageManager.NameNotFoundException e) {
			AppLoggingUtility.logError(this, "firstInstallTime: "+e.getMessage());
		}

		appVersion+="\n\tRelease Date: "+ DateUtil.getDateTimeStr(getApplicationContext(), BuildConfig.BUILD_TIME) + "\t\n";

		// Adds the scan fragment now, even though its container stays hidden until waiter login is
		// chosen.
		initWaiterLgnFragment();
		setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));
		setHeaderInstructions(getResources().getString(R.string.lblActivationKeySubHeader));
		setWaiterLoginBtnText(getResources().getString(R.string.lblTap2WaiterLogin));
		setLoginUsingIdPwdBtnText(getResources().getString(R.string.lblTap2AdminLogin));

		loginUsingIdPwd = true;
		// Touching the background hides the keyboard and closes the version tooltip; returning
		// false lets the touch continue to other handlers.
		findViewById(R.id.viewLoginBg).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
				if (AdminLoginActivity.this.tooltip.isShowing()) {
					AdminLoginActivity.this.tooltip.dismiss();
				}
				return false;
			}
		});

		View sv = findViewById(R.id.scrollviewAdLgn);
		if (sv!=null)
		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
				if (AdminLoginActivity.this.tooltip.isShowing()) {
					AdminLoginActivity.this.tooltip.dismiss();
				}
				return false;
			}
		});

		editTxtPhNumber = (EditText) findViewById(R.id.phoneNumber);
		editTxtOTP = (EditText) findViewById(R.id.editTextOTP);

		editTxtPhNumber.addTextChangedListener(textWatcher);
		editTxtOTP.addTextChangedListener(otpWatcher);

		// The waiter-login toggle exists only in the POS app; elsewhere it is hidden and no
		// handler is attached.
		if (AndroidAppUtil.isPOSApp()) {
			findViewById(R.id.layoutDiffLogin).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
					// The scan fragment field doubles as the toggle state: non-null means waiter
					// login is showing, so a tap removes it.
					if (waiterLoginScanFragment != null) {
						removeWaiterLoginFragment();
					} else {
						loadWaiterLoginFragment();
					}
				}
			});
		} else {
			findViewById(R.id.layoutDiffLogin).setVisibility(View.GONE);
		}

		findViewById(R.id.layoutLoginUsingId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
				// Switches between the activation-key panel and the phone/OTP panel.
				if (loginUsingIdPwd) {
					hideUI4LoginUsingIdPwd();
				} else {
					renderUI4LoginUsingIdPwd();
				}
			}
		});

		findViewById(R.id.btnLgnUsingIdPwd).setOnClickListener(v -> {

			AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
			// The activation key is trimmed, and a blank key is rejected with an alert before any
			// request is made.
			String activationCode = ((EditText) findViewById(R.id.etActivationKey)).getText().toString()
					.trim();
			if (AppUtil.isBlankCheckNullStr(activationCode)) {
				new POSAlertDialog().showOkDialog(
						this,
						getResources().getString(R.string.msgEnterActivationKey));

			} else {
				new UserAuthenticationTask(AdminLoginActivity.this, false, null, null,
						activationCode, false).execute();
			}
		});


		findViewById(R.id.btnGenerateOtp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// otpResponse decides the role of the button: once an OTP has been issued it
				// verifies the typed code locally, otherwise it requests a new OTP.
				if (otpResponse != null) { // Login using OTP

					AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
					String otp = editTxtOTP.getText().toString().trim();
                    // Spaces added by otpWatcher are removed before comparing; for example "1    2
                    // 3    4" becomes "1234".
                    otp = otp.replaceAll(" ","");

					// Expiry is checked before anything else, so even a blank entry gets the
					// expired message once the difference from the issue time in otpResponse[2]
					// exceeds 5.
					long currentTime = (new Date()).getTime();
					double timeDiff = AndroidAppUtil.getTimeDifferenceInMin(currentTime,
							AppUtil.getLongValAtIndex(otpResponse, 2));
					if (timeDiff > 5) {
						POSAlertDialog dialog = new POSAlertDialog();
						dialog.showOkDialog(AdminLoginActivity.this,
								getResources().getString(R.string.msgOTPExpired));
						return;
					}

					if (AppUtil.isBlankCheckNullStr(otp)) {

						POSAlertDialog dialog = new POSAlertDialog();
						dialog.showOkDialog(AdminLoginActivity.this,
								getResources().getString(R.string.msgEnterOTP));

					} else if(otp.equals(AppUtil.getValAtIndex(otpResponse, 1))) {

                        // The SMS receiver is no longer needed once the code matches.
                        stopOtpBroadcastReceiver();

                        String restOutletStr = AppUtil.getValAtIndex(otpResponse, 0);
						// Outlets are separated by "##". A single outlet authenticates straight
						// away with the user id and password at fields 4 and 5 of its
						// "~"-separated record; several outlets open the list fragment so the user
						// picks one.
						String[] restOutletAray  = restOutletStr.split("##");
                        if (restOutletAray.length == 1) {
                            String restOutlet = AppUtil.getValAtIndex(restOutletAray, 0);
                            String[] userInfoArray = restOutlet.split("~");
                            String userId = AppUtil.getValAtIndex(userInfoArray, 4);
                            String pwd = AppUtil.getValAtIndex(userInfoArray, 5);
                            new UserAuthenticationTask(AdminLoginActivity.this, false, userId, pwd, "",
                                    false).execute();
                        } else {
                            loadRestListFragment();
                        }
					} else {

						POSAlertDialog dialog = new POSAlertDialog();
						dialog.showOkDialog(AdminLoginActivity.this,
								getResources().getString(R.string.msgOTPDoesNotMatch));
					}

				} else { // Activate Device
					// A number accepted by isGlobalPhoneNumber is normalised to digits first, so
					// the 10-character check applies to the normalised form; for example "98765
					// 43210" becomes ten digits and passes.
					String phoneNumber = editTxtPhNumber.getText().toString().trim();
					phoneNumber = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) ?
							PhoneNumberUtils.normalizeNumber(phoneNumber) : phoneNumber;

					if (!AppUtil.isBlankCheckNullStr(phoneNumber)) {

						if (phoneNumber.length() != 10) {
                            POSAlertDialog dialog = new POSAlertDialog();
                            dialog.showOkDialog(AdminLoginActivity.this,
                                    getResources().getString(R.string.msgInvalidMobile));
                        } else {
						    // The receiver is registered before the OTP request is sent, so a
						    // broadcast with the code that arrives while the request is running is
						    // still delivered.
						    startOtpBroadcastReceiver();
                            new GenerateOTPTask(AdminLoginActivity.this, phoneNumber).execute();
                        }

					} else {

						POSAlertDialog dialog = new POSAlertDialog();
						dialog.showOkDialog(AdminLoginActivity.this,
								getResources().getString(R.string.msgEnterMobile));
					}
				}
			}
		});

		// Returns to the phone-entry stage: the resend timer is cancelled, both fields are cleared
		// and the number is editable again. Nulling otpResponse makes hideUI4LoginUsingIdPwd show
		// the phone layout instead of the OTP layout.
		findViewById(R.id.tvChangeNumber).setOnClickListener(v -> {
			stopResendOtpHandler();
			AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);
			editTxtPhNumber.getText().clear();
			editTxtPhNumber.setEnabled(true);
			editTxtOTP.getText().clear();
			((Button) findViewById(R.id.btnGenerateOtp)).setText("Get OTP To Activate");
			findViewById(R.id.tvChangeNumber).setVisibility(View.GONE);
			findViewById(R.id.layoutOtpNumber).setVisibility(View.GONE);
			findViewById(R.id.txtViewResendOTP).setVisibility(View.GONE);
			otpResponse = null;
			loginId = "";
			hideUI4LoginUsingIdPwd();
		});

		// Both private-mode links open the secondary-screen dashboard; onResume shows them only
		// when a secondary display exists.
		findViewById(R.id.tvPrivateModeLgnPwd).setOnClickListener(v->{
			NavigationUtil.navigate2SecondaryScreenDashboardActivity(this, true);
		});
		findViewById(R.id.tvPrivateModeOtp).setOnClickListener(v->{
			NavigationUtil.navigate2SecondaryScreenDashboardActivity(this, true);
		});

        ImageView iconInfo = (ImageView) findViewById(R.id.ivInfo);
        // The tooltip text is appVersion, so it has to be built after the version and date lines
        // above are complete.
        tooltip = new Tooltip.Builder(iconInfo)
                .setText(appVersion)
                .setBackgroundColor(getResources().getColor(R.color.white))
                .build();
        iconInfo.setOnClickListener(v->{
            displayInfo();
        });
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-evaluated on each resume, so attaching or removing a secondary display updates the
		// private-mode links when the user comes back.
		if (AndroidAppUtil.getSecondaryDisplayId(appContext) > 0) {
			findViewById(R.id.tvPrivateModeLgnPwd).setVisibility(View.VISIBLE);
			findViewById(R.id.tvPrivateModeOtp).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tvPrivateModeLgnPwd).setVisibility(View.GONE);
			findViewById(R.id.tvPrivateModeOtp).setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the login form with the outlet list. The fragment receives the raw "##"-separated
	 * outlet string from otpResponse[0] under the key "restList".
	 */
	private void loadRestListFragment() {

		View sv = findViewById(R.id.scrollviewAdLgn);
		if (sv!=null)
			sv.setVisibility(View.GONE);

		findViewById(R.id.fragmentContainer4RestList).setVisibility(View.VISIBLE);

		AndroidAppUtil.hideEditTextKeyboard(this, editTxtOTP);
		AndroidAppUtil.hideEditTextKeyboard(this, editTxtPhNumber);
		hideLoginUI();
		setHeaderInstructions(getResources().getString(R.string.lblSelectRestToActivate));

		restList4AdminLoginFragment = new RestList4AdminLoginFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Bundle b = new Bundle();
		b.putString("restList", AppUtil.getValAtIndex(otpResponse, 0));
		restList4AdminLoginFragment.setArguments(b);

		fragmentTransaction.add(R.id.fragmentContainer4RestList, restList4AdminLoginFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Shows the scan fragment that initWaiterLgnFragment added and starts its camera.
	 */
	private void loadWaiterLoginFragment() {

		findViewById(R.id.layoutWLoginContainer).setVisibility(View.VISIBLE);
		findViewById(R.id.layoutLgn4IdPwdContainer).setVisibility(View.GONE);
		loginUsingIdPwd = false;


		renderUI4WaiterLogin();

		// Pending transactions are executed first so the fragment committed in
		// initWaiterLgnFragment can be found by its tag; the cast result is then used without a
		// null check.
		getSupportFragmentManager().executePendingTransactions();
		waiterLoginScanFragment = (WaiterLoginScanFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_WaiterLoginFragment);
		// The QR instruction alert is shown once per fragment instance; the flag lives on the
		// fragment, so a new instance created by renderUI shows it again.
		if (!waiterLoginScanFragment.isAlertDisplayed) {
			new POSAlertDialog().showOkDialog(this,
					AndroidAppUtil.getString(this, R.string.lblMsgForQRCodeLogin));
			waiterLoginScanFragment.isAlertDisplayed = true;
		}
		waiterLoginScanFragment.initCamera();
	}

	private void initWaiterLgnFragment() {

		WaiterLoginScanFragment fragment = new WaiterLoginScanFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.add(R.id.layoutWLoginContainer, fragment, TAG_WaiterLoginFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Adjusts the headers and button labels for waiter login and hides the outlet list and every
	 * phone/OTP section.
	 */
	private void renderUI4WaiterLogin() {

		AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);

		setHeaderInstructions(getResources().getString(R.string.lblWTLoginHeader));
		setWaiterLoginBtnText(getResources().getString(R.string.lblTap2AdminLogin));
		setLoginUsingIdPwdBtnText(getResources().getString(R.string.lblTap2ActivationKey));
		setMainHeaderText(getResources().getString(R.string.lblTitleWaiterLogin));

		findViewById(R.id.fragmentContainer4RestList).setVisibility(View.GONE);
		findViewById(R.id.layoutPhNumber).setVisibility(View.GONE);
		findViewById(R.id.layoutOtpNumber).setVisibility(View.GONE);
		findViewById(R.id.layoutGenerateOtp).setVisibility(View.GONE);
	}

	/**
	 * Shows the activation-key panel and hides every other section. It also stops the camera
	 * preview and drops the scan fragment reference, which the waiter toggle reads as "not
	 * showing".
	 */
	private void renderUI4LoginUsingIdPwd() {

		loginUsingIdPwd = true;
		findViewById(R.id.layoutLgn4IdPwdContainer).setVisibility(View.VISIBLE);
		findViewById(R.id.etActivationKey).setVisibility(View.VISIBLE);

		AndroidAppUtil.hideKeyboard(AdminLoginActivity.this);

		setHeaderInstructions(getResources().getString(R.string.lblActivationKeySubHeader));
		setWaiterLoginBtnText(getResources().getString(R.string.lblTap2WaiterLogin));
		setLoginUsingIdPwdBtnText(getResources().getString(R.string.lblTap2AdminLogin));
		setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));

		findViewById(R.id.fragmentContainer4RestList).setVisibility(View.GONE);
		findViewById(R.id.layoutPhNumber).setVisibility(View.GONE);
		findViewById(R.id.layoutOtpNumber).setVisibility(View.GONE);
		findViewById(R.id.layoutGenerateOtp).setVisibility(View.GONE);
		findViewById(R.id.layoutWLoginContainer).setVisibility(View.GONE);
		if (waiterLoginScanFragment != null) {
			waiterLoginScanFragment.stopPreview();
			waiterLoginScanFragment = null;
		}
	}

	/**
	 * Leaves activation-key mode. If an OTP is pending it restores the OTP entry stage; otherwise
	 * it shows phone entry with the OTP login header.
	 */
	private void hideUI4LoginUsingIdPwd() {

		loginUsingIdPwd = false;
		findViewById(R.id.layoutLgn4IdPwdContainer).setVisibility(View.GONE);
		setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));
		setWaiterLoginBtnText(getResources().getString(R.string.lblTap2WaiterLogin));
		setLoginUsingIdPwdBtnText(getResources().getString(R.string.lblTap2ActivationKey));

		if (otpResponse!=null) {
			showOTPLayout();
		} else {
			findViewById(R.id.layoutPhNumber).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutGenerateOtp).setVisibility(View.VISIBLE);
			setHeaderInstructions(getResources().getString(R.string.lblLoginWithOtpHeader));
		}
	}

	/**
	 * Hides the scanner and stops its preview, then restores the OTP stage or phone entry; unlike
	 * hideUI4LoginUsingIdPwd, phone entry here uses the general login header.
	 */
	private void removeWaiterLoginFragment() {

		findViewById(R.id.layoutWLoginContainer).setVisibility(View.GONE);

		if (waiterLoginScanFragment != null) {
			waiterLoginScanFragment.stopPreview();
			waiterLoginScanFragment = null;
		}
		setWaiterLoginBtnText(getResources().getString(R.string.lblTap2WaiterLogin));
		setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));

		if (otpResponse!=null) {
			showOTPLayout();
		} else {
			findViewById(R.id.layoutPhNumber).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutGenerateOtp).setVisibility(View.VISIBLE);
			setHeaderInstructions(getResources().getString(R.string.lblLoginHeader));
		}
	}

	/**
	 * Hides the phone, OTP, waiter toggle and OTP button sections while the outlet list is
	 * displayed.
	 */
	private void hideLoginUI() {

		findViewById(R.id.layoutPhNumber).setVisibility(View.GONE);
		findViewById(R.id.layoutOtpNumber).setVisibility(View.GONE);
		findViewById(R.id.layoutWaiterLoginBar).setVisibility(View.GONE);
		findViewById(R.id.layoutGenerateOtp).setVisibility(View.GONE);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The home and review-order actions do not apply before activation, so both are hidden.
		MenuItem miclogin = menu.findItem(R.id.action_home);
		miclogin.setVisible(false);
		MenuItem miReviewOrder = menu.findItem(R.id.action_review_order);
		miReviewOrder.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

    @Override
    public void onDialogButtonClicked(boolean isPositiveBtn) {
        // Only a positive answer to the exit prompt raised by onBackPressed leaves the screen; the
        // pending action is reset whatever the answer.
        if (isPositiveBtn && this.currentDialogAction == AndroidAppConstants.DIALOG_ACTION_BackKeyPress) {
			super.onBackPressed();
        }
        this.currentDialogAction = 0;
    }

    @Override
    public void onItemSelected(int fragmentId, int itemCount, int itemPos) {
    }

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		AppLoggingUtility.logError(getApplicationContext(),
				"Google Api client connection failed. Error: "+connectionResult.toString());

	}

	/**
	 * Opens the sync-server activation guide and finishes this activity so back does not return to
	 * login.
	 */
	private void launchSyncServerActivation() {

		NavigationUtil.navigate2SyncServerActivationGuideActivity(this);

		finish();
	}

	private void launchSignInWithPinActivity() {

		NavigationUtil.navigate2SignInWithPinActivity(this);

		finish();
	}

	/**
	 * Shows the forward arrow as enabled for a 10-character global phone number, or for text
	 * containing "@" and ending in ".com"; anything else shows the disabled arrow. Spaces are
	 * removed before the check.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {


		}

		@Override
		public void afterTextChanged(Editable text) {
			String string = editTxtPhNumber.getText().toString();
			if (!string.equals(myPreviousText)) {
				if (string.contains(" ")) string = string.replace(" ", "");
				myPreviousText = string;
				if (string.length() == 10 && PhoneNumberUtils.isGlobalPhoneNumber(string) ) {
					findViewById(R.id.imgViewNext).setBackgroundResource(R.drawable.forward);
					findViewById(R.id.imgViewNext).startAnimation(AnimationUtils.loadAnimation(AdminLoginActivity.this, android.R.anim.fade_in));
				}
				else if(string.endsWith(".com") && string.contains("@")){
					findViewById(R.id.imgViewNext).setBackgroundResource(R.drawable.forward);
					findViewById(R.id.imgViewNext).startAnimation(AnimationUtils.loadAnimation(AdminLoginActivity.this, android.R.anim.fade_in));
				}
				else {
					findViewById(R.id.imgViewNext).setBackgroundResource(R.drawable.forward_disabled);
				}
			}
		}
	};

	/**
	 * Reformats the OTP as upper-case characters separated by OTP_SPACING. For example "ab12"
	 * becomes "A    B    1    2", length 16 (4 characters plus 3 gaps of 4), which enables the
	 * login arrow; 3 characters give length 11, which shows the disabled arrow.
	 */
	TextWatcher otpWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {


		}

		@Override
		public void afterTextChanged(Editable otpText) {
			String otp = editTxtOTP.getText().toString();
			if (!otp.equals(myPreviousOTP)) {
                String chars = otp.replace(" ","");
                StringBuilder spacedString = new StringBuilder();
                for (int i=0;i<chars.length();i++) {
                    if(i==chars.length()-1) {
                        spacedString.append(Character.toUpperCase(chars.charAt(chars.length()-1)));
                    } else {
                        spacedString.append(Character.toUpperCase(chars.charAt(i))+OTP_SPACING);
                    }
                }
				myPreviousOTP = spacedString.toString();
				// setText fires this watcher again, but the text then equals myPreviousOTP, so the
				// second call does nothing.
				editTxtOTP.setText(spacedString);
				// The cursor is capped at 16, the length of a complete 4-character code, so the
				// selection stays at or before that point even when more is typed.
				editTxtOTP.setSelection(spacedString.length()>16?16:spacedString.length());
				if (spacedString.length() == 16) {
					findViewById(R.id.loginBtn).setBackgroundResource(R.drawable.forward);
					findViewById(R.id.loginBtn).startAnimation(AnimationUtils.loadAnimation(AdminLoginActivity.this, android.R.anim.fade_in));
				}
				else if (spacedString.length() == 11) {
					findViewById(R.id.loginBtn).setBackgroundResource(R.drawable.forward_disabled);
				}
			}
		}
	};

	/**
	 * Authenticates with either a user id and password or an activation code. A non-null result
	 * counts as success, and any failure ends with an alert and cleared user data.
	 */
	public class UserAuthenticationTask extends RestoCommonTask {

	    /**
	     * These fields shadow the activity fields of the same name, so the audit entry below
	     * records the id passed to this task, not the phone number.
	     */
	    String loginId, pwd, activationCode;
	    String result = null;
	    String errorMsg = null;
	    boolean isFromMerchant;

		public UserAuthenticationTask(Activity activity, boolean showProgressBar, String loginId, String pwd,
									  String activationCode, boolean isFromMerchant) {
			super(activity, showProgressBar);
            this.loginId = loginId;
            this.pwd = pwd;
            this.activationCode = activationCode;
            this.isFromMerchant = isFromMerchant;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Locks rotation to the current orientation family and makes the window untouchable
			// until onPostExecute, so the user cannot start another action while authenticating.
			findViewById(R.id.progressFrame).setVisibility(View.VISIBLE);
			showLoginProgress();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			AndroidAppUtil.setWindowNotTouchableFlag(this.actContext);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

			    // handler4LoginProgress was created in showLoginProgress during onPreExecute, so
			    // it is ready before this call receives it.
			    result = new UserMediator(appContext).authenticateUser(loginId, pwd, appRegKey, handler4LoginProgress,
						activationCode, isFromMerchant);

			} catch (Throwable e) {
			    // Any throwable is caught and its message kept for the failure alert; result stays
			    // null, which selects the failure branch.
			    errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "UserAuthenticationTask");
			}

			return null;
		}

		@Override
		public void showProgress(String statusMsg) {
			// Progress text is forwarded through publishProgress so onProgressUpdate runs on the
			// UI thread.
			super.showProgress(statusMsg);
			String[] message  = {statusMsg};
			this.publishProgress(message);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			dismissProgressBar();
			if (showProgressBar)
				findViewById(R.id.progressFrame).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			try {
				super.onPostExecute(aVoid);
                // Touch is restored before either branch runs.
                AndroidAppUtil.removeWindowNotTouchableFlag(this.actContext);
                if (result != null) {
					AndroidServiceManager serviceManager = new AndroidServiceManager(appContext);
					serviceManager.startServicesAfterAuthentication(appRegKey);

					AndroidToastUtil.showToast(AdminLoginActivity.this,
							getResources().getString(R.string.msgDeviceActivationSuccess));

					LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(appContext);
					// The audit entry uses the task's loginId, which is null or empty for
					// activation-code logins.
					deviceAuditService.createDeviceAuditEntry("POS Device activated : " + loginId,
							"M", 0, "I");

					stopOtpBroadcastReceiver();
					// The next screen depends on the login type: order manager goes to the
					// sync-server guide, kitchen screen to its dashboard (this activity is not
					// finished there), anything else to PIN sign-in.
					if (AndroidAppUtil.isOrderManagerLoggedIn(appContext)) {
						launchSyncServerActivation();
					} else if (AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(appContext)) {
						NavigationUtil.navigate2DashboardActivity4KitchenScreen(this.actContext);
					} else {
						launchSignInWithPinActivity();
					}

				} else {
					findViewById(R.id.tvInstructionHeader).setVisibility(View.VISIBLE);

					POSAlertDialog dialog = new POSAlertDialog(AdminLoginActivity.this);
					String errorMessage = errorMsg==null
							? getResources().getString(R.string.msgInValidLoginCredles) : errorMsg;
					dialog.showOkDialog(AdminLoginActivity.this, errorMessage);

					// Stored user data is cleared after a failed attempt, and the orientation lock
					// is released back to the sensor.
					new UserMediator(appContext).clearAllUserData4Logout();

					findViewById(R.id.progressFrame).setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			} catch(Throwable e) {
	    		AppLoggingUtility.logError(getApplicationContext(), e, CLASS_ID + "UserAuthenticationTask");
			}
		}
	}

	/**
	 * Created once and reused; later authentications only clear its messages.
	 */
	ActivationProcessListAdapter activationProcessListAdapter;
	Handler handler4LoginProgress;

	/**
	 * Prepares the progress list. The RecyclerView is configured only on first use, and the
	 * main-looper handler appends each message's "msg" bundle value to the adapter.
	 */
	private void showLoginProgress() {

		findViewById(R.id.tvInstructionHeader).setVisibility(View.GONE);

		if (activationProcessListAdapter == null) {
			activationProcessListAdapter = new ActivationProcessListAdapter(this, new ArrayList<>());
			RecyclerView loginProgressLV = (RecyclerView)findViewById(R.id.rvActStatusMsg);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			loginProgressLV.setLayoutManager(llm);
			loginProgressLV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
			loginProgressLV.setAdapter(activationProcessListAdapter);
		} else {
			activationProcessListAdapter.removeAllMessages();
		}

		if (handler4LoginProgress == null) {
			handler4LoginProgress = new Handler(getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					Bundle data = msg.getData();
					if (activationProcessListAdapter != null) {
						String message = data.getString("msg");
						activationProcessListAdapter.addMessage(message);
					}
				}
			};
		}
	}

	private void setHeaderInstructions(String text) {
		((TextView)findViewById(R.id.tvInstructionHeader)).setText(text);
	}

	private void setMainHeaderText(String text) {
		((TextView)findViewById(R.id.tvHeader)).setText(text);
	}

	private void setWaiterLoginBtnText(String text) {
		((TextView)findViewById(R.id.textViewDiffLogin)).setText(text);
	}

	private void setLoginUsingIdPwdBtnText(String text) {
		((TextView)findViewById(R.id.textViewLoginUsingId)).setText(text);
	}

	@Override
    public void onBackPressed() {
	    // Once an OTP has been issued, back asks for confirmation; onDialogButtonClicked performs
	    // the real back press if the user agrees.
	    if (otpResponse!=null) {
            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_BackKeyPress;
            new POSAlertDialog(this).showDialog(this, "Do you want to exit?", "Exit",
                    getResources().getString(R.string.lblCancel));
        } else {
			super.onBackPressed();
        }
    }

	/**
	 * Holds the pending callback that shows the resend link; stopResendOtpHandler cancels it.
	 */
	private Handler resendOtpHandler;
	private Runnable resendOtpRunnable;

	/**
	 * Shows the OTP entry stage with the phone number locked and visible above it, the
	 * change-number link, and the button relabelled to activate.
	 */
	public void showOTPLayout() {
		setMainHeaderText(getResources().getString(R.string.lblTitleAdminLogin));
		findViewById(R.id.layoutGenerateOtp).setVisibility(View.VISIBLE);
		findViewById(R.id.layoutPhNumber).setVisibility(View.VISIBLE);
		findViewById(R.id.tvChangeNumber).setVisibility(View.VISIBLE);
		editTxtPhNumber.setEnabled(false);

		((Button) findViewById(R.id.btnGenerateOtp)).setText(getResources().getString(R.string.lblActivateDevice));
		editTxtOTP.requestFocus();
		findViewById(R.id.layoutOtpNumber).setVisibility(View.VISIBLE);
		setHeaderInstructions("Enter OTP sent to " + loginId);
	}

	/**
	 * Requests an OTP for a phone number and starts the SMS Retriever so a matching SMS can fill
	 * the code. On success it shows the OTP stage and offers a resend link after a delay.
	 */
	public class GenerateOTPTask extends RestoCommonTask {

        String errorMsg = null;

        public GenerateOTPTask(Activity activity, String loginId) {
			super(activity, true);
            // The constructor writes the activity's loginId, so the OTP header and the resend
            // action use this number.
            AdminLoginActivity.this.loginId = loginId;
        }

        @Override
		protected void onPreExecute() {

			super.onPreExecute();

            SmsRetrieverClient client = SmsRetriever.getClient(AdminLoginActivity.this);
            // SMS Retriever failures are only logged; the user can still type the code by hand.
            Task<Void> task = client.startSmsRetriever();
			task.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					AppLoggingUtility.logError(getApplicationContext(), e, "SmsRetriever");
				}
			});
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				otpResponse = new UserMediator(getApplicationContext()).generateOtp_sync(loginId);
			} catch (Throwable e) {
				// otpResponse is reset on failure so the button keeps its request role and no old
				// OTP stays usable.
				otpResponse = null;
                errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "GenerateMsg4PinTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			try {
				super.onPostExecute(aVoid);

				if (otpResponse != null) {

					showOTPLayout();
					resendOtpHandler = new Handler();
					resendOtpRunnable = () -> {
						if (!isFinishing()) {
							View v = findViewById(R.id.txtViewResendOTP);
							v.setVisibility(View.VISIBLE);
							v.startAnimation(AnimationUtils.loadAnimation(AdminLoginActivity.this, android.R.anim.fade_in));
							v.setOnClickListener(view -> {
								findViewById(R.id.txtViewResendOTP).setVisibility(View.GONE);
								// Resending sends a new request for the same number and hides the
								// link until the next delay ends.
								new GenerateOTPTask(AdminLoginActivity.this, loginId).execute();
							});
						}
					};

					// The resend link appears after 10 * 1000 ms, that is 10 seconds; isFinishing
					// guards against touching views of a closing activity.
					resendOtpHandler.postDelayed(resendOtpRunnable, 10 * 1000);

				} else {
			        POSAlertDialog dialog = new POSAlertDialog(AdminLoginActivity.this);
                    // With no exception message the failure is reported as an invalid mobile
                    // number.
                    String errorMessage = errorMsg == null ? getResources().getString(R.string.msgInvalidMobile)
                            : errorMsg;
					dialog.showOkDialog(AdminLoginActivity.this, errorMessage);
				}
			} catch(Throwable e) {
				AppLoggingUtility.logError(AdminLoginActivity.this, e, CLASS_ID + "GenerateMsg4PinTask");
			}
		}
	}

	/**
	 * Takes the JSON read from a waiter QR code and authenticates with its "actCode" value.
	 * optString yields an empty string when the key is missing, while malformed JSON shows an
	 * invalid-QR alert instead.
	 */
	public void loginWaiter(String loginDataJson) {
		String actCode = null;
		try {
			actCode = new JSONObject(loginDataJson).optString("actCode");
			removeWaiterLoginFragment();
			new UserAuthenticationTask(AdminLoginActivity.this, false, "", "", actCode, false).execute();
		} catch (JSONException e) {
			Timber.e(e);
			new POSAlertDialog().showOkDialog(this, "Invalid QR Code. Please try again");
			return;
		}
	}

	private void startOtpBroadcastReceiver() {
		// Listens on the local action "gtOtp"; broadcastReceiver copies its "otp" extra into the
		// OTP field.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("gtOtp"));
	}

	private void stopOtpBroadcastReceiver() {
    	// Called after a match, after success and in onDestroy, possibly without a matching
    	// register; any throwable is logged and not rethrown.
    	try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		} catch (Throwable t) {
    		AppLoggingUtility.logError(getApplicationContext(), t);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AndroidAppConstants.REQUEST_CODE_RequestPhoneNo) {
			if (resultCode == RESULT_OK) {
				// Handles the phone-number hint result. The number is formatted with the US
				// country code, the first space-separated segment is blanked, and the rest is
				// joined and normalised; for example "+1 650-555-0100" leaves "650-555-0100"
				// before normalisation.
				Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");

				if (credential != null && AppUtil.isNotBlank(credential.getId())) {
					String phoneNumber = credential.getId();
					String formattedNumber = PhoneNumberUtils.formatNumber(phoneNumber, Locale.US.getCountry());
					String[] plusSegment = formattedNumber.split(" ");
					// drop the leading country code segment
					plusSegment[0] = "";
					formattedNumber = TextUtils.concat(plusSegment).toString();
					formattedNumber = AndroidAppUtil.normalizePhoneNumber(formattedNumber);
					editTxtPhNumber.setText(formattedNumber);
				}
			}
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent intent) {
			if (AppUtil.isNotBlank(intent.getStringExtra("otp"))) {
				// Setting the text runs otpWatcher, so a received code is spaced and upper-cased
				// like typed input.
				editTxtOTP.setText(intent.getStringExtra("otp"));
			}
		}
	};

	/**
	 * Cancels the pending resend-link callback and forgets it; a later call does nothing because
	 * the handler is null.
	 */
	private void stopResendOtpHandler() {
    	if (resendOtpHandler != null) {
    		resendOtpHandler.removeCallbacks(resendOtpRunnable);
    		resendOtpHandler = null;
    		resendOtpRunnable = null;
		}
	}

	@Override
	protected void onDestroy() {
    	// The resend callback and OTP receiver are released before the fragment references are
    	// dropped.
    	stopResendOtpHandler();
    	stopOtpBroadcastReceiver();
		restList4AdminLoginFragment = null;
		waiterLoginScanFragment = null;
		super.onDestroy();
	}

    /**
     * Toggles the version tooltip built in renderUI.
     */
    public void displayInfo() {
        if (tooltip.isShowing()) {
            tooltip.dismiss();
        } else {
            tooltip.show();
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

    	// Current values are read before renderUI, which inflates new views and resets
    	// loginUsingIdPwd.
    	String phoneNumber = editTxtPhNumber.getText().toString().trim();
    	String otp = editTxtOTP.getText().toString().trim();
    	boolean wasLoginUsingIdPwd = loginUsingIdPwd;

		super.onPostResume();
		// The existing scan fragment is removed because renderUI adds a new one under the same
		// tag.
		getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager()
				.findFragmentByTag(TAG_WaiterLoginFragment)).commit();

		renderUI();

		// The screen is restored in priority order: outlet list, waiter scanner, activation key,
		// pending OTP, then plain phone entry. The outlet list is detached and attached again so
		// it rebuilds its views inside the new layout.
		if (restList4AdminLoginFragment != null) {

			setHeaderInstructions(getResources().getString(R.string.lblSelectRestToActivate));
			hideLoginUI();

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.detach(restList4AdminLoginFragment);
			ft.attach(restList4AdminLoginFragment);
			ft.commit();
		} else if (waiterLoginScanFragment != null) {

			loadWaiterLoginFragment();
			renderUI4WaiterLogin();
		} else if (wasLoginUsingIdPwd) {

			renderUI4LoginUsingIdPwd();
		} else if (otpResponse != null) {

			hideUI4LoginUsingIdPwd();
			// The OTP stage takes its number from loginId rather than the captured text, and
			// refills the previously typed code.
			editTxtPhNumber.setText(loginId);
			editTxtOTP.setText(otp);
			setHeaderInstructions("Enter OTP sent to " + loginId);
		} else {
			hideUI4LoginUsingIdPwd();
			editTxtPhNumber.setText(phoneNumber);
		}
	}
}
