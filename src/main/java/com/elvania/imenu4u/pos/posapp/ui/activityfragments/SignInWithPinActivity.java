/*
 * Lets a staff member sign in by typing a four-digit PIN on an on-screen keypad. Key presses edit
 * pinString and write it into textViewDot, and a text watcher on that view checks the PIN each
 * time it is exactly four characters long. The check tries the last signed-in staff PIN from the
 * app config first, then UserMediator. On success the activity moves on to the real-time order
 * screen and finishes, carrying any notification flags gathered from the intent or from local
 * broadcasts received while it was open.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

public class SignInWithPinActivity extends CommonActionBarActivity {
    private static final String CLASS_ID = "SignInWithPinActivity: ";
    /**
     * Ids of the ten digit keys; the text on each key is what gets appended to the PIN.
     */
    private final int[] passButtonIds = new int[]{R.id.lbtn1, R.id.lbtn2, R.id.lbtn3, R.id.lbtn4, R.id.lbtn5, R.id.lbtn6, R.id.lbtn7, R.id.lbtn8, R.id.lbtn9, R.id.lbtn0};
    private TextView textViewDot;
    /**
     * Digits typed so far; each key press and delete writes this string back into textViewDot.
     */
    private String pinString = "";
    String lastLoggedInPin;
    /**
     * fromPolling and isNewReservation are set only by local broadcasts, the other two only from
     * the launching or new intent; together they decide where launchRealTimeActivity goes.
     */
    boolean fromPolling , isOnlineOrderNotif, isNewReservation, isNewTableReservationNotif;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_with_pin);
        isOnlineOrderNotif = getIntent().getBooleanExtra("isOnlineOrderNotif", false);
        isNewTableReservationNotif = getIntent().getBooleanExtra("isNewTableReservationNotif", false);
        initViews();
    }

    private void initViews() {
        startBroadcastReceiver();
        TextView rest_name =(TextView)findViewById(R.id.tvRestoName);
        rest_name.setText(RestoAppCache.getAppConfig(this).getFacilityName());

        textViewDot = (TextView)findViewById(R.id.dotText);

        ImageButton ib = (ImageButton)findViewById(R.id.lbtnDelete);
        // Read once when the views are set up; an entered PIN equal to it, ignoring case, signs in
        // without going through UserMediator.
        lastLoggedInPin = RestoAppCache.getAppConfig(this).getCurrentLoggedInStaffPin();

        ib.setOnClickListener(v -> {
            if(pinString.length() > 0){
                pinString = pinString.substring(0, pinString.length()-1);
            }
            textViewDot.setText(pinString);
        });

        for(int btnId : passButtonIds){
            final Button passBtn = findViewById(btnId);
            passBtn.setOnClickListener(v -> {
                // A digit is appended while the PIN has four or fewer characters; past that an
                // alert is shown and the text is set again unchanged.
                if(pinString.length() > 4){
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(SignInWithPinActivity.this, getResources().getString(R.string.lblMax4Char));
                }else{
                    pinString += passBtn.getText().toString();
                }
                textViewDot.setText(pinString);
            });
        }

        textViewDot.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every setText, including deletes and the reset below, but only a length
                // of exactly four triggers a check. For example, typing 1, 2, 3, 4 checks 1234 on
                // the fourth press, and deleting from five digits back to four checks again.
                String enteredPin = editable.toString().trim();

                if(enteredPin.length() == 4){
                    // A blank stored PIN always goes to the UserMediator check; a match only marks
                    // the user as signed in locally with Y and leaves the access cache as it is.
                    if(!AppUtil.isBlankCheckNullStr(lastLoggedInPin) && lastLoggedInPin.equalsIgnoreCase(enteredPin)){
                        LocalAppService localAppService = new LocalAppService(appContext);
                        localAppService.updateUserSignedInStatus("Y");
                        launchRealTimeActivity();
                    }else{
                        UserMediator userMediator = new UserMediator(appContext);
                        boolean isValid = userMediator.signInUsingPin(enteredPin);
                        if(isValid){
                            // The cached user access codes are reset only after a UserMediator
                            // sign-in, which may be for a different staff member than before.
                            UserAuthorizationUtil.resetUserAccessAuthCodeCache(appContext);
                            String msg = getResources().getString(R.string.msgLogInSuccess);
                            AndroidToastUtil.showToast(SignInWithPinActivity.this, msg);
                            launchRealTimeActivity();
                        }else{
                            // Clearing the text fires the watcher again with an empty string,
                            // which checks nothing, so the user starts over.
                            pinString = "";
                            textViewDot.setText(pinString);
                            POSAlertDialog errorDialog = new POSAlertDialog(SignInWithPinActivity.this);
                            String msg = getResources().getString(R.string.msgInvalidPin);
                            errorDialog.showOkDialog(SignInWithPinActivity.this, msg);
                        }
                    }
                }
            }
        });

        findViewById(R.id.forgot_pass_textview).setOnClickListener(v -> NavigationUtil.navigate2ForgetPinActivity(SignInWithPinActivity.this));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the flag fields are updated; getIntent still returns the earlier intent, since
        // setIntent is not called.
        isOnlineOrderNotif = intent.getBooleanExtra("isOnlineOrderNotif", false);
        isNewTableReservationNotif = intent.getBooleanExtra("isNewTableReservationNotif", false);
    }

    /**
     * Called from initViews, so the receiver is registered once per onCreate and unregistered in
     * onDestroy. Only the two notification actions change state here; the other three actions are
     * received and ignored.
     */
    private void startBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updtStaffList");
        intentFilter.addAction("web_socket_con_failed");
        intentFilter.addAction("ssSvrConStChged");
        intentFilter.addAction("newOrderServiceNotification");
        intentFilter.addAction("newReservationServiceNotification");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    BroadcastReceiver broadcastReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("newOrderServiceNotification".equalsIgnoreCase(intent.getAction())){
                fromPolling = intent.getBooleanExtra("fromPolling", false);
            }else if("newReservationServiceNotification".equalsIgnoreCase(intent.getAction())){
                isNewReservation = intent.getBooleanExtra("isNewReservation", false);
            }
        }
    };

    @Override
    protected void onResume() {
        // Runs on every resume, before the base class's onResume.
        NavigationUtil.navigate2SecondaryScreenDashboardActivity(SignInWithPinActivity.this, false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Goes to the standard real-time screen when no notification flag is set, or whenever the
     * device is logged in as a kitchen screen, first clearing the kitchen screen active flag if it
     * is Y. Otherwise it starts RealTimeOrderActivity directly with all four flags as extras.
     * Either way this activity finishes, so going back does not return to the PIN pad.
     */
    private void launchRealTimeActivity() {
        if ((!fromPolling && !isOnlineOrderNotif && !isNewReservation && !isNewTableReservationNotif)
                || AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(appContext)) {
            if ("Y".equalsIgnoreCase(RestoAppCache.getAppState(this).getIsKitchenScreenActive())) {
                LocalAppService localAppService = new LocalAppService(this);
                localAppService.updateKitchenScreenActiveFlag(false);
            }
            NavigationUtil.navigate2RealTimeActivity(SignInWithPinActivity.this, true);
        } else {
            Intent intent = new Intent(this, RealTimeOrderActivity.class);
            intent.putExtra("fromPolling", fromPolling);
            intent.putExtra("isOnlineOrderNotif", isOnlineOrderNotif);
            intent.putExtra("isNewReservation", isNewReservation);
            intent.putExtra("isNewTableReservationNotif", isNewTableReservationNotif);
            startActivity(intent);
        }
        finish();
    }
}
