/*
 * Shows a dialog that collects a customer's phone number, name and, when forced, an email for the
 * order in progress. It validates the input and sends it through OrderMediator, then reports the
 * outcome to the host activity through OnPhoneNumberAddedCallback. The static entry point decides
 * whether the dialog appears at all. The lifecycle callbacks then load the current order, fill and
 * wire the form in renderUI, and start an auto-advancing banner slider run by a Handler. A
 * background MarkValidPhNoTask can instead mark the order's stored number as valid. A local
 * "phNoEntered" broadcast for the same order closes the dialog while it is resumed.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.KeyValueRefSpinnerAdapter;
import com.elvania.imenu4u.pos.posapp.ui.adapters.SliderAdapter;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements RestoCustomListener only to satisfy its contract; every listener method it overrides
 * has an empty body.
 */
public class TakePhoneNoDialogFragment extends DialogFragment implements RestoCustomListener {

    private final static String CLASS_ID = TakePhoneNoDialogFragment.class.getSimpleName() +": ";

    OrderData orderData;
    View rootView;
    /**
     * Read from the fragment arguments in onActivityCreated; when false, renderUI clears and hides
     * the email field.
     */
    boolean  forceShow = false;
    ViewPager ivSlider;
    /**
     * Being static, these two values are shared by every instance of this dialog. A newly shown
     * dialog therefore starts its slider from whatever page index the previous instance left
     * behind, because initImageSlider resets NUM_PAGES but never currentPage.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;

    /**
     * From CommonMenuCheckoutActivity without forceShow, the dialog appears only when the config
     * asks for a phone number at the start of an order of this delivery type, the order is not an
     * estimate ("Y" flag), and it has neither a phone number nor a customer name. In that case
     * both displays are first set to mirror the same content. From any other activity, or with
     * forceShow set, it is always shown. The orderData argument is used only for this decision.
     */
    public static void showCustomerInfoDialog(FragmentActivity actContext, boolean forceShow, OrderData orderData){

        if(actContext instanceof  CommonMenuCheckoutActivity && !forceShow) {
            boolean shoTakePhoneDialog = POSOrderConfigUtil.isRequestPhNoAtStartOfOrder(actContext, orderData.getDeliveryType());
            if("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())){
                shoTakePhoneDialog = false;//No need to show
            }else if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber()) || !AndroidAppUtil.isBlank(orderData.getCustomerName())){
                shoTakePhoneDialog = false;//No need to show
            }
            if(!shoTakePhoneDialog){
                return;
            }
            if(shoTakePhoneDialog)
                NavigationUtil.startMirrorSameContentOnBothDisplay(actContext);
        }
        // Only forceShow travels in the arguments bundle, so it survives the fragment being
        // re-created by the FragmentManager. The order itself is reloaded from
        // LocalCurrentOrderService.
        TakePhoneNoDialogFragment dialogFrag = new TakePhoneNoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("forceShow", forceShow);
        dialogFrag.setArguments(bundle);
        dialogFrag.show(actContext.getSupportFragmentManager(), TakePhoneNoDialogFragment.class.getSimpleName());
    }

    public TakePhoneNoDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; renderUI finds every widget through rootView, so this must
        // run before onActivityCreated.
        rootView = inflater.inflate(R.layout.popup_name_phone_number_new, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // renderUI depends on both orderData and forceShow, so both are set before it is called.
        orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
        if(getArguments() != null)
            forceShow = getArguments().getBoolean("forceShow");
        renderUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        // On the 18-inch tablet the dialog window gets a fixed 1000 by 650 pixel size. This is
        // done in onStart because the dialog's window exists by then; other devices keep the
        // default size.
        if(AndroidAppUtil.is18InchTablet(getActivity())) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                int width = 1000;
                int height = 650;
                dialog.getWindow().setLayout(width, height);
            }
        }
    }

    /**
     * Wires the whole form in one pass. It prefills from the order, shows the resend and
     * mark-valid actions only when they apply, attaches the save handler, and fills whichever of
     * the two spinners the order calls for.
     */
    private void renderUI(){

        final EditText editTxtPhNumber = rootView.findViewById(R.id.editTxtPhNumber);
        final EditText editTxtName = rootView.findViewById(R.id.editTxtName);
        final EditText editTxtCustEmailId = rootView.findViewById(R.id.editTxtCustEmailId);

        // The handler must exist before initImageSlider, which posts the first slider step on it.
        handler = new Handler();
        initImageSlider();

        //Waiter on customer facing tablet: only phone number is taken and the keyboard is shown explicitly
        if(AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())) {
            rootView.findViewById(R.id.layoutCustName).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutCustEmailID).setVisibility(View.GONE);
            AndroidAppUtil.showKeyboardForEditText(editTxtPhNumber);
        }

        final Button button = rootView.findViewById(R.id.btnOk);
        // If the order already has any of phone, name or email, all three fields are prefilled and
        // the button reads Update.
        if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber()) || !AndroidAppUtil.isBlank(orderData.getCustomerName()) || !AndroidAppUtil.isBlank(orderData.getEmailId())){
            button.setText("Update");
            editTxtPhNumber.setText(orderData.getPhoneNumber());
            editTxtName.setText(orderData.getCustomerName());
            editTxtCustEmailId.setText(orderData.getEmailId());
        }

        // Quit saves nothing. It only marks the phone number as skipped for the in-progress order,
        // hides the keyboard and dismisses.
        rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(v->{
            new LocalAppService(getActivity()).setPhoneNumSkip(RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID(),"Y");
            AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
            TakePhoneNoDialogFragment.this.dismiss();
        });

        // Without forceShow the email is never collected; emptying the field makes the save
        // handler read a blank email, which skips email validation.
        if(!forceShow) {
            editTxtCustEmailId.setText("");
            rootView.findViewById(R.id.layoutCustEmailID).setVisibility(View.GONE);
        }
        if((!"T".equalsIgnoreCase(orderData.getDeliveryType()) || "H".equalsIgnoreCase(orderData.getDeliveryType())==false)
                && !AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
            editTxtPhNumber.setHint("Enter new number here");
            button.setText("Update");
        }


        // The resend and mark-valid actions need a stored phone number and are never offered to a
        // waiter on the customer-facing tablet.
        if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber()) && !AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())){

            // Resend appears only when the config sends validation messages for this delivery type
            // and the order type is "N". It re-saves the stored details, not the typed ones, with
            // sendFlag "Y".
            if(POSOrderConfigUtil.isSendValidationMsg(getActivity(), orderData.getDeliveryType()) && "N".equalsIgnoreCase(orderData.getOrderType())) {

                rootView.findViewById(R.id.layoutBtns).setVisibility(View.VISIBLE);
                TextView btnResendSms = rootView.findViewById(R.id.btnResendSms);
                btnResendSms.setVisibility(View.VISIBLE);
                btnResendSms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
                            saveUserDetails(orderData.getPhoneNumber(), orderData.getCustomerName(),orderData.getEmailId(), "Y");
                        }
                    }
                });
            }
            // Mark-valid stays available until the order's validation status is "Y". Like resend,
            // it acts on the number stored on the order, not on the field.
            if(!"Y".equalsIgnoreCase(orderData.getValidationStatus())){
                TextView btnMarkValid = rootView.findViewById(R.id.btnMarkValid);
                rootView.findViewById(R.id.separator).setVisibility(View.VISIBLE);
                btnMarkValid.setVisibility(View.VISIBLE);

                btnMarkValid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtPhNumber);
                        AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtName);
                        new MarkValidPhNoTask(getActivity(), orderData.getPhoneNumber(),orderData.getEmailId(),orderData.getCustomerName()).execute();
                    }
                });
            }

        }

        // Formatting inserts punctuation and spaces as the user types, which is why the save
        // handler strips non-digits before validating.
        editTxtPhNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.US.getCountry()));

        // Spinner choices are copied onto orderData before any validation, so they stay on the
        // order even when a later check fails. The checks run in this order: name (only when
        // configured as compulsory), phone (only if non-blank, so a blank phone is accepted), then
        // email (only if non-blank). The first failure marks its field and stops.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber =  AppUtil.trim(editTxtPhNumber.getText().toString());
                String name =  AppUtil.trim(editTxtName.getText().toString());
                String emailId =  AppUtil.trim(editTxtCustEmailId.getText().toString());

                Spinner spinnerCelebType =  rootView.findViewById(R.id.spinnerCelebType);
                // A spinner that renderUI left without an adapter returns null here, hence the
                // null checks below.
                KeyValueRefData celebTypeData = (KeyValueRefData)spinnerCelebType.getSelectedItem();

                Spinner spinnerOrderSource =  rootView.findViewById(R.id.spinnerOrderSource);
                KeyValueRefData osData = (KeyValueRefData)spinnerOrderSource.getSelectedItem();

                if(celebTypeData != null) {
                    orderData.setCeleberationType(celebTypeData.getValue());
                }
                if(osData != null) {
                    orderData.setOrderSource(osData.getValue());
                }

                // Earlier errors are cleared so only the current failure is shown.
                editTxtPhNumber.setError(null);
                editTxtCustEmailId.setError(null);

                if(POSOrderConfigUtil.takeCustomerNameCompulsory(getContext(), orderData.getDeliveryType())){
                    editTxtName.setError(null);
                    if(AndroidAppUtil.isBlank(name)) {
                        POSAndroidAppUtil.setValidationError(editTxtName, getResources().getString(R.string.msgEnterCustName));
                        return;
                    }
                }
                if(!AndroidAppUtil.isBlank(phoneNumber)){
                    // For example, "(212) 555-0100" becomes "2125550100" before isValidMobile sees
                    // it.
                    phoneNumber = phoneNumber.replaceAll("\\D", ""); //keeps only digits and removes all other characters including spaces
                    if(!AndroidAppUtil.isValidMobile(phoneNumber)){
                        POSAndroidAppUtil.setValidationError(editTxtPhNumber, "Please enter valid mobile number.");
                        return;
                    }
                }

                if(!AndroidAppUtil.isBlank(emailId) && !AndroidAppUtil.isvalidEmailAddress(emailId)) {
                    POSAndroidAppUtil.setValidationError(editTxtCustEmailId, getResources().getString(R.string.lblMsgEnterValidEmail));
                    return;
                }

                AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtPhNumber);
                AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtName);

                // A normal save sends sendFlag "N", unlike resend. saveUserDetails itself
                // dismisses the dialog on success.
                saveUserDetails(phoneNumber, name,emailId,"N");
                new LocalAppService(getActivity()).setPhoneNumSkip(RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID(),"Y");

            }
        });


        // The order-source spinner is shown only when the order already has a source. It is filled
        // with the online source list and preselects the first case-insensitive match. With no
        // match, setSelection is never called and the spinner keeps its default selection.
        if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())) {
            ArrayList<KeyValueRefData> dataList = new LocalKeyValueRefService(getActivity()).getOnlineOrderSourceList();
            KeyValueRefSpinnerAdapter stateAdapter = new KeyValueRefSpinnerAdapter(getActivity(), dataList);
            Spinner spinnerOrderSource = rootView.findViewById(R.id.spinnerOrderSource);
            spinnerOrderSource.setAdapter(stateAdapter);

            if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())) {
                for (int i=0; i<dataList.size(); i++){
                    if(dataList.get(i).getValue().equalsIgnoreCase(orderData.getOrderSource())) {
                        spinnerOrderSource.setSelection(i);
                        break;
                    }
                }
            }
        }else{
            rootView.findViewById(R.id.layoutOrderSource).setVisibility(View.GONE);
        }

        // The celebration-type spinner needs a cake-shop business, an order without a source and a
        // non-empty list. Because the source spinner needs a non-blank source, the two spinners
        // are never visible together.
        if(AndroidAppUtil.isCakeShopBussiness(getActivity()) && AppUtil.isBlankCheckNullStr(orderData.getOrderSource())) {
            ArrayList<KeyValueRefData> dataList = new LocalKeyValueRefService(getActivity()).getCeleberationTypeList();
            if (dataList != null && dataList.size() > 0) {
                rootView.findViewById(R.id.layoutCelebType).setVisibility(View.VISIBLE);
                KeyValueRefSpinnerAdapter dataAdapter = new KeyValueRefSpinnerAdapter(getActivity(), dataList);
                Spinner spinnerCelebType = rootView.findViewById(R.id.spinnerCelebType);
                spinnerCelebType.setAdapter(dataAdapter);
                if (!AppUtil.isBlankCheckNullStr(orderData.getCeleberationType())) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).getValue().equalsIgnoreCase(orderData.getCeleberationType())) {
                            spinnerCelebType.setSelection(i);
                            break;
                        }
                    }
                }
            }else{
                rootView.findViewById(R.id.layoutCelebType).setVisibility(View.GONE);
            }
        }else{
            rootView.findViewById(R.id.layoutCelebType).setVisibility(View.GONE);
        }


        // The separator stays visible only when both the mark-valid and resend buttons are
        // visible.
        if(rootView.findViewById(R.id.btnMarkValid).getVisibility()==View.GONE || rootView.findViewById(R.id.btnResendSms).getVisibility()==View.GONE)
            rootView.findViewById(R.id.separator).setVisibility(View.GONE);

        // On the 18-inch tablet, touching the detail area hides the keyboard. Returning false
        // leaves the touch unconsumed, so the view's normal handling continues.
        if(AndroidAppUtil.is18InchTablet(getActivity())) {
            rootView.findViewById(R.id.layoutCustDetail).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    AndroidAppUtil.hideKeyboard(getContext(), getDialog());
                    return false;
                }
            });
        }
    }


    /**
     * Builds a three-banner slider, using the 18-inch images on that tablet, and links the dot
     * indicator to the pager. The first automatic step is posted after 3000 ms.
     */
    public void initImageSlider() {

        ArrayList<Integer> sliderImageList = new ArrayList<>();
        if (AndroidAppUtil.is18InchTablet(getActivity())){
            sliderImageList.add(R.drawable.ic_banner1_18inch);
            sliderImageList.add(R.drawable.ic_banner2_18inch);
            sliderImageList.add(R.drawable.ic_banner3_18inch);
        }else{
            sliderImageList.add(R.drawable.ic_banner1);
            sliderImageList.add(R.drawable.ic_banner2);
            sliderImageList.add(R.drawable.ic_banner3);
        }
        SliderAdapter sliderAdapter = new SliderAdapter(getContext(), sliderImageList);

        ivSlider = (ViewPager) rootView.findViewById(R.id.ivSlider);
        ivSlider.setAdapter(sliderAdapter);
        WormDotsIndicator wormDotsIndicator = (WormDotsIndicator) rootView.findViewById(R.id.worm_dots_indicator);
        wormDotsIndicator.setViewPager(ivSlider);
        NUM_PAGES = sliderImageList.size();
        handler.postDelayed(runnable, 3000);

        // Manual swipes update the shared currentPage, so the next automatic step continues from
        // the page the user chose.
        ivSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    Handler handler; //Handler for autoscrolling
    /**
     * Each run passes the current index and then advances the counter. With NUM_PAGES at 3, the
     * counter wraps back to 0 once it reaches 3. The runnable reposts itself every 3000 ms until
     * onDestroy removes it from the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (currentPage == NUM_PAGES) {
                currentPage = 0;
            }
            ivSlider.setCurrentItem(currentPage++, true);
            handler.postDelayed(runnable, 3000);
        }
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither Back nor a touch outside closes the dialog, so it closes through Quit, a
        // successful save or validation, or the phNoEntered broadcast.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // requestFeature must run before the dialog's content is set, which happens after this
        // method returns. ADJUST_RESIZE shrinks the window so the fields stay above the keyboard.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                new LocalAppService(getActivity()).setPhoneNumSkip(RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID(),"Y");
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Removing the callbacks ends the self-reposting slider loop, which would otherwise keep
        // posting to a pager that is gone. The secondary screen is then moved to the order cart
        // activity.
        super.onDestroy();
        if(runnable != null)
            handler.removeCallbacks(runnable);
        NavigationUtil.navigate2SecondaryScreenOrderCartActivity(getActivity());
    }

    /**
     * The mediator call runs on the calling thread, here the click listener's. Result positions
     * used: 0 is the success flag, 1 the customer id, 2 the server's name, 4 the loyalty points
     * and 5 the validation flag. The server's name is passed on only when the typed name is blank.
     * On success, a flag other than "Y" at index 5 sets the order's status to "N"; otherwise the
     * status stays as it was. A non-success result only shows a toast, and any throwable shows an
     * alert with its message or the default text.
     */
    private void saveUserDetails(final String phNo, final String name, final String email, final String sendFlag){

        String defMsg = "Error occured. Please try again.";
        try {
            String[] result = new OrderMediator(getActivity().getApplicationContext()).sendPhNoValidationLink(orderData.getOrdUID(), phNo, name,email, sendFlag, orderData.getOrderSource(),"N",orderData.getCeleberationType());

            String userMsg = AndroidAppUtil.isBlank(name)? AppUtil.getValAtIndex(result, 2) : name;

            if("Y".equalsIgnoreCase(AppUtil.getValAtIndex(result, 0))){
                if("Y".equalsIgnoreCase(AppUtil.getValAtIndex(result, 5))==false)
                    orderData.setValidationStatus("N");

                // The order's phone, name and email fields are not written here; the callback
                // receives the values instead.
                callback.onPhoneNoAdded(phNo, AppUtil.getIntValAtIndex(result, 1), userMsg,email,orderData.getValidationStatus(),false, AppUtil.getIntValAtIndex(result, 4));
                TakePhoneNoDialogFragment.this.dismiss();
            }else{
                AndroidToastUtil.showToast(getActivity(), defMsg);
            }
        } catch (Throwable e) {
            new POSAlertDialog().showOkDialog(getActivity(), !AppUtil.isBlank(e.getMessage())?e.getMessage():defMsg, false);
        }

    }

    @Override
    public void onApplyAdhocDiscount(float discount, String reason)
    {}

    @Override
    public void onDialogButtonClicked(boolean isYesButton) {

    }

    @Override
    public void onItemSelected(int customId, int type, int ordItemIndex)
    {}

    /**
     * Set in onAttach from the host context. If that context does not implement the interface, the
     * failed cast is swallowed and this stays null.
     */
    OnPhoneNumberAddedCallback callback;

    public interface OnPhoneNumberAddedCallback {
        /**
         * Both calls in this class pass isNetworkError as false and send the customer id and
         * loyalty points parsed from the server's result.
         */
        void onPhoneNoAdded(String phNum,int customerId, String name,String email, String validationStatus, boolean isNetworkError,int totalLoyaltyPoint);
    }

    @Override
    public void onAttach( Context context )
    {
        super.onAttach( context );
        try{
            callback = (OnPhoneNumberAddedCallback) context ;
        }catch (Throwable t){
        }
    }


    /**
     * Marks the given number as valid for the current order. doInBackground only calls the
     * mediator and stores the outcome in fields; onPostExecute then applies it to orderData and
     * the callback.
     */
    public class MarkValidPhNoTask extends LocServiceCommonTask {
        String phNum;
        String email;
        String name;
        int customerId;
        public MarkValidPhNoTask(Activity actContext, String phNum, String email,String name) {
            super(actContext, true);
            this.phNum = phNum;
            this.email = email;
            this.name = name;
        }

        boolean result;
        int availableLoyaltyPoints;
        boolean isNetworkError;


        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Typed name and email win; the server's values at indices 2 and 3 fill only the
                // blank ones. ApplicationException also carries a network-error flag, which is
                // passed to the failure alert.
                String[] result = new OrderMediator(actContext).markValidPhoneNo4Order(orderData.getOrdUID(), phNum, name,email,"N");
                this.result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(result, 0));
                customerId = AppUtil.getIntValAtIndex(result, 1);
                name = AndroidAppUtil.isBlank(name)? AppUtil.getValAtIndex(result, 2) : name;
                email = AndroidAppUtil.isBlank(email)? AppUtil.getValAtIndex(result, 3) : email;
                availableLoyaltyPoints = AppUtil.getIntValAtIndex(result, 4);
            } catch (ApplicationException t) {
                errorMsg = t.getMessage();
                this.result = false;
                isNetworkError = t.isNetworkError();
            }catch (Throwable t) {
                errorMsg = t.getMessage();
                this.result = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if(this.result){
                    orderData.setCustomerId(customerId);
                    orderData.setPhoneNumber(phNum);
                    orderData.setCustomerName(name);
                    orderData.setEmailId(email);
                    orderData.setValidationStatus("Y");
                    orderData.setTotalLoyaltyPointBal4Customer(availableLoyaltyPoints);
                    callback.onPhoneNoAdded(phNum, customerId, name,email, orderData.getValidationStatus(),false, availableLoyaltyPoints);
                    TakePhoneNoDialogFragment.this.dismiss();
                }else{
                    new POSAlertDialog().showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "Error occurred while user validation. Please try again." : errorMsg, isNetworkError);
                }
            }catch (Throwable t){
            }

        }

    }

    /**
     * Detaching and reattaching the fragment destroys its view and inflates it again for the new
     * configuration. commitAllowingStateLoss lets both transactions go through even after the
     * state has been saved.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager
                    .beginTransaction()
                    .detach(this)
                    .commitAllowingStateLoss();
        }


        super.onConfigurationChanged(newConfig);
        if (fragmentManager != null) {
            fragmentManager
                    .beginTransaction()
                    .attach(this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // the dialog is paused are not seen.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("phNoEntered"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose "ordUID" extra matches the in-progress order, ignoring case,
            // closes the dialog. dismissAllowingStateLoss avoids an exception if the state has
            // already been saved.
            String ordUID = intent.getStringExtra("ordUID");
            String inprogOrdUID = RestoAppCache.getAppState(context).getCurrentInprogressOdUID();
            if(inprogOrdUID.equalsIgnoreCase(ordUID))
                TakePhoneNoDialogFragment.this.dismissAllowingStateLoss();
        }
    };

    @Override
    public void onDeliveryOptionSelected(DelAddressData address) {

    }

    @Override
    public void onDateTimeSelected(long timeInMillis) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String desc) {

    }

}
