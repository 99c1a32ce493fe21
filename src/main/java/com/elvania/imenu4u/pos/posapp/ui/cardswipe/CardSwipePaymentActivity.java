/*
 * Takes one card payment through a Stripe Terminal reader for the PartialPaymentData passed in the
 * launching intent, showing each stage as a fragment in a single container. Reader state reaches
 * it two ways: local broadcasts carrying an integer terminal state, and NavigationListener
 * callbacks from the fragments. navigateTo swaps fragments and also sets isPaymentFlowStarted,
 * isDiscoveryDeviceInProgress and paymentFragment, which later gate onResume and back handling.
 * Startup runs in this order: onCreate reads the extras and binds the reader service, then
 * onResume checks permissions, then initialize checks location, sets up the Terminal once and
 * loads the first fragment. A payment request clones the base data, adds the tip and any card
 * convenience fee, and hands the clone to ProcessPaymentFragment.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ValidationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.payment.TerminalTokenTokenProvider;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActionBarActivity;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.event.ProcessPaymentFragment;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;

import java.util.List;
import java.util.Set;

public class CardSwipePaymentActivity  extends CommonActionBarActivity implements NavigationListener {

    /**
     * Set only by navigateTo. While this flag or isDiscoveryDeviceInProgress is true, onResume
     * skips the permission check and re-initialization, so the fragment already on screen is kept.
     */
    boolean isPaymentFlowStarted = false;
    /**
     * True while the last fragment navigated to was a ReaderConnectionStepsFragment.
     */
    boolean isDiscoveryDeviceInProgress = false;
    /**
     * Non-null only while a ProcessPaymentFragment is current, and onBackPressed hands the back
     * press to it.
     */
    ProcessPaymentFragment paymentFragment;
    /**
     * Read by loadStartUpFragments to choose between the connected screen and the connection-steps
     * screen.
     */
    boolean isReaderConnected = false;
    /**
     * Marks a reader search that is still pending. onManageCardReaderServiceBinded runs it once
     * and then clears the flag.
     */
    boolean searchReaders = false;
    /**
     * Set after the user denies a request, so the next onResume shows the warning instead of
     * asking again.
     */
    boolean permissionDenied = false;
    /**
     * Base amounts from the intent. onRequestPayment adds tip and fee to a clone, never to this
     * object, so a retried request starts from the untipped amounts.
     */
    PartialPaymentData partialPaymentData;
    boolean keepOrderOpen = false;

    /**
     * Started for result with REQUEST_CODE_TakeCardSwipePayment. The caller receives RESULT_OK
     * from onPaymentCompleted when the activity finishes.
     */
    public static void startActivity(Activity activity, PartialPaymentData paymentData, boolean keepOrderOpen){
        Intent intent = new Intent(activity, CardSwipePaymentActivity.class);
        intent.putExtra("partialPaymentData", paymentData);
        intent.putExtra("keepOrderOpen", keepOrderOpen);
        activity.startActivityForResult(intent, AndroidAppConstants.REQUEST_CODE_TakeCardSwipePayment);
    }

    /**
     * For callers that have only a Context. Android requires FLAG_ACTIVITY_NEW_TASK in that case,
     * and no result can come back. CLEAR_TOP brings an existing instance to the front, and
     * keepOrderOpen is always false here.
     */
    public static void startActivity(Context context, PartialPaymentData paymentData){
        Intent intent = new Intent(context, CardSwipePaymentActivity.class);
        intent.putExtra("partialPaymentData", paymentData);
        intent.putExtra("keepOrderOpen", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Registered only between onResume and onPause, so broadcasts sent while the activity is
     * paused are missed. Actions are matched without regard to case.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The failure message and terminal error code travel as extras and are shown on the
            // connection-steps screen.
            if(intent.getAction().equalsIgnoreCase("rd_con_failed")){

                navigateTo("ReaderConnectionStepsFragment",
                        ReaderConnectionStepsFragment.getInstance(intent.getStringExtra("msg"),
                                intent.getStringExtra("tmErrCode")));

            } else if(intent.getAction().equalsIgnoreCase("term_st_chgd")){
                // A missing extra defaults to 1, which falls into the no-reader branch below.
                int ts = intent.getIntExtra("terminal_state", 1);
                if(ts == 1){
                    navigateTo("ReaderConnectionStepsFragment",
                            ReaderConnectionStepsFragment.getInstance(AndroidAppUtil.getString(context, R.string.lblNoReaderConnected), null));
                } else if(ts == 5){
                    // State 5 is the value onCreate also treats as connected. The other display
                    // mirrors this screen, and the amount shown is the base amount with no tip.
                    NavigationUtil.startMirrorSameContentOnBothDisplay(CardSwipePaymentActivity.this);
                    navigateTo("ConnectedReaderFragment ",
                            ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
                    isReaderConnected = true;
                }else if(ts == 4){
                    // State 4 carries the update extras read below: an error string, a step and a
                    // progress float.
                    String onTerminalUpdateError = intent.getStringExtra("tUpdErr");

                    // Before either outcome below, the secondary screen is sent back to the order
                    // cart.
                    NavigationUtil.navigate2SecondaryScreenOrderCartActivity(CardSwipePaymentActivity.this);

                    if(!AppUtil.isBlankCheckNullStr(onTerminalUpdateError)){
                        navigateTo("ReaderConnectionStepsFragment",
                                ReaderConnectionStepsFragment.getInstance(onTerminalUpdateError, null));
                    }else{
                        // The last entry of getFragments is treated as the fragment on screen. An
                        // empty list gives null, and the instanceof test then fails.
                        List<Fragment> fl = getSupportFragmentManager().getFragments();
                        Fragment fragment = fl.size() > 0 ? fl.get(fl.size()-1) : null;
                        // When the steps screen is already showing, only its progress is updated.
                        // Otherwise a new one is built from every extra in the intent.
                        if(fragment instanceof ReaderConnectionStepsFragment){
                            ((ReaderConnectionStepsFragment) fragment).onTerminalStateChanged(ts,
                                    intent.getIntExtra("tUpdSte", 0),
                                    intent.getFloatExtra("tUpdPrgs", 0));
                        }else{
                                navigateTo("ReaderConnectionStepsFragment",
                                        ReaderConnectionStepsFragment.getInstance(intent.getExtras()));
                        }
                    }
                }else if(ts == 3 || ts == 2){
                    // States 3 and 2 both count as disconnected. The steps screen is shown with no
                    // message or code.
                    isReaderConnected = false;
                    NavigationUtil.navigate2SecondaryScreenOrderCartActivity(CardSwipePaymentActivity.this);
                    navigateTo("ReaderConnectionStepsFragment",
                            ReaderConnectionStepsFragment.getInstance(null, null));
                }
            } else if(intent.getAction().equalsIgnoreCase("onReqRedDispMsg")){
                // Reader display messages are passed on only while the payment fragment is on
                // screen. In any other state they are dropped.
                List<Fragment> fl = getSupportFragmentManager().getFragments();
                Fragment fragment = fl.size() > 0 ? fl.get(fl.size()-1) : null;
                if(fragment instanceof ProcessPaymentFragment){
                    ((ProcessPaymentFragment) fragment).onRequestReaderDisplayMessage(
                            intent.getStringExtra("readerDispMsg"),
                            intent.getStringExtra("readerDispName"));
                }
            } else if(intent.getAction().equalsIgnoreCase("onReqRedInput")){
                // Input options are forwarded the same way and are dropped unless the payment
                // fragment is on top.
                List<Fragment> fl = getSupportFragmentManager().getFragments();
                Fragment fragment = fl.size() > 0 ? fl.get(fl.size()-1) : null;
                if(fragment instanceof ProcessPaymentFragment){
                    ((ProcessPaymentFragment) fragment).onRequestReaderInput(
                            intent.getStringExtra("readerInpOpts"));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // searchReaders is still false at this point, so the bind callback searches only if
        // loadStartUpFragments or startSearchingReaders has set the flag first.
        bindManageCardReaderService();

        AndroidAppUtil.lockScreenOrientation(this);
        this.setContentView(R.layout.activity_card_swipe_payment);
        // Every later amount and order-ID lookup dereferences this value, so callers must supply
        // it.
        partialPaymentData = getIntent().getParcelableExtra("partialPaymentData");
        keepOrderOpen = getIntent().getBooleanExtra("keepOrderOpen", false);
        setUpToolbar(getString(R.string.lblCardSwipe)).setNavigationOnClickListener(v -> onBackPressed());

        // Counts as connected only when the Terminal singleton exists and the service reports
        // state 5. Broadcasts and callbacks update the flag after this.
        isReaderConnected = Terminal.isInitialized() && ManageCardReaderService.getCurrentTerminalState() == 5;

        // Bluetooth is switched on only when BLUETOOTH_CONNECT is granted, an adapter exists and
        // it is off. A device with no adapter skips this.
        if (AndroidAppUtil.isPermissionGranted(this, "android.permission.BLUETOOTH_CONNECT")
                && BluetoothAdapter.getDefaultAdapter() != null && ! BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    /**
     * A connected reader goes straight to the amount screen. In state 4 the stored update bundle
     * is shown. Any other state shows the steps screen for the current state and discovery method
     * and queues a search for the next bind callback.
     */
    private void loadStartUpFragments(){
        if(isReaderConnected){
            NavigationUtil.startMirrorSameContentOnBothDisplay(this);
            navigateTo("ConnectedReaderFragment ",
                    ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
        }else{
            if(ManageCardReaderService.getCurrentTerminalState() == 4){
                navigateTo("ReaderConnectionStepsFragment",
                        ReaderConnectionStepsFragment.getInstance(ManageCardReaderService.getBundle4TerminalUpdate()));
            }else{
                navigateTo("ReaderConnectionStepsFragment",
                        ReaderConnectionStepsFragment.getInstance(ManageCardReaderService.getCurrentTerminalState(), 0,
                                ManageCardReaderService.getCurrentDiscoveryMethod()));
                searchReaders = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered again on every resume, which pairs with the unregister in
        // onPause.
        registerBrodcastReceiver();

        if(!isPaymentFlowStarted && !isDiscoveryDeviceInProgress){
            LocalDeviceAuditService ads = new LocalDeviceAuditService(getApplicationContext());
            // This debug log is written only on resumes that pass the guard above.
            ads.createDebugPaymentLogs(partialPaymentData.getOrderID(),"OnResume method called for Card Swipe Payment activity.");

            Set<String> notGrantedSet = AndroidAppUtil.getNotGrantedPermissions4CardSwipe(this);
            // A null set and an empty set both mean every permission is granted.
            if (notGrantedSet == null || notGrantedSet.size() == 0) {
                permissionDenied = false;
                initialize();
            } else if (!permissionDenied){
                // First time through: the system request is made, and its answer arrives in
                // onRequestPermissionsResult.
                requestPermissionsIfNecessary();
            } else {
                // The missing permissions are joined with ", ", so two missing permissions A and B
                // appear as "A, B" in the warning.
                String msg = getResources().getString(R.string.msgPermissionWarning4Terminal, TextUtils.join(", ", notGrantedSet));
                navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(msg, null));
            }
        }
    }

    @Override
    protected void onPause() {
        // The receiver is unregistered before super.onPause.
        unregisterBrodcastReceiver();
        super.onPause();
    }

    private void registerBrodcastReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("rd_con_failed");
        intentFilter.addAction("term_st_chgd");
        intentFilter.addAction("onReqRedDispMsg");
        intentFilter.addAction("onReqRedInput");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterBrodcastReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onManageCardReaderServiceBinded() {
        // The pending search is used only once. The paired reader is searched only when a serial
        // number is configured, but the flag is cleared in either case.
        if(searchReaders && manageCardReaderService != null){
            if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(this).getCardReaderSerialNo())){
                manageCardReaderService.searchPairedCardReader();
            }
            searchReaders = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's permission request is handled, and only while the Terminal is not
        // yet initialized. verifyGpsEnabled returns true in every case, after prompting for
        // location if it is off.
        if(requestCode == AndroidAppConstants.REQUESTCODE_RequestReqPermissions){
            if (!Terminal.isInitialized() && verifyGpsEnabled()) {
                Set<String> notGrantedSet = AndroidAppUtil.getNotGrantedPermissionsSet(permissions, grantResults);
                // Here a null set alone means every permission was granted. Any non-null set is
                // recorded as a denial.
                if (notGrantedSet == null) {
                    permissionDenied = false;
                    initialize();
                } else {
                    permissionDenied = true;
                    String msg = getResources().getString(R.string.msgPermissionWarning4Terminal, TextUtils.join(", ", notGrantedSet));
                    navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(msg, null));
                }
            }
        }
    }

    /**
     * With the service bound the search starts now. Otherwise the request is remembered and the
     * service bound, and the bind callback then runs it, subject to the serial-number check.
     */
    private void startSearchingReaders() {
        if(manageCardReaderService != null){
            manageCardReaderService.searchPairedCardReader();
        }else{
            searchReaders = true;
            bindManageCardReaderService();
        }
    }

    @Override
    public void onRequestDiscovery() {
        startSearchingReaders();
    }

    @Override
    public void onCancelDiscovery() {
    }

    @Override
    public void onRequestExitWorkflow() {
        if (Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED) {
            // We are already connected! Skip to the payment workflow
            navigateTo("ConnectedReaderFragment ",
                    ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
        } else {
            startSearchingReaders();
        }
    }

    @Override
    public void onRequestPayment(float tipAdded) throws ValidationException {
        // The minimum is checked on the base amount plus tip, before any fee is added. For
        // example, 0.30 plus a 0.10 tip gives 0.40 and throws, while 0.30 plus 0.25 gives 0.55 and
        // passes.
        if(partialPaymentData.getAmountPaid() + tipAdded < 0.50){
            throw new ValidationException("Payment can not be processed. Amount must be at least " +
                                        RestoAppCache.getAppConfig(getApplicationContext()).getCurrencyType() +"0.50");
        }

        // Working on a clone keeps partialPaymentData untouched, so a cancelled attempt followed
        // by a new request does not count the tip twice.
        PartialPaymentData ppd = partialPaymentData.cloneObj(getApplicationContext());
        // The tip goes into three totals, each rounded. For example, amountPaid 20.00 with tip
        // 3.00 becomes 23.00, and amount and totalAmtPaidForOrder each rise by 3.00.
        ppd.setAmountPaid(AndroidAppUtil.roundDecimalNumber(ppd.getAmountPaid() + tipAdded)) ;
        ppd.setAmount(AndroidAppUtil.roundDecimalNumber(ppd.getAmount() + tipAdded));
        ppd.setTotalAmtPaidForOrder(AndroidAppUtil.roundDecimalNumber(ppd.getTotalAmtPaidForOrder() + tipAdded));
        ppd.setTipAmount(AndroidAppUtil.roundDecimalNumber(tipAdded));

        //Check if card convenience fee to be calculated and updated
        if("C".equals(RestoAppCache.getAppConfig(this).getCardConvFeeFrom())){
            // The fee is calculated on the already tipped amountPaid, added to the same three
            // totals and recorded in cardConvFees.
            float feeAmt = OrderUtil.getCardConvenienceFeeOnBill(this, ppd.getAmountPaid(), true);
            feeAmt = AndroidAppUtil.roundDecimalNumber(feeAmt);
            ppd.setAmountPaid(AndroidAppUtil.roundDecimalNumber(ppd.getAmountPaid() + feeAmt)) ;
            ppd.setAmount(AndroidAppUtil.roundDecimalNumber(ppd.getAmount() + feeAmt));
            ppd.setTotalAmtPaidForOrder(AndroidAppUtil.roundDecimalNumber(ppd.getTotalAmtPaidForOrder() + feeAmt));
            ppd.setCardConvFees(feeAmt);
        }

        // Going to a ProcessPaymentFragment sets isPaymentFlowStarted and paymentFragment inside
        // navigateTo.
        navigateTo("com.stripe.example.fragment.event.EventFragment",
                ProcessPaymentFragment.requestPayment(ppd,
                        keepOrderOpen));
    }

    @Override
    public void onCancelCollectPaymentMethod() {
        if (Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED) {
            // Any fee recorded on the base data is removed before the connected screen shows its
            // amount again.
            resetCardConvFee();
            // We are already connected! Skip to the payment workflow
            navigateTo("ConnectedReaderFragment ",
                    ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
        } else {
            startSearchingReaders();
        }
    }

    @Override
    public void onConnectReader() {
        isReaderConnected = true;

        // When the current order already has a tip, the tip screen is skipped and payment is
        // requested with 0 extra tip. If the minimum check fails, a dialog is shown and the
        // connected screen is used instead.
        if (LocalCurrentOrderService.getCurrentOrder(getApplicationContext()).getTipAmount() > 0) {
            try {
                onRequestPayment(0);
            } catch (ValidationException e) {
                POSAlertDialog cDialog = new POSAlertDialog();
                cDialog.showOkDialog(this, e.getMessage());

                navigateTo("ConnectedReaderFragment ",
                        ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
            }
        } else {
            navigateTo("ConnectedReaderFragment ",
                    ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
        }
    }

    @Override
    public void onReaderConnectionFailed(TerminalException e) {
        isReaderConnected = false;
        // The Terminal exception's message and error code are shown on the connection-steps
        // screen.
        navigateTo("ReaderConnectionStepsFragment",
                ReaderConnectionStepsFragment.getInstance(e.getErrorMessage(), e.getErrorCode().toString()));
    }

    @Override
    public void onPaymentCompleted(String paymentId) {
        // On a customer-facing tablet with a waiter logged in, the activity stays open on the done
        // screen. Otherwise it returns RESULT_OK to the caller and finishes.
        if(AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getApplicationContext())){
            navigateTo("PaymentDoneFragment", PaymentDoneFragment.getInstance(paymentId));
        }else{
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onDisconnectReader() {
        navigateTo("ReaderNotConnectedFragment",
                ReaderNotConnectedFragment.getInstance(null, null));
    }

    private void initialize() {
        // Location must be on before the Terminal is set up. isInitialized keeps initTerminal to
        // one call for as long as the singleton exists.
        if(AndroidAppUtil.isLocationSettingsEnabled(this)){
            if (!Terminal.isInitialized()) {
                initTerminal();
            }
            loadStartUpFragments();
        }else{
            boolean onLocSerDisabled = false;
            List<Fragment> fl = getSupportFragmentManager().getFragments();

            // When the warning fragment is already on top, the user is not prompted again on every
            // resume.
            if(fl.size() > 0 ){
                Fragment fragment = fl.get(fl.size()-1);
                if(fragment instanceof ReaderNotConnectedFragment){
                    onLocSerDisabled = true;
                }
            }

            if(!onLocSerDisabled){
                // The observed result re-runs initialize when location becomes enabled. Otherwise
                // it shows the location warning with the LOCATION_SERVICES_DISABLED code.
                AndroidAppUtil.enableLocationSettings(this, AndroidAppConstants.REQUESTCODE_Enable_GPS)
                    .observe(this, isEnabled -> {
                        if(isEnabled){
                            initialize();
                        }else{
                            navigateTo("ReaderNotConnectedFragment",
                                    ReaderNotConnectedFragment.getInstance(
                                            AndroidAppUtil.getString(this, R.string.msgLocSerWarning4Terminal),
                                            TerminalException.TerminalErrorCode.LOCATION_SERVICES_DISABLED.toString()));
                        }
                    });
            }
        }
    }

    private void initTerminal() {
        try{
            Terminal.initTerminal(
                    getApplicationContext(),
                    LogLevel.VERBOSE,
                    new TerminalTokenTokenProvider(getApplicationContext()),
                    new TerminalEventListener(getApplicationContext())
            );
        }catch (TerminalException e){
            // When initialization fails, the location warning text is shown together with the
            // error code of the actual exception.
            navigateTo("ReaderNotConnectedFragment",
                    ReaderNotConnectedFragment.getInstance(
                            AndroidAppUtil.getString(this, R.string.msgLocSerWarning4Terminal),
                            e.getErrorCode().toString()));
        }
    }

    /**
     * Reuses a fragment already held under the tag, giving it the new fragment's arguments.
     * Otherwise it shows newFragment, then sets the flow flags from newFragment's type.
     */
    private void navigateTo(String tag, Fragment newFragment) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment != null) {
            fragment.setArguments(newFragment.getArguments());
        } else {
            fragment = newFragment;
        }

        // commitAllowingStateLoss lets this run from the receiver or the LiveData observer after
        // state has been saved, without an IllegalStateException, at the cost of possibly losing
        // the change.
        getSupportFragmentManager().beginTransaction()
                .replace(com.stripe.android.R.id.container, fragment)
                .commitAllowingStateLoss();

        if(newFragment instanceof ProcessPaymentFragment){
            isPaymentFlowStarted = true;
            isDiscoveryDeviceInProgress = false;
            paymentFragment = (ProcessPaymentFragment) fragment;
        }else if(newFragment instanceof ReaderConnectionStepsFragment){
            isDiscoveryDeviceInProgress = true;
            isPaymentFlowStarted = false;
            paymentFragment = null;
        } else if(newFragment instanceof PaymentDoneFragment){
            isPaymentFlowStarted = true;
            paymentFragment = null;
        } else{
            paymentFragment = null;
            isPaymentFlowStarted = false;
            isDiscoveryDeviceInProgress = false;
        }
    }
    
    private boolean verifyGpsEnabled(){
        // The settings request is fired without waiting for its outcome, and true is returned
        // either way.
        if (! AndroidAppUtil.isLocationSettingsEnabled(getApplicationContext())) {
            AndroidAppUtil.enableLocationSettings(this, AndroidAppConstants.REQUESTCODE_Enable_GPS);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is expected to contain action_home, because the item is dereferenced without a
        // check.
        MenuItem item = menu.findItem(R.id.action_home);
        item.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // During payment the fragment decides what back does. Otherwise the customer-facing
        // display is messaged, the close is logged, the secondary screen is sent to the order cart
        // and the activity closes.
        if(paymentFragment != null){
            paymentFragment.onBackPressed();
        }else{
            CustomerFacingMediator cst = new CustomerFacingMediator(getApplicationContext());
            cst.sendMessageToCFFrontFacing("0009");

            LocalDeviceAuditService ads = new LocalDeviceAuditService(getApplicationContext());
            ads.createPaymentLogs(partialPaymentData.getOrderID(),"Card Swipe Payment screen closed on back button press.","P");
            NavigationUtil.navigate2SecondaryScreenOrderCartActivity(this);
            super.onBackPressed();
        }
    }

    /**
     * Allows a retry while the count is 0 or 1, so an activity instance makes at most two retries:
     * 0 becomes 1, 1 becomes 2, and at 2 none is made. It returns whether a retry was started.
     */
    public boolean searchReaderIfNotConnectedWhilePayment(){
        boolean reSearchReader = false;
        if(manageCardReaderService != null && retryCount4SearchReader <= 1){
            manageCardReaderService.disconnectReader(true, false);
            retryCount4SearchReader = retryCount4SearchReader + 1;
            reSearchReader = true;
        }
        return reSearchReader;
    }
    /**
     * Counts the retries made by searchReaderIfNotConnectedWhilePayment for this activity
     * instance.
     */
    int retryCount4SearchReader = 0;

    public void resetCardConvFee(){
        // Nothing happens when no fee is recorded. Otherwise the fee is taken out of all three
        // totals, each rounded, and then cleared. For example, 23.69 with a 0.69 fee becomes
        // 23.00.
        if(partialPaymentData.getCardConvFees() > 0){
            partialPaymentData.setAmountPaid(AndroidAppUtil.roundDecimalNumber(partialPaymentData.getAmountPaid() - partialPaymentData.getCardConvFees()));
            partialPaymentData.setAmount(AndroidAppUtil.roundDecimalNumber(partialPaymentData.getAmount() - partialPaymentData.getCardConvFees()));
            partialPaymentData.setTotalAmtPaidForOrder(AndroidAppUtil.roundDecimalNumber(partialPaymentData.getTotalAmtPaidForOrder() - partialPaymentData.getCardConvFees()));
            partialPaymentData.setCardConvFees(0);
        }
    }
}
