/*
 * Runs the payment screen that settles an in-progress order. The screen downloads the order and
 * its existing partial payments through DownloadOrderTask, then shows a horizontal list of payment
 * options. Choosing an option loads a fragment for that payment type into the right-hand
 * container, or starts a card swipe flow. Each payment is recorded by CreatePartialPaymentTask or
 * by CardSwipePaymentActivity and added to totalAmountPaid. Once that total reaches the bill, the
 * screen switches to receipt options and shows any change due. Local broadcasts, registered in
 * onResume and removed in onStop, trigger re-downloads, alerts or a full recreate. Two text
 * watchers on the amount field are detached around programmatic updates so that only user edits
 * reach them.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.posapp.mediators.AppMediator;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.PaymentDoneByAdapter;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DownloadOrderTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.CardSwipePaymentActivity;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddTip2OrderDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CardSwipePaymentProgressDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CommonInputDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.PrinterSelectionDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.TipDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterSelectionCallback;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Serves as the callback target for order downloads, printer selection, tip dialogs, phone number
 * capture, text input and troubleshooting. Most of these callbacks either change orderData in
 * place or start a fresh DownloadOrderTask whose result comes back through
 * onOrderDownloadComplete.
 */
public class CloseOrderActivityNew extends CommonActionBarActivity implements DownloadOrderTask.DownloadOrderLisener, PrinterSelectionCallback,
        TipDialog.OnTipApplyListner, TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback, AddTip2OrderDialog.OnAddTipAfterCloseOrderListener,
        CommonInputDialog.onUserInputListener, TroubleshootingListener {

    /**
     * Prefix added to every error log written by this activity and its inner task.
     */
    private static final String CLASS_ID = "CloseOrderActivityNew"+": ";

    /**
     * Running sum of recorded payment amounts. recalculatePaymentTotal rebuilds it from scratch
     * after a download, and CreatePartialPaymentTask.onPostExecute adds to it after each success.
     * The balance still due is always computed as orderData.getTotalBill() minus this value.
     */
    float totalAmountPaid;
    /**
     * Replaced on every completed download. displayOrderAmt, clearSelectPmtOption,
     * resetCardConvFee and several broadcast branches dereference it without a null check, so they
     * require a download to have finished first.
     */
    OrderData orderData;
    /**
     * Taken as-is from the download response and may be null or empty. initReceiptOptions and
     * onTipAddedAfterCloseOrder read its last element, so they require at least one entry.
     */
    ArrayList<PartialPaymentData> listPartialPayments;
    /**
     * Set once the bill is fully paid in initReceiptOptions. After that, confirming a back press
     * leads to the real-time screen instead of ordinary back navigation.
     */
    boolean orderClosed;
    /**
     * The fragment most recently placed in the right container by loadFragment, or null after
     * unloadCurrentFragment. Both text watchers check its type on every keystroke.
     */
    Fragment currentFragment;
    PaymentOptionsAdapter adapter;
    TextWatcher txtWatcherConvFee;
    /**
     * isCardSwipPaymentDone is set after a successful card swipe result and suppresses the
     * secondary-screen navigation in onResume. It is cleared again when a non-swipe payment
     * starts.
     */
    boolean smsValidationEnabled, orderRedownloaded=false, isCardSwipPaymentDone=false;
    boolean is18InchTablet;
    TextWatcher txtWatcherCash;
    /**
     * The editable amount field. getAmount2Pay reads it, and setAmount2Pay writes to it with the
     * cash watcher detached.
     */
    CurrencyEditText etAmountToPay;
    /**
     * Progress dialog shown while a card swipe request waits on the customer-facing tablet. The
     * ack, refresh, error and already-paid handlers dismiss it.
     */
    CardSwipePaymentProgressDialog paymentProgressDialog;
    String currencyType;
    /**
     * Guard against overlapping payment submissions. It is set before CreatePartialPaymentTask
     * starts and cleared in that task's onPostExecute and in onOrderDownloadComplete.
     * doPaymentEntry refuses new entries while it is true.
     */
    boolean isPaymentReqInProgress=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closeorder);
        setupToolbar();
        is18InchTablet = AndroidAppUtil.is18InchTablet(this);
        currencyType = RestoAppCache.getAppConfig(this).getCurrencyType();

        Intent intent = getIntent();
        String currOrdUID = "";
        // A launch from a notification carries the order UID as an extra. Any other launch takes
        // the in-progress order UID from the cached app state.
        if(intent.getBooleanExtra("isFromNotification", false)){
            currOrdUID = getIntent().getStringExtra("ordUID");
        } else{
            currOrdUID = RestoAppCache.getAppState(this).getCurrentInprogressOdUID();
        }

        // The local variable is configured first and then stored in the field, so the field is set
        // before any watcher or callback can reach it.
        CurrencyEditText etAmountToPay = findViewById(R.id.etAmount);
        POSAndroidAppUtil.setCurrencyEditTextAttributes(this, etAmountToPay);
        this.etAmountToPay = etAmountToPay;
        // Loads the order asynchronously, with this activity as the listener. Amounts, payment
        // options and received payments are all drawn later in onOrderDownloadComplete, not here.
        DownloadOrderTask downloadOrderTask = new DownloadOrderTask(this, this, true, currOrdUID,
                            "Y", "N", false, true);

        downloadOrderTask.executeParallelly();
        bindManageCardReaderService();
        // When the card convenience fee config equals "C", the fee notice is shown and the amount
        // label switches to the variant that mentions the card fee. Any other value hides the
        // notice.
        if("C".equals(RestoAppCache.getAppConfig(this).getCardConvFeeFrom())){
            findViewById(R.id.tvLblCardConvFeeMsg).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tvLblAmtReceived)).setText(getResources().getString(R.string.lblAmt2PayWithCardFee));
        } else {
            findViewById(R.id.tvLblCardConvFeeMsg).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tvLblAmtReceived)).setText(getResources().getString(R.string.lblAmt2Pay));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onStop limits broadcast handling to the time the
        // screen is visible.
        registerBroadcastReceiver();
        // Right after a successful card swipe, the secondary display is left as it is instead of
        // being sent back to the order cart.
        if(!isCardSwipPaymentDone){
            NavigationUtil.navigate2SecondaryScreenOrderCartActivity(this);
        }
        // A "Y" flag in app state is reset to false through AppMediator each time this screen
        // resumes.
        if("Y".equalsIgnoreCase(RestoAppCache.getAppState(appContext).getIsCardReaderSetupScreenActive())) {
            new AppMediator(appContext).setCardReaderSetupScreenActive(false);
        }
    }

    @Override
    protected void onStop() {
        // Paired with registerBroadcastReceiver in onResume.
        unRegisterBroadcastReceiver();
        super.onStop();

    }

    /**
     * Detaches the cash watcher so that programmatic text changes do not clear the cash choices in
     * PaymentOptionsFragment.
     */
    private void removeAmountTextWatcher() {
        if(txtWatcherCash!=null) {
            this.etAmountToPay.removeTextChangedListener(txtWatcherCash);
        }
    }

    /**
     * Attaches the cash watcher only when no PaymentOptionsFragment is showing, or when the one
     * showing uses settlement "CA". The watcher is created once and reused, and callers remove it
     * first so it is not registered twice.
     */
    private void setAmountTextWatcher() {
        PaymentOptionsFragment vFragment = null;
        if(currentFragment instanceof PaymentOptionsFragment){
            vFragment = (PaymentOptionsFragment)currentFragment;
        }
        if(vFragment == null ||"CA".equalsIgnoreCase(vFragment.getPmtSettlementType())) {
            if (txtWatcherCash == null) {
                txtWatcherCash = new TextWatcher() {
                    // Re-checks the current fragment on each keystroke, because fragments are
                    // swapped after the watcher is attached. Typing while a "CA"
                    // PaymentOptionsFragment is showing clears that fragment's cash option
                    // selection.
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        PaymentOptionsFragment vFragment = null;
                        if(currentFragment instanceof PaymentOptionsFragment){
                            vFragment = (PaymentOptionsFragment)currentFragment;
                        }
                        if(vFragment != null && "CA".equalsIgnoreCase(vFragment.getPmtSettlementType())){
                            vFragment.unselectCashOptions();
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                    }
                };
            }
            this.etAmountToPay.addTextChangedListener(txtWatcherCash);
        }
    }


    /**
     * Each intent is tested against two separate if-chains. The first handles order and payment
     * events, and the second handles print results and in-progress payment errors. Every action
     * registered in registerBroadcastReceiver is matched by one of them.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The ordUID extra must be present, since it is dereferenced directly. When it matches
            // the in-progress order, the fragment is removed and the receiver is detached before
            // recreate(), which runs onCreate again and therefore a new download.
            if ("paidOnCustPg".equalsIgnoreCase(intent.getAction())) {
                String ordUID = intent.getStringExtra("ordUID");
                if (ordUID.equalsIgnoreCase(RestoAppCache.getAppState(context).getCurrentInprogressOdUID())){
                    unloadCurrentFragment();
                    unRegisterBroadcastReceiver();
                    CloseOrderActivityNew.this.recreate();
                }
            } else if("applyLP".equalsIgnoreCase(intent.getAction())) {
                String orderUID = intent.getStringExtra("ordUID");
                if(orderData!=null && orderData.getOrdUID().equalsIgnoreCase(orderUID)) {
                    clearSelectPmtOption();
                    String currOrdUID = RestoAppCache.getAppState(CloseOrderActivityNew.this).getCurrentInprogressOdUID();
                    DownloadOrderTask downloadOrderTask = new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true, currOrdUID,
                            "Y", "N", false, true);
                    downloadOrderTask.executeParallelly();
                    new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "Loyalty Points discount applied by customer.");
                }
            } else if("rmvLP".equalsIgnoreCase(intent.getAction())) {
                String orderUID = intent.getStringExtra("ordUID");
                if(orderData!=null && orderData.getOrdUID().equalsIgnoreCase(orderUID)) {
                    clearSelectPmtOption();
                    String currOrdUID = RestoAppCache.getAppState(CloseOrderActivityNew.this).getCurrentInprogressOdUID();
                    DownloadOrderTask downloadOrderTask = new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true, currOrdUID,
                            "Y", "N", false, true);
                    downloadOrderTask.executeParallelly();
                    new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "LoyaltyPoint discount removed by customer.");
                }
            } else if("rmvCpn".equalsIgnoreCase(intent.getAction())) {
                String orderUID = intent.getStringExtra("ordUID");
                if(orderData!=null && orderData.getOrdUID().equalsIgnoreCase(orderUID)) {
                    clearSelectPmtOption();
                    String currOrdUID = RestoAppCache.getAppState(CloseOrderActivityNew.this).getCurrentInprogressOdUID();
                    DownloadOrderTask downloadOrderTask = new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true, currOrdUID,
                            "Y", "N", false, true);
                    downloadOrderTask.executeParallelly();
                    new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "Coupon discount removed by customer.");
                }
            } else if("applyCpn".equalsIgnoreCase(intent.getAction())) {
                String orderUID = intent.getStringExtra("ordUID");
                if(orderData!=null && orderData.getOrdUID().equalsIgnoreCase(orderUID)) {
                    clearSelectPmtOption();
                    // Identical to the three branches above, except that the app state is looked
                    // up with the application context.
                    String currOrdUID = RestoAppCache.getAppState(getApplicationContext()).getCurrentInprogressOdUID();
                    DownloadOrderTask downloadOrderTask = new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true, currOrdUID,
                            "Y", "N", false, true);
                    downloadOrderTask.executeParallelly();
                    new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "Coupon discount applied by customer.");
                }
            } else if("rfClOrdScreen".equalsIgnoreCase(intent.getAction())){
                String orderUID = intent.getStringExtra("ordUID");
                if (orderData!=null && orderData.getOrdUID().equalsIgnoreCase(orderUID)){
                    if(paymentProgressDialog!=null){
                        paymentProgressDialog.dismissAllowingStateLoss();
                    }
                    orderRedownloaded=true;
                    String currOrdUID = RestoAppCache.getAppState(getApplicationContext()).getCurrentInprogressOdUID();
                    DownloadOrderTask downloadOrderTask = new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true, currOrdUID,
                            "Y", "N", false, true);
                    downloadOrderTask.executeParallelly();
                }
            }
            else if ("shPmtAck".equalsIgnoreCase(intent.getAction())) {
                onActMsgReceived4SendPmtReq2Waiter();
                LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
                localDeviceAuditService.createDebugPaymentLogs(orderData.getOrderId(), "Order "+ orderData.getDisplayOrderIdToShow()+": Ack received for sending payment request");
            } else if ("0010".equalsIgnoreCase(intent.getAction())) {
                onPmtAlreadtDoneMsgReceivedFromWaiter();
                new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "Payment is already done for this order.");
            }

            // This chain uses equals on getAction(), which is always non-null here because the
            // filter only matches named actions. After a successful print, the dashboard opens
            // only when the extra asks for it.
            if (intent.getAction().equals("prntSuccess")) {
                boolean canGoToDashBoard = intent.getBooleanExtra("navigateToDashboardAfterPrint", false);
                if (canGoToDashBoard) {
                    NavigationUtil.navigate2RealTimeActivity(CloseOrderActivityNew.this, true);
                }
            } else if (intent.getAction().equals("prntError")) {

            } else if ("InPrgPmtErr".equalsIgnoreCase(intent.getAction())) {
                String ordUID = intent.getStringExtra("ordUID");
                onInProgressPmtErrorReceived(ordUID);
                LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
                localDeviceAuditService.createDebugPaymentLogs(orderData.getOrderId(), "Order "+ orderData.getDisplayOrderIdToShow()+": Payment could not initiated. There is already in progress payment.");
            }
        }
    };

    /**
     * The filter must list every action tested in broadcastReceiver, and a new action has to be
     * added in both places. LocalBroadcastManager delivers only broadcasts sent inside this app
     * process.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("paidOnCustPg");
        intentFilter.addAction("applyLP");
        intentFilter.addAction("rmvCpn");
        intentFilter.addAction("applyCpn");
        intentFilter.addAction("rmvLP");
        intentFilter.addAction("rfClOrdScreen");
        intentFilter.addAction("shPmtAck");
        intentFilter.addAction("0010");
        intentFilter.addAction("prntSuccess");
        intentFilter.addAction("prntError");
        intentFilter.addAction("InPrgPmtErr");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }
    /**
     * LocalBroadcastManager ignores a receiver that is not registered. That covers the second call
     * made when the paidOnCustPg branch unregisters and onStop runs afterwards.
     */
    private void unRegisterBroadcastReceiver(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Uses the shared custom toolbar but hides its search view, which this screen does not use.
     */
    protected void setupToolbar(){
        super.setupCustomToolbar();
        findViewById(R.id.searchViewMenu).setVisibility(View.GONE);
    }

    /**
     * Uses replace when the fragment manager already holds fragments and add otherwise.
     * commitAllowingStateLoss lets broadcasts and async callbacks swap fragments even after state
     * is saved. currentFragment is updated right away, although the commit itself runs later.
     */
    private void loadFragment(Fragment fragment, String tagName){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(getSupportFragmentManager().getFragments().size() > 0 ) {
            transaction.replace(R.id.layoutRightContainer, fragment, tagName).commitAllowingStateLoss();
        } else {
            transaction.add(R.id.layoutRightContainer, fragment, tagName).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    /**
     * Does nothing when no fragment is tracked. Otherwise it removes the fragment and clears the
     * reference, so the watchers stop finding it.
     */
    private void unloadCurrentFragment(){
        if(currentFragment != null){
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            currentFragment = null;
        }
    }

    /**
     * currentDialogAction, set just before the dialog was shown, decides what a positive click
     * does. Negative clicks do nothing. The back-key case calls super.onBackPressed, which goes
     * around this class's override and therefore does not prompt again.
     */
    @Override
    public void onDialogButtonClicked(boolean isPositiveBtn) {
        if(isPositiveBtn) {
            switch (currentDialogAction) {
                case AndroidAppConstants.DIALOG_ACTION_BackKeyPress:{
                    if (orderClosed) {
                        NavigationUtil.navigate2RealTimeActivity(this, true);
                    } else {
                        NavigationUtil.navigate2SecondaryScreenOrderCartActivity(this);
                        super.onBackPressed();
                    }
                    break;
                }
                case AndroidAppConstants.DIALOG_ACTION_GoToCardReaderSetup:{
                    NavigationUtil.navigate2SetupWizardActivity(this, true, null);
                    break;
                }
            }
        }
    }

    /**
     * Passes the remaining balance and whether credit has already been applied. For example, a
     * bill of 50 with 20 paid opens the gift card fragment for 30.
     */
    private void proceed2GCPayment(){
        loadFragment(PaymentByGiftCardFragment.getInstance(orderData.getCustomerId(), orderData.getTotalBill()-totalAmountPaid, orderData.getCreditApplied()>0, null),
                "PaymentByGiftCardFragment");
    }

    /**
     * The fragment is loaded before the fee watcher is attached, so currentFragment is the card
     * fragment when the watcher first fires.
     */
    private void proceed2OnlineCreditCardPayment(){
        loadFragment(PaymentOptionOnlineCreditCard.getInstance(totalAmountPaid, getAmount2Pay()), "PaymentOptionOnlineCreditCard");
        setConvFeeTextWatcher();
    }

    private void proceed2MPayPayment(){
        // Passes only the amount already paid.
        loadFragment(PaymentOptionMPay.getInstance(totalAmountPaid), "PaymentOptionMPay");
    }

    /**
     * Shows the gift card code dialog. It cannot be cancelled by tapping outside it or pressing
     * back.
     */
    private void showGiftCardDialog() {
        GiftCardCodeDialogFragment giftCardCodeDialogFragment = new GiftCardCodeDialogFragment();
        giftCardCodeDialogFragment.setCancelable(false);
        giftCardCodeDialogFragment.show(getSupportFragmentManager(), "Use Gift Card");
    }

    /** Shows the total bill of the current order **/
    public void displayOrderAmt() {
        TextView txtViewAmount = findViewById(R.id.tvTotalBill4CloseOrder);
        txtViewAmount.setText(currencyType+AppUtil.formatNumber(orderData.getTotalBill()));
    }

    /**
     * Opens the cash drawer dialog only when the print-invoice-button config is on and the
     * settlement is "CA".
     */
    public void  kickCashDrawer(PartialPaymentData partialPaymentData){
        if(POSAppConfigsUtil.isShowPrintInvoiceButton(getApplicationContext())){
            if("CA".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())){
                openCashDrawerDialog(false);
            }
        }
    }

    /**
     * A second entry is refused while a request is running. A "CS" payment has its cumulative
     * total preset and goes to CardSwipePaymentActivity. Other settlements start
     * CreatePartialPaymentTask and open the cash drawer dialog without waiting for the task's
     * result.
     */
    public void doPaymentEntry(PartialPaymentData partialPaymentData, boolean keepOrderOpen){
        if(isPaymentReqInProgress){
            new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "Please wait. Your previous payment request is in progress.");
            return;
        }
        if("CS".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())){
            partialPaymentData.setTotalAmtPaidForOrder(totalAmountPaid+partialPaymentData.getAmount());
            CardSwipePaymentActivity.startActivity(this, partialPaymentData, true);
        }else {
            isPaymentReqInProgress=true;
            isCardSwipPaymentDone=false;
            new CreatePartialPaymentTask(partialPaymentData, true).executeSerially();
            kickCashDrawer(partialPaymentData);
        }
    }

    /**
     * Records one partial payment through OrderMediator on a background thread. onPostExecute then
     * applies the outcome to the activity's totals, list and layout on the main thread.
     */
    public class CreatePartialPaymentTask extends LocServiceCommonTask {

        PartialPaymentData partialPaymentData;
        boolean result,keepOrderOpen;
        float localTotalAmount;
        boolean isNetworkError;

        public CreatePartialPaymentTask(PartialPaymentData partialPaymentData, boolean keepOrderOpen) {
            super(CloseOrderActivityNew.this, true, false);
            this.partialPaymentData = partialPaymentData;
            this.keepOrderOpen = keepOrderOpen;
        }

        @Override
        protected Void doInBackground(Void... parm) {
            try {
                // The cumulative total is stored on the payment before it is sent. For example, 20
                // already paid plus a new 30 gives 50.
                localTotalAmount = totalAmountPaid+partialPaymentData.getAmount();
                partialPaymentData.setTotalAmtPaidForOrder(localTotalAmount);
                // In the returned array, index 0 equal to "Y" means success. On success, index 1
                // holds the credit applied for "GC", and indexes 2 and 3 hold the charge id and
                // masked card number for "OC".
                String[] results = new OrderMediator(appContext).createPartialPaymentEntry(partialPaymentData, CloseOrderActivityNew.this.orderData.getPhoneNumber(),
                        CloseOrderActivityNew.this.orderData.getCustomerName(), keepOrderOpen, false);
                result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(results, 0));
                if(result && "GC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())){
                    orderData.setCreditApplied(AppUtil.getFloatValAtIndex(results, 1));
                }
                if(result && "OC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())){
                    partialPaymentData.setPaymentChargeId(AppUtil.getValAtIndex(results, 2));
                    partialPaymentData.setCardNoWithLast4Digit(AppUtil.getValAtIndex(results, 3));
                }
            } catch (ApplicationException appEx){
                AppLoggingUtility.logError(appContext, appEx, CLASS_ID+" CreatePartialPaymentTask ");
                this.errorMsg = appEx.getMessage();
                isNetworkError = appEx.isNetworkError();
            } catch(Throwable t){
                AppLoggingUtility.logError(appContext, t, CLASS_ID+" CreatePartialPaymentTask ");
                this.errorMsg = t.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void resultVal) {
            super.onPostExecute(resultVal);
            // The flag is cleared before the finishing check, so it is reset on every outcome,
            // including when the activity has gone away.
            isPaymentReqInProgress=false;
            if (actContext == null || actContext.isFinishing()) {
                return;
            }

            AndroidAppUtil.hideKeyboard(actContext);
            if(result){
                // For an "OC" payment with the fee config "C", orderData is replaced by the
                // locally stored copy of the order before totals are updated.
                if("OC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())
                        && "C".equals(RestoAppCache.getAppConfig(actContext).getCardConvFeeFrom())) {
                    LocalOrderService localOrderService = new LocalOrderService(actContext);
                    orderData = localOrderService.getOrderDataByOdUID(partialPaymentData.getOrdUID());
                }
                partialPaymentData.setPaymentDone(true);
                // The new amount is added to the running total. For example, 20 plus 30 against a
                // bill of 50 reaches the total, so receipt options open. A smaller sum instead
                // clears the selection and resets the amount field to the balance.
                totalAmountPaid += partialPaymentData.getAmount();
                orderData.setAmountPaid(totalAmountPaid);
                if(listPartialPayments == null){
                    listPartialPayments = new ArrayList<>();
                }
                // The payment is added only when the list does not already contain it.
                if(!listPartialPayments.contains(partialPaymentData)){
                    listPartialPayments.add(partialPaymentData);
                }
                if (hasTotalBillDone()) {
                    initReceiptOptions(keepOrderOpen);
                } else{
                    clearSelectPmtOption();
                }
                showPaymentDoneSourceList();
                displayOrderAmt();
            } else {
                // Falls back to a default message when the task captured no error text.
                new POSAlertDialog().showOkDialog(actContext, AppUtil.isBlank(errorMsg)?"Partial payment not done. Please try again.":errorMsg, isNetworkError);
            }
        }
    }

    @Override
    public void showPrinterSelectionDialog(PrintReqResponse printReqResponse) {
        // With exactly one printer that is a PDF printer, the order is printed straight away
        // without showing a selection dialog.
        if(printReqResponse.getPrinterList() != null && printReqResponse.getPrinterList().size() == 1 && printReqResponse.isPdfPrinter()){
            printPdf(orderData.getOrderId(), printReqResponse.getPrinterType(), printReqResponse.getOrdUID());
        }else {
            PrinterSelectionDialog printerSelectionDialog = new PrinterSelectionDialog(printReqResponse, this);
            printerSelectionDialog.showDialog(this);
        }
    }
    @Override
    public void showPdfPrintSystemDialog(int orderId, String printerType, String ordUID) {
        printPdf(orderId, printerType, ordUID);
    }

    /**
     * Nothing happens when printer selection is cancelled.
     */
    @Override
    public void onPrinterSelectionDialogCancelled() {
    }

    @Override
    public void onApplyTip(float tipAmount) {
        // Stores the tip on the loaded order and redraws the total label.
        orderData.setTipAmount(tipAmount);
        displayOrderAmt();
    }

    @Override
    public void onApplyTip4CustomSplit(float tipAmount, String[] tipPercentages) {

    }

    @Override
    public void onPhoneNoAdded(String phoneNumber,int customerId,String customerName, String emailId, String validationStatus,
                               boolean closeOrderIfPaid, int loyaltyPointBalance) {
        // Copies the captured customer details onto the loaded order. The closeOrderIfPaid
        // argument is not used here.
        orderData.setPhoneNumber(phoneNumber);
        orderData.setCustomerId(customerId);
        orderData.setCustomerName(customerName);
        orderData.setEmailId(emailId);
        orderData.setValidationStatus(validationStatus);
        orderData.setTotalLoyaltyPointBal4Customer(loyaltyPointBalance);
    }

    @Override
    public void onUserInputEntered(String emailId, int requestCode, int decimalPt) {
        // Only request code 62 is handled. It marks the order for a receipt email to the entered
        // address and saves the flag through OrderMediator on the calling thread. A false result
        // shows no message, and an exception shows its own message or a default one.
        if (requestCode == 62) {
            orderData.setSendEmail("Y");
            orderData.setEmailId(emailId);
            try {
                boolean sentSuccess = new OrderMediator(getApplicationContext()).setSendReceiptEmailFlag(orderData);
                if(sentSuccess){
                    new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "Receipt has been sent successfully.");
                }
            } catch(Throwable t){
                new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, !AndroidAppUtil.isBlank(t.getLocalizedMessage())?t.getLocalizedMessage():"Error occured while sending receipt. Please try again");
                AppLoggingUtility.logError(getApplicationContext(), t, CLASS_ID+"setSendReceiptEmailFlag ");
            }
        }
    }

    @Override
    public void onUserInputCancelled(int requestCode) {

    }

    @Override
    public void onTroubleshootingCompleted(boolean tabCacheReCreated, String tabCacheErrorMsg) {
        Activity context = this;
        String currOrdUID = RestoAppCache.getAppState(context).getCurrentInprogressOdUID();
        DownloadOrderTask downloadOrderTask = new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true, currOrdUID,
                "Y", "N", false, true);
        downloadOrderTask.executeParallelly();
    }

    /**
     * Resets option selection, removes the payment fragment, and puts the remaining balance in the
     * amount field. For example, a bill of 50 with 20 paid shows 30.
     */
    private void clearSelectPmtOption(){
        if(adapter!=null){
            adapter.unselectAll();
        }
        unloadCurrentFragment();
        setAmount2Pay(orderData.getTotalBill()-totalAmountPaid);
    }
    /**
     * amountPaid and amount of the newest payment. Their difference is the change shown by
     * showReturnAmount.
     */
    float lastPaidAmt =0, lastAmt =0;
    /**
     * Switches the screen to its completed state. It mirrors the content to the customer display,
     * hides the payment options, shows the check icon, sets orderClosed, offers the cash drawer
     * button, and loads ReceiptOptionsFragment. listPartialPayments must not be empty.
     */
    private void initReceiptOptions(boolean keepOrderOpen){
        //Show the same screen to customer facing display
        NavigationUtil.startMirrorSameContentOnBothDisplay(CloseOrderActivityNew.this);
        ((Group)findViewById(R.id.groupPmtOpt)).setVisibility(View.GONE);
        findViewById(R.id.tvLblCardConvFeeMsg).setVisibility(View.GONE);
        ImageView ivLeftPanel = findViewById(R.id.ivLeftPanel);
        if (ivLeftPanel != null) {
            findViewById(R.id.layoutLeftPanel).setBackgroundColor(getResources().getColor(R.color.appThemeSubColor));
            ivLeftPanel.setImageDrawable(getResources().getDrawable(R.drawable.ic_pmtdone_green_check));
            ivLeftPanel.startAnimation(AndroidAppUtil.getZoomAnimation(0));
        }
        unloadCurrentFragment();
        orderClosed=true;
        float actualPaymentAmt=0;
        Button btnOpenCashDrawer = findViewById(R.id.ivOpenCSDrawer);
        // The manual cash drawer button is shown only when the layout has it and no remote waiter
        // is logged in.
        if(btnOpenCashDrawer!=null && !AndroidAppUtil.isRemoteWaiterLoggedIn(CloseOrderActivityNew.this)) {
            btnOpenCashDrawer.setVisibility(View.VISIBLE);
            btnOpenCashDrawer.setOnClickListener(v -> openCashDrawerDialog(true));
        }
        // Adds up amountPaid rather than amount, and only for payments marked done. For example,
        // payments of 30/30 and 20/25 give 55, which is passed to the receipt fragment.
        for(PartialPaymentData paymentData : listPartialPayments){
            if(!paymentData.isPaymentDone()){
                continue;
            }
            actualPaymentAmt += paymentData.getAmountPaid();
        }
        lastPaidAmt = listPartialPayments.get(listPartialPayments.size()-1).getAmountPaid();
        lastAmt = listPartialPayments.get(listPartialPayments.size()-1).getAmount();
        showReturnAmount();
        ReceiptOptionsFragment receiptOptionsFragment = ReceiptOptionsFragment.newInstance(orderData, actualPaymentAmt);
        loadFragment(receiptOptionsFragment, ReceiptOptionsFragment.class.getName());
    }

    /**
     * Shows change only when the last payment's amountPaid is greater than its amount and
     * compareFloatNearBy does not treat them as equal. For example, 25 against 20 shows 5, and
     * "keep change as tip" opens AddTip2OrderDialog with 5.
     */
    private void showReturnAmount(){
        if(AndroidAppUtil.compareFloat(lastPaidAmt, lastAmt) > 0 && !AndroidAppUtil.compareFloatNearBy(lastPaidAmt, lastAmt)){ //Overpaid
            findViewById(R.id.groupReturnAmts).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.txtViewAmtReturn)).setText(AppUtil.formatWithCurrency(lastPaidAmt-lastAmt, currencyType));
            findViewById(R.id.btnKeepChangeAsTip).setOnClickListener(btnView -> {
                new AddTip2OrderDialog(CloseOrderActivityNew.this, orderData, CloseOrderActivityNew.this, (lastPaidAmt-lastAmt)).showDialog();
            });
        } else { //Exact amount paid or subpaid
            findViewById(R.id.groupReturnAmts).setVisibility(View.GONE);
        }
    }

    /**
     * Records which action the confirm dialog is for. onDialogButtonClicked handles the answer.
     */
    private void backPressNavigation(){
        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_BackKeyPress;
        new POSAlertDialog(this).showDialog(this, null, "Go back", "Cancel");
    }

    @Override
    public void onBackPressed() {
        backPressNavigation();
    }

    /**
     * Returns false before any order is loaded. Otherwise the bill counts as paid when the totals
     * are near-equal by compareFloatNearBy or the paid total is at least the bill.
     */
    public boolean hasTotalBillDone(){
        if(orderData == null){
            return false;
        }
        return (AndroidAppUtil.compareFloatNearBy(totalAmountPaid, orderData.getTotalBill()) || totalAmountPaid >= orderData.getTotalBill());
    }

    /**
     * Marks every downloaded payment as done and adds up their amounts from zero. The list must
     * not be null. When the bill is covered, the receipt screen opens right away.
     */
    public void recalculatePaymentTotal(){
        totalAmountPaid =0;
        for(PartialPaymentData paymentData: listPartialPayments){
            paymentData.setPaymentDone(true);
            totalAmountPaid += paymentData.getAmount();
        }
        orderData.setAmountPaid(totalAmountPaid);
        if(hasTotalBillDone()){
            initReceiptOptions(true);
        }
    }

    @Override
    public void onDownloadOrderFailed(String errorMsg, boolean isNetworkError) {

    }
    /**
     * Replaces the order and payment list with the downloaded copies. When no payments come back,
     * totalAmountPaid keeps its current value. It then redraws the total, the amount field, the
     * received list and the options, and releases the payment guard.
     */
    @Override
    public void onOrderDownloadComplete(OrderResponse orderResponse, boolean isFromForeground) {
        orderData = orderResponse.orderData;
        listPartialPayments = orderResponse.listPartialPmts;
        smsValidationEnabled = POSOrderConfigUtil.isSendValidationMsg(this, orderData.getDeliveryType());
        if (listPartialPayments != null && listPartialPayments.size() > 0) {
            recalculatePaymentTotal();
        }
        displayOrderAmt();
        setAmount2Pay(orderData.getTotalBill() - totalAmountPaid);
        showPaymentDoneSourceList();
        renderPaymentOptions();
        isPaymentReqInProgress=false;
    }

    /**
     * Both watchers are detached and the card fee is reset before the new option's fragment loads.
     * For "CA", the cash watcher is attached before loading PaymentOptionsFragment, and any
     * unrecognised code also gets that fragment.
     */
    private void onPaymentOptionSelected(String paymentType){
        removeAmountTextWatcher();
        removeConvFeeTextWatcher();
        resetCardConvFee();
        displayOrderAmt();
        if("GC".equalsIgnoreCase(paymentType)) {
            proceed2GCPayment();
        }else if("OC".equalsIgnoreCase(paymentType)){
            proceed2OnlineCreditCardPayment();
        }else if("MP".equalsIgnoreCase(paymentType)){
            proceed2MPayPayment();
        }else if("CS".equalsIgnoreCase(paymentType)) {
            proceedToCardSwipePayment();
        }else if("CA".equalsIgnoreCase(paymentType)) {
            setAmountTextWatcher();
            loadFragment(PaymentOptionsFragment.getInstance(paymentType, totalAmountPaid), "PaymentOptionsFragment");
        }else{
            loadFragment(PaymentOptionsFragment.getInstance(paymentType, totalAmountPaid), "PaymentOptionsFragment");
        }
        AndroidAppUtil.hideKeyboard(CloseOrderActivityNew.this);
    }

    /**
     * Goes through a string to turn the field's cleaned double value into a float.
     */
    public float getAmount2Pay() {
        String amtStr = String.valueOf(etAmountToPay.getCleanDoubleValue());
        return AppUtil.parseFloat(amtStr);
    }

    /**
     * Detaching the cash watcher around setText means a programmatic balance update does not clear
     * the cash choices in PaymentOptionsFragment.
     */
    public void setAmount2Pay(float amount) {
        removeAmountTextWatcher();
        etAmountToPay.setText(AppUtil.formatNumber(amount));
        setAmountTextWatcher();
    }

    /**
     * A blank reader serial number re-enables the options, clears the selection and offers to open
     * setup, tagging the dialog with GoToCardReaderSetup. An amount of zero or less is refused.
     * Otherwise a "CS" payment is sent to the customer-facing tablet if one is connected, or else
     * recorded through doPaymentEntry.
     */
    private void proceedToCardSwipePayment() {
        String cardMachineSN = RestoAppCache.getAppConfig(getApplicationContext()).getCardReaderSerialNo();
        if(AppUtil.isBlankCheckNullStr(cardMachineSN)) {
            if (adapter != null) {
                adapter.enableCardSwipePmtOption();
            }
            clearSelectPmtOption();
            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_GoToCardReaderSetup;
            POSAlertDialog posAlertDialog = new POSAlertDialog(CloseOrderActivityNew.this);
            posAlertDialog.showDialog(this, getResources().getString(R.string.msgGo2Setup), getResources().getString(R.string.lblGo2Setup),
                    getResources().getString(R.string.lblYesNo_NO));
        } else {
            if(getAmount2Pay()<=0) {
                POSAlertDialog posAlertDialog = new POSAlertDialog();
                posAlertDialog.showOkDialog(CloseOrderActivityNew.this, "Please enter the amount to pay.");
                if (adapter != null) {
                    adapter.enableCardSwipePmtOption();
                }
            }
            else{
                unloadCurrentFragment();
                float amount2Pay =  getAmount2Pay();
                PartialPaymentData partialPaymentData = new LocalPartialPaymentService(getApplicationContext()).constructPartialPaymentData(null, orderData, totalAmountPaid,
                        amount2Pay, "CS", "", null);
                boolean isCustFacConnected = new LocalAppService(getApplicationContext()).isCustomerConnected();
                if (isCustFacConnected) {
                    sendPmtReqToCustFacTablet(partialPaymentData);
                } else {
                    doPaymentEntry(partialPaymentData, false);
                }
            }
        }
    }

    /**
     * Closes any earlier progress dialog, shows a new one, and logs the request. It then sends one
     * message of three "~"-separated fields: the code "0004", the payment as JSON, and the order
     * as JSON.
     */
    private void sendPmtReqToCustFacTablet(PartialPaymentData listPartialPaymentData){
        if(paymentProgressDialog!=null){
            paymentProgressDialog.dismiss();
        }
        paymentProgressDialog = CardSwipePaymentProgressDialog.showDialog(getSupportFragmentManager(), null);
        LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(getApplicationContext());
        localDeviceAuditService.createDebugPaymentLogs(orderData.getOrderId(), "Order "+ orderData.getDisplayOrderIdToShow()+": Sending Payment request.");
        String pmtReqJson = new Gson().toJson(listPartialPaymentData, PartialPaymentData.class);
        String orderJson = new Gson().toJson(orderData, OrderData.class);
        new CustomerFacingMediator(getApplicationContext()).sendMessageToCF("0004" + "~"
                                +pmtReqJson+"~"+orderJson);
    }
    /**
     * Passes the ack to the progress dialog only while it is visible. The payment options are
     * re-enabled in either case.
     */
    public void onActMsgReceived4SendPmtReq2Waiter(){
        if(paymentProgressDialog!=null && paymentProgressDialog.isVisible()){
            paymentProgressDialog.onActMsgReceived4SendPmtReq2Waiter();
        }
        if(adapter!=null) {
            adapter.enableCardSwipePmtOption();
        }
    }

    /**
     * Looks up the order by UID only to name it in the message, falling back to a generic message
     * when no order is found. It then closes the progress dialog and re-enables the options.
     */
    public void onInProgressPmtErrorReceived(String orderUID){
        OrderMediator orderMediator = new OrderMediator(CloseOrderActivityNew.this);
        OrderData orderData = orderMediator.getOrderDataByOdUID(orderUID);
        if(orderData!=null){
            new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "Please wait. Payment process for Order "+orderData.getDisplayOrderIdToShow()+" is in progress");
        } else {
            new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "Please wait. Payment processing is in progress");
        }
        if(paymentProgressDialog!=null){
            paymentProgressDialog.dismissAllowingStateLoss();
        }
        if(adapter!=null) {
            adapter.enableCardSwipePmtOption();
        }
    }

    /**
     * Closes the progress dialog and re-enables the payment options.
     */
    public void onPmtAlreadtDoneMsgReceivedFromWaiter(){
        if(paymentProgressDialog!=null){
            paymentProgressDialog.dismissAllowingStateLoss();
        }
        if(adapter!=null) {
            adapter.enableCardSwipePmtOption();
        }
    }

    /**
     * Re-enables the payment options after the progress dialog is skipped.
     */
    public void onCardSwipePaymentProgressDialogSkipped(){
        if(adapter!=null) {
            adapter.enableCardSwipePmtOption();
        }
    }

    @Override
    public void onTipAddedAfterCloseOrder() {
        String currOrdUID = RestoAppCache.getAppState(this).getCurrentInprogressOdUID();
        DownloadOrderTask downloadOrderTask = new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true, currOrdUID,
                "Y", "N", false, true);
        downloadOrderTask.executeParallelly();
        //Show the Return Amount now Correctly
        lastPaidAmt = listPartialPayments.get(listPartialPayments.size()-1).getAmountPaid();
        lastAmt = listPartialPayments.get(listPartialPayments.size()-1).getAmount();
        displayOrderAmt();
        showReturnAmount();
        new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "Tip added successfully.");
    }

    /**
     * Builds the option list only once, on the first download. Later downloads keep the same
     * adapter, so its selected and enabled flags carry over.
     */
    private void renderPaymentOptions(){
        if(adapter == null) {
            RecyclerView rvPaymentOptions = findViewById(R.id.rvPaymentOptions);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            rvPaymentOptions.setLayoutManager(layoutManager);
            LocalKeyValueRefService localKeyValueRefService = new LocalKeyValueRefService(CloseOrderActivityNew.this);
            ArrayList<KeyValueRefData> listPaymentOptions = localKeyValueRefService.getPmtOptions4CloseOrderWithOtherOpt(orderData.getOrderSource());
            adapter = new PaymentOptionsAdapter(listPaymentOptions);
            rvPaymentOptions.setAdapter(adapter);
        }
    }
    /**
     * Creates a new PaymentDoneByAdapter on every call. With no payments, the whole row is hidden.
     */
    private void showPaymentDoneSourceList(){
        if(listPartialPayments!=null && listPartialPayments.size()>0){
            findViewById(R.id.rowAmtPmtDone).setVisibility(View.VISIBLE);
            RecyclerView rvReceivedPmts = findViewById(R.id.rvReceivedPmts);
            LinearLayoutManager layoutManager = new LinearLayoutManager(CloseOrderActivityNew.this, RecyclerView.VERTICAL, false);
            rvReceivedPmts.setLayoutManager(layoutManager);
            PaymentDoneByAdapter paymentDoneByAdapter = new PaymentDoneByAdapter(getApplicationContext(), listPartialPayments) ;
            rvReceivedPmts.setAdapter(paymentDoneByAdapter);
        } else{
            findViewById(R.id.rowAmtPmtDone).setVisibility(View.GONE);
        }
    }

    /**
     * Handles the card swipe result. On RESULT_OK the order is downloaded again so totals come
     * from stored data, not from local arithmetic. The options are re-enabled for any result,
     * because tapping "CS" disabled them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AndroidAppConstants.REQUEST_CODE_TakeCardSwipePayment) {
            orderRedownloaded=true;
            if(resultCode == Activity.RESULT_OK) {
                isCardSwipPaymentDone=true;
                String currOrdUID = RestoAppCache.getAppState(this).getCurrentInprogressOdUID();
                DownloadOrderTask downloadOrderTask = new DownloadOrderTask(this, this, true, currOrdUID,
                        "Y", "N", false, true);
                downloadOrderTask.executeParallelly();
            }
            if(adapter!=null) {
                adapter.enableCardSwipePmtOption();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The open-cash menu item must exist in the inflated menu. It is hidden while a remote
        // waiter is logged in.
        MenuItem item = menu.findItem(R.id.action_opencash);
        if(!AndroidAppUtil.isRemoteWaiterLoggedIn(CloseOrderActivityNew.this)) {
            item.setVisible(true);
        } else{
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps selected and enabled state on the KeyValueRefData items themselves. lastSelectedPos
     * records the single selected row, or -1 when nothing is selected.
     */
    public class PaymentOptionsAdapter extends RecyclerView.Adapter<PaymentOptionsAdapter.PaymentOptionViewHolder>{

        private ArrayList<KeyValueRefData> listPaymentOptions;
        int lastSelectedPos = -1;
        public PaymentOptionsAdapter( ArrayList<KeyValueRefData> listPaymentOptions) {
            this.listPaymentOptions= listPaymentOptions;
        }

        /**
         * Re-enables every disabled item, not just "CS". Only "CS" items are disabled in this
         * adapter.
         */
        public void enableCardSwipePmtOption(){
            if (listPaymentOptions != null) {
                for(int i=0;i<listPaymentOptions.size();i++) {
                    if (!listPaymentOptions.get(i).isEnabled()) {
                        listPaymentOptions.get(i).setEnabled(true);
                        notifyItemChanged(i);
                    }
                }
            }
        }
        /**
         * Clears all selections, refreshing only the changed rows, and resets lastSelectedPos.
         */
        public void unselectAll(){
            if (listPaymentOptions != null) {
                for(int i=0;i<listPaymentOptions.size();i++) {
                    if (listPaymentOptions.get(i).isSelected()) {
                        listPaymentOptions.get(i).setSelected(false);
                        notifyItemChanged(i);
                    }
                }
                lastSelectedPos = -1;
            }
        }
        public class PaymentOptionViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbPaymentOption;
            public PaymentOptionViewHolder(View itemView) {
                super(itemView);
                cbPaymentOption = itemView.findViewById(R.id.cbPaymentOption);
                cbPaymentOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores taps on a row that is being removed or rebound.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        KeyValueRefData vKeyValueRefData = listPaymentOptions.get(getAdapterPosition());
                        // Tapping "OR" replaces that entry with the extra options and does not
                        // select anything.
                        if("OR".equalsIgnoreCase(vKeyValueRefData.getValue())) {
                            addOtherPaymentOptions(getAdapterPosition());
                            return;
                        }
                        // A new row is selected and the previous one cleared. "CS" is disabled
                        // before the callback so a second tap cannot start another swipe, and the
                        // list is then fully redrawn.
                        if (lastSelectedPos != getAdapterPosition()) {
                            listPaymentOptions.get(getAdapterPosition()).setSelected(true);
                            if(lastSelectedPos != -1) {
                                listPaymentOptions.get(lastSelectedPos).setSelected(false);
                            }
                            lastSelectedPos = getAdapterPosition();
                            if("CS".equalsIgnoreCase(vKeyValueRefData.getValue())) {
                                vKeyValueRefData.setEnabled(false);
                                v.setEnabled(false);
                            }
                            onPaymentOptionSelected(listPaymentOptions.get(getAdapterPosition()).getValue());
                            notifyDataSetChanged();
                        }else{
                            // Tapping the already-selected row starts "CS" again, but only for
                            // "CS". The checkbox is then forced back to checked, because the tap
                            // toggled it off.
                            if("CS".equalsIgnoreCase(vKeyValueRefData.getValue())) {
                                vKeyValueRefData.setEnabled(false);
                                v.setEnabled(false);
                                onPaymentOptionSelected(vKeyValueRefData.getValue());
                            }
                            ((CheckBox)v).setChecked(true);
                        }
                    }
                });
            }
        }

        @Override
        public PaymentOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PaymentOptionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_payment_option, parent, false));
        }

        @Override
        public void onBindViewHolder(PaymentOptionViewHolder holder, int position) {
            // Reads the row through the holder's adapter position rather than the position
            // argument. Selected rows are drawn in bold.
            KeyValueRefData keyValueRefData = listPaymentOptions.get(holder.getAdapterPosition());
            holder.cbPaymentOption.setText(keyValueRefData.getName());
            holder.cbPaymentOption.setChecked(keyValueRefData.isSelected());
            holder.cbPaymentOption.setEnabled(keyValueRefData.isEnabled());
            if(keyValueRefData.isSelected()) {
                holder.cbPaymentOption.setTypeface(ResourcesCompat.getFont(holder.cbPaymentOption.getContext(), R.font.poppins_regular), Typeface.BOLD);
            }else {
                holder.cbPaymentOption.setTypeface(ResourcesCompat.getFont(holder.cbPaymentOption.getContext(), R.font.poppins_regular), Typeface.NORMAL);
            }
        }

        @Override
        public int getItemCount() {
            return listPaymentOptions!=null?listPaymentOptions.size():0;
        }

        /**
         * Removes the "OR" entry and appends the extra options, starting the inserted range at the
         * new size minus the added count. For example, 3 items become 2 after the removal, and
         * adding 4 gives 6, so 4 items are inserted from index 2.
         */
        private void addOtherPaymentOptions(int currPosition) {
            listPaymentOptions.remove(currPosition);
            notifyItemRemoved(currPosition);
            LocalKeyValueRefService localKeyValueRefService = new LocalKeyValueRefService(getApplicationContext());
            ArrayList<KeyValueRefData> listForOtherOptions = localKeyValueRefService.getPmtOptions4CloseOrderExcludeFirstTwo(orderData.getOrderSource());
            if(listForOtherOptions!=null && listForOtherOptions.size()>0) {
                listPaymentOptions.addAll(listForOtherOptions);
                notifyItemRangeInserted(listPaymentOptions.size() - listForOtherOptions.size(), listForOtherOptions.size());
            }
        }
    }

    /**
     * Copies the card convenience charges from LocalCurrentOrderService's current order onto the
     * loaded order. Both orders must be non-null.
     */
    public void resetCardConvFee(){
        OrderData vOrderData = LocalCurrentOrderService.getCurrentOrder(CloseOrderActivityNew.this);
        orderData.setCardConvCharges(vOrderData.getCardConvCharges());
    }

    /**
     * The watcher is built once and reused. After each edit, while the online card fragment is
     * current, it passes the parsed amount to displayCardConvFee. onPaymentOptionSelected removes
     * it when the option changes.
     */
    private void setConvFeeTextWatcher(){
        PaymentOptionOnlineCreditCard paymentOptionOnlineCreditCard = null;
        if(currentFragment instanceof PaymentOptionOnlineCreditCard){
            paymentOptionOnlineCreditCard = (PaymentOptionOnlineCreditCard)currentFragment;
        }
        if(txtWatcherConvFee ==null) {
            txtWatcherConvFee = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    PaymentOptionOnlineCreditCard vPaymentOptionOnlineCreditCard = null;
                    if(currentFragment instanceof PaymentOptionOnlineCreditCard){
                        vPaymentOptionOnlineCreditCard = (PaymentOptionOnlineCreditCard)currentFragment;
                    }
                    if(vPaymentOptionOnlineCreditCard!= null) {
                        vPaymentOptionOnlineCreditCard.displayCardConvFee(getAmount2Pay());
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
            };
        }
        etAmountToPay.addTextChangedListener(txtWatcherConvFee);
    }

    /**
     * Detaches the fee watcher if it was ever created.
     */
    private void removeConvFeeTextWatcher(){
        if(txtWatcherConvFee!=null) {
            etAmountToPay.removeTextChangedListener(txtWatcherConvFee);
        }
    }
}
