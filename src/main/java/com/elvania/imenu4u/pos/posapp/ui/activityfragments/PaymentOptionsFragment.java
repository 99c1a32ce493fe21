/*
 * Drives one payment step of closing an order: it reads the current order and the amount already
 * paid, shows inputs for the chosen settlement option, builds a partial payment record when Pay is
 * pressed, and hands it to the hosting CloseOrderActivityNew after confirmation. The amount to pay
 * lives in the host activity, and the fragment assumes that activity type throughout. Pay leads to
 * validation, then setPaymentTypeWithDetails, then proceedOrder, which picks a no-tip prompt, a
 * close-order prompt or a part-payment prompt. Each prompt records its kind in currentDialogAction
 * so the shared onDialogButtonClicked callback knows what a Yes or No means. For the "CH" option,
 * photos taken with the camera are stored per order and shown as removable thumbnails.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalFileMasterService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CheckPmtDetails;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.TipDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionsFragment extends Fragment implements RestoCustomListener, TipDialog.OnTipApplyListner {

    /**
     * Working copy of the current order, loaded in onCreate; tip, credit and additional payment
     * info are written back into it by the handlers below.
     */
    OrderData orderData;
    /**
     * Sum already paid before this step; the remaining balance is always computed as
     * orderData.getTotalBill() minus this value.
     */
    float totalAmountPaid = 0.0f;
    /**
     * Built by setPartialPaymentData and passed back into the service on the next build, so each
     * Pay press starts from the previous record.
     */
    PartialPaymentData partialPaymentData;
    String paymentOptId;
    private View rootView;
    String currencyType;
    int currentDialogAction; //0-No action, 5-Proceed order, 26-Partial Payment, 30-Apply tip
    String pmtSettlementType;
    boolean isPosCarryoutOrder;
    /**
     * Set only when the user declines the tip prompt, so the re-run of proceedOrder skips the tip
     * check and does not ask again.
     */
    boolean noTipSelected=false;
    boolean loyaltyPointFeatureEnabled = false;
    boolean smsValidationEnabled = false;
    /**
     * Written on each Pay press but not read anywhere in this class.
     */
    boolean payAtCustFacTablet=false;

    LocalPartialPaymentService partialPaymentService;
    private static final String CLASS_ID = "PaymentOptionsFragment"+": ";
    LinearLayout hScrollView;
    /**
     * Name of the photo file being captured, kept between the camera launch and onActivityResult
     * so the result can be recorded under the same name.
     */
    String currentFileName;
    LinearLayout.LayoutParams layoutParams;

    /**
     * Values go into the arguments bundle rather than fields so they are restored when Android
     * recreates the fragment; onCreate reads them back.
     */
    public static PaymentOptionsFragment getInstance(String paymentOptId, float totalAmountPaid) {
        PaymentOptionsFragment newInstance = new PaymentOptionsFragment();
        Bundle args = new Bundle();
        args.putString("paymentOptId", paymentOptId);
        args.putFloat("totalAmountPaid", totalAmountPaid);
        newInstance.setArguments(args);
        return newInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, so the fragment must be created through getInstance.
        paymentOptId = getArguments().getString("paymentOptId");
        totalAmountPaid = getArguments().getFloat("totalAmountPaid");
        orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
        currencyType = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
        loyaltyPointFeatureEnabled = POSOrderConfigUtil.isApplyLoyaltyPointsEnabled(getActivity(), orderData.getDeliveryType());
        smsValidationEnabled = POSOrderConfigUtil.isSendValidationMsg(getActivity(), orderData.getDeliveryType());
        // Only an order with delivery type "T", a positive object id and order type "N" counts; it
        // keeps its applied credit when the close prompt is answered No.
        isPosCarryoutOrder = ("T".equalsIgnoreCase(orderData.getDeliveryType()) && (orderData.getOrderObjId() > 0) && "N".equalsIgnoreCase(orderData.getOrderType()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_options, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists because renderUI looks up views in rootView and casts the
        // host activity.
        renderUI();
    }

    /**
     * Null when the option id matched none of the codes in renderUI.
     */
    public String getPmtSettlementType(){
        return pmtSettlementType;
    }

    private void renderUI(){
        // Only "CA" and "CH" get extra inputs; the other codes just set the settlement type, and
        // an unknown code leaves it null.
        if ("CA".equalsIgnoreCase(paymentOptId)){
            pmtSettlementType = "CA";
            initCashOptions();
        }else if ("CH".equalsIgnoreCase(paymentOptId)){
            pmtSettlementType = "CH";
            initCheckOptions();
        }else if ("TC".equalsIgnoreCase(paymentOptId)){
            pmtSettlementType = "TC";
        }else if ("EC".equalsIgnoreCase(paymentOptId)){
            pmtSettlementType = "EC";
        }else if ("PO".equalsIgnoreCase(paymentOptId)){
            pmtSettlementType = "PO";
        }else if ("CS".equalsIgnoreCase(paymentOptId)){
            pmtSettlementType = "CS";
        }

        rootView.findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payAtCustFacTablet=false;
                onClickOfPayButton();
            }
        });

        // Example: bill 50 with 20 already paid shows a remaining balance of 30, unless the host
        // reports that the total bill is already done.
        if((totalAmountPaid < orderData.getTotalBill()) && !((CloseOrderActivityNew)getActivity()).hasTotalBillDone()){
            rootView.findViewById(R.id.layoutRemaingBal).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.txtViewRemaingBal)).setText(
                    AppUtil.formatWithCurrency(orderData.getTotalBill() - totalAmountPaid,
                            RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        }else{
            rootView.findViewById(R.id.layoutRemaingBal).setVisibility(View.GONE);
        }
    }

    /**
     * The host activity owns the amount to pay, so it is shared with whatever else the activity
     * shows; the cast fails if the fragment is hosted elsewhere.
     */
    private float getAmountToPay(){
        return ((CloseOrderActivityNew)getActivity()).getAmount2Pay();
    }

    private void setAmountToPay(float amount2Pay){
        ((CloseOrderActivityNew)getActivity()).setAmount2Pay(amount2Pay);
    }

    private void onClickOfPayButton() {
        // Starts from the host's amount; for "CA", a checked preset button overrides it, and with
        // none checked the host amount is kept.
        float pmtAmount = getAmountToPay();
        if ("CA".equalsIgnoreCase(pmtSettlementType)){
            pmtAmount = getSelectedCashOptionAmount();
        }

        // Zero or negative amounts stop here before any record is built.
        if (pmtAmount <= 0) {
            new POSAlertDialog().showOkDialog(getActivity(), "Please enter the amount to pay");
            return;
        }
        // The bill is rounded through formatNumber before comparing, so an amount equal to the
        // displayed total passes, but anything above it is refused for "CS".
        if ("CS".equalsIgnoreCase(pmtSettlementType)
                && (AndroidAppUtil.compareFloat(pmtAmount,
                AppUtil.parseFloat(AppUtil.formatNumber(orderData.getTotalBill()))) > 0)) {
            new POSAlertDialog().showOkDialog(getActivity(), "Please enter the amount less than total bill");
            return;
        }

        CheckPmtDetails checkPmtDetails = null;
        if ("CH".equalsIgnoreCase(pmtSettlementType)) {
            checkPmtDetails = getCheckSelectedValues();
        }

        // The comment argument is always empty from the Pay button.
        setPaymentTypeWithDetails(pmtAmount, pmtSettlementType, "", checkPmtDetails);
    }

    /**
     * Reads the three check fields as typed; empty fields give empty strings, not nulls.
     */
    private CheckPmtDetails getCheckSelectedValues() {
        CheckPmtDetails checkPmtDetails = new CheckPmtDetails();

        checkPmtDetails.setCheckNo(((EditText)rootView.findViewById(R.id.editTxtChqNo)).getText().toString());
        checkPmtDetails.setCustIdPrfNo(((EditText)rootView.findViewById(R.id.editTxtIdNo)).getText().toString());
        checkPmtDetails.setCustIdPrfDesc(((EditText)rootView.findViewById(R.id.autoCmpTxtIdType)).getText().toString());

        // The typed ID type goes to the file master service, the same service whose
        // getIDProofSugList feeds the ID type suggestions in initCheckOptions.
        new LocalFileMasterService(getActivity()).checkIdPrfTypeNCreateIt(checkPmtDetails.getCustIdPrfDesc());

        JSONObject jsonObject = null;
        try{
            jsonObject = new JSONObject();
            // The keys are readable labels because this JSON later becomes the order's payment
            // additional info text. If put fails, the error is logged and the partly filled object
            // is still attached.
            jsonObject.put("Check No", checkPmtDetails.getCheckNo());
            jsonObject.put("ID No", checkPmtDetails.getCustIdPrfNo());
            jsonObject.put("ID Proof", checkPmtDetails.getCustIdPrfDesc());
        }catch(JSONException e){
            AppLoggingUtility.logError(getActivity(), e, CLASS_ID);
        }
        checkPmtDetails.setJsonObject(jsonObject);
        return checkPmtDetails;
    }

    private float getSelectedCashOptionAmount(){
        float pmtAmount = 0.0f;

        RadioGroup rGroupCashRow1 = (RadioGroup) rootView.findViewById(R.id.rGroupCashRow1);
        RadioGroup rGroupCashRow2 = (RadioGroup) rootView.findViewById(R.id.rGroupCashRow2);

        // Row 1 is checked first. The checked-change listener keeps at most one row checked, so
        // the order only matters if that rule is bypassed.
        if (rGroupCashRow1.getCheckedRadioButtonId() != -1) {
            // The button text was written with AppUtil.formatNumber in initCashOptions, so parsing
            // it recovers the preset amount.
            pmtAmount =
                    AppUtil.parseFloat(((RadioButton) rootView.findViewById(rGroupCashRow1.getCheckedRadioButtonId())).getText().toString());
        } else if (rGroupCashRow2.getCheckedRadioButtonId() != -1) {
            pmtAmount =
                    AppUtil.parseFloat(((RadioButton) rootView.findViewById(rGroupCashRow2.getCheckedRadioButtonId())).getText().toString());
        }else{
            pmtAmount = getAmountToPay();
        }

        return pmtAmount;
    }

    /**
     * Called on first render and again after a tip is applied; it clears both rows so a stale
     * preset amount is not kept.
     */
    private void initCashOptions() {
        rootView.findViewById(R.id.layoutCashOptions).setVisibility(View.VISIBLE);

        RadioGroup rGroupCashRow1 = (RadioGroup) rootView.findViewById(R.id.rGroupCashRow1);
        RadioGroup rGroupCashRow2 = (RadioGroup) rootView.findViewById(R.id.rGroupCashRow2);
        rGroupCashRow1.clearCheck();
        rGroupCashRow2.clearCheck();
        rGroupCashRow1.setOnCheckedChangeListener(checkedChangeListener);
        rGroupCashRow2.setOnCheckedChangeListener(checkedChangeListener);

        List<RadioButton> rbList = new ArrayList<RadioButton>();
        rbList.add((RadioButton) rootView.findViewById(R.id.chbxCashAmt1));
        rbList.add((RadioButton) rootView.findViewById(R.id.chbxCashAmt2));
        rbList.add((RadioButton) rootView.findViewById(R.id.chbxCashAmt3));
        rbList.add((RadioButton) rootView.findViewById(R.id.chbxCashAmt4));
        rbList.add((RadioButton) rootView.findViewById(R.id.chbxCashAmt5));
        rbList.add((RadioButton) rootView.findViewById(R.id.chbxCashAmt6));

        // Presets are derived from the remaining balance, not the full bill, so a second payment
        // sees amounts for what is left.
        Set<Double> posiblePmtOptions = AndroidAppUtil.getPossibleCashPaymentOptions(orderData.getTotalBill() - totalAmountPaid);
        Double[] posiblePmtOptionArr = new Double[posiblePmtOptions.size()];
        posiblePmtOptions.toArray(posiblePmtOptionArr);
        // At most six buttons exist. Example: four presets fill buttons 1 to 4, and buttons 5 and
        // 6 are hidden by the loop below.
        int length = posiblePmtOptions.size() > 6 ? 6 : posiblePmtOptions.size();
        for (int i = 0; i < length; i++) {
            rbList.get(i).setText(AppUtil.formatNumber(posiblePmtOptionArr[i].doubleValue()));
        }

        if (length < 6) {
            for (int i = length; i < rbList.size(); i++) {
                rbList.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the two radio rows behave as one group and copies the picked amount into the host's
     * amount to pay.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioGroup rGroupCashRow1 = (RadioGroup) rootView.findViewById(R.id.rGroupCashRow1);
            RadioGroup rGroupCashRow2 = (RadioGroup) rootView.findViewById(R.id.rGroupCashRow2);

            // Listeners are detached first because clearCheck on the other row would call back
            // into this listener, which would then clear the row the user just picked.
            rGroupCashRow1.setOnCheckedChangeListener(null);
            rGroupCashRow2.setOnCheckedChangeListener(null);
            if (group.getId() == R.id.rGroupCashRow1) {
                rGroupCashRow2.clearCheck();
            } else {
                rGroupCashRow1.clearCheck();
            }

            RadioButton radioButton = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
            // The null and isChecked guard covers callbacks where the group has no checked button,
            // for example after a clear.
            if ((radioButton != null) && radioButton.isChecked()) {
                setAmountToPay(AppUtil.parseFloat(radioButton.getText().toString()));
            }
            // Reattached at the end so later user taps are handled again.
            rGroupCashRow1.setOnCheckedChangeListener(checkedChangeListener);
            rGroupCashRow2.setOnCheckedChangeListener(checkedChangeListener);
        }
    };

    /**
     * Public so the host can drop the preset selection without the listener writing a new amount
     * to pay.
     */
    public void unselectCashOptions(){
        RadioGroup rGroupCashRow1 = (RadioGroup) rootView.findViewById(R.id.rGroupCashRow1);
        RadioGroup rGroupCashRow2 = (RadioGroup) rootView.findViewById(R.id.rGroupCashRow2);

        rGroupCashRow1.setOnCheckedChangeListener(null);
        rGroupCashRow2.setOnCheckedChangeListener(null);

        rGroupCashRow1.clearCheck();
        rGroupCashRow2.clearCheck();

        rGroupCashRow1.setOnCheckedChangeListener(checkedChangeListener);
        rGroupCashRow2.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void initCheckOptions() {
        rootView.findViewById(R.id.layoutCheckPmtDetails).setVisibility(View.VISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, new LocalFileMasterService(getActivity()).getIDProofSugList());
        ((AutoCompleteTextView)rootView.findViewById(R.id.autoCmpTxtIdType)).setAdapter(adapter);


        // Photos already stored for this order are found by its UID and the "ORD" type, the same
        // keys onActivityResult records new photos under.
        ArrayList<String> fileNames = new LocalFileMasterService(getActivity()).getFileList(orderData.getOrdUID(), "ORD");
        if((fileNames != null) && (fileNames.size() > 0)) {
            for(String fileName: fileNames){
                if(!AppUtil.isBlank(fileName)) {
                    showMiscFiles(fileName);
                }
            }
        }

        rootView.findViewById(R.id.btnScanChqDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // create Intent to take a picture and return control to the calling application
                currentFileName = orderData.getOrderId() + "_" + DateUtil.getSimpleDateFormat(getActivity(), "yyyyMMddHHmmss").format(new Date()) + ".jpg";

                File file = new File(AndroidAppUtil.getClientMiscFileFolderPath(getActivity()));
                File photo = null;
                try {
                    if(!file.exists()) {
                        file.mkdirs();
                    }
                    photo = new File(file, currentFileName);
                    // The empty file is created up front so the camera app has a target to write
                    // to through the content URI built below.
                    photo.createNewFile();
                } catch (IOException e) {
                    AppLoggingUtility.logError(getActivity(), e, CLASS_ID);
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri outputFileUri = AndroidAppUtil.getUriForFile(getActivity(), photo);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

                // Launched from the fragment so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, AndroidAppConstants.ACTIVITY_RequestTakePhoto);
            }
        });
    }

    /**
     * Public entry that the Pay button reaches after validation; it builds the record, checks it
     * and moves on to proceedOrder.
     */
    public void setPaymentTypeWithDetails(float pmtAmount, String paymentSettlement, String pmtComment, CheckPmtDetails checkPmtDetails){
        // Round-tripping through formatNumber and parseFloat rounds the amount to display
        // precision before comparing with the record.
        float selAmt = Float.parseFloat(AppUtil.formatNumber(pmtAmount));
        setPartialPaymentData(pmtAmount, paymentSettlement, pmtComment, checkPmtDetails);
        // If the rounded amount is below the amount the service put into the record, the user is
        // asked for a larger amount and nothing proceeds.
        if (AndroidAppUtil.compareFloat(selAmt, partialPaymentData.getAmount()) < 0) {
            new POSAlertDialog().showOkDialog(getActivity(), "Please enter the cash amount " + AppUtil.formatWithCurrency(orderData.getTotalBill(), currencyType) + " and above.");
            return;
        }

        // Only the first check's details are stored; existing additional info is never overwritten
        // here.
        if(AppUtil.isBlank(orderData.getPmtAdditionalInfo()) && (checkPmtDetails != null)) {
            orderData.setPmtAdditionalInfo((checkPmtDetails.getJsonObject() != null) ? checkPmtDetails.getJsonObject().toString() : "");
        }

        proceedOrder();
    }

    /**
     * The service is created lazily with the application context and reused for later presses.
     */
    public void setPartialPaymentData(float pmtAmount, String paymentSettlement, String pmtComment, CheckPmtDetails checkPmtDetails){
        if(partialPaymentService == null){
            partialPaymentService = new LocalPartialPaymentService(getActivity().getApplicationContext());
        }
        partialPaymentData = partialPaymentService
                .constructPartialPaymentData(partialPaymentData, orderData, totalAmountPaid, pmtAmount, paymentSettlement, pmtComment, checkPmtDetails);
    }

    private void proceedOrder(){
        // The tip prompt comes first and is skipped for "GC" settlement, when config allows
        // closing without a tip, after the user declined, for cake shop businesses, or when a tip
        // already exists.
        if(!"GC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())
                && !POSAppConfigsUtil.isAllowToCloseOrderWithoutTip(getActivity())
                && !noTipSelected
                && !AndroidAppUtil.isCakeShopBussiness(getActivity())
                && (orderData.getTipAmount() <= 0)){
            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_NoTip;
            new POSAlertDialog(this).showDialog(getActivity(),
                    "Tip is not added. Please add tip before closing the order",
                    getResources().getString(R.string.lblApplyTip),
                    getResources().getString(R.string.lblNoTip));
            return;
        }else if(AndroidAppUtil.compareFloatNearBy(totalAmountPaid + partialPaymentData.getAmount(), orderData.getTotalBill())){
            closeOrder();
        }else if(totalAmountPaid + partialPaymentData.getAmount() <= orderData.getTotalBill()) {
            closePartialPaymentPart();
        }
    }

    /**
     * Both outcomes end in the same close-order action; the loyalty variant appears only when
     * points would be earned, the feature is on, a phone number exists, validation status is "Y",
     * and the order is not a "C" order with earning turned off for it.
     */
    public void closeOrder() {
        int approxLoyaltyPointEaring = new OrderMediator(getActivity()).getApproxLoyaltyPointEaring(orderData);
        if((approxLoyaltyPointEaring > 0) && loyaltyPointFeatureEnabled
                && AppUtil.isNotBlank(orderData.getPhoneNumber())) {
            boolean skipToEarnLP = ("C".equalsIgnoreCase(orderData.getOrderType())
                    && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getEarnLoyaltyPoints4CatOrder()));
            if (("Y". equalsIgnoreCase(orderData.getValidationStatus())) && !skipToEarnLP) {
                showCloseOrderDialog();
            }else {
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
                new POSAlertDialog(this).showDialog(getActivity(),
                        getResources().getString(R.string.msgProceed),
                        getResources().getString(R.string.lblYesNo_Yes),
                        getResources().getString(R.string.lblYesNo_NO));
            }
        }else {
            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
            new POSAlertDialog(this).showDialog(getActivity(),
                    getResources().getString(R.string.msgProceed),
                    getResources().getString(R.string.lblYesNo_Yes),
                    getResources().getString(R.string.lblYesNo_NO));
        }
    }

    /**
     * Confirming this prompt sends the same record to the host as a full close; only the message
     * differs.
     */
    public void closePartialPaymentPart(){
        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PartialPayment;
        String msg2Show = String.format(getResources().getString(R.string.msgProceedOrderPaymentPart),
                AppUtil.formatWithCurrency(partialPaymentData.getAmount(), currencyType));
        new POSAlertDialog(this).showDialog(getActivity(),
                msg2Show, getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
    }

    /**
     * Custom layout that adds earned and resulting loyalty point totals to the usual proceed
     * message.
     */
    private void showCloseOrderDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.closeorder_alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contentView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();

        ((TextView)contentView.findViewById(R.id.txtViewHeaderTitle)).setText(getString(com.cylaza.sdk.R.string.app_name));
        ((TextView)contentView.findViewById(R.id.txtViewDialogContent)).setText(R.string.msgProceed);

        // The new balance shown is the customer's stored balance plus the approximate earning.
        // Example: 120 stored and 15 earned shows 135.
        int approxLoyaltyPointEaring = new OrderMediator(getActivity()).getApproxLoyaltyPointEaring(orderData);
        ((TextView)contentView.findViewById(R.id.txtViewEarnLP))
                .setText(getResources().getString(R.string.lblMsgLPEarn, approxLoyaltyPointEaring));
        ((TextView)contentView.findViewById(R.id.txtViewTotalLP))
                .setText(getResources().getString(R.string.lblMsgLPTotalBal,
                        orderData.getTotalLoyaltyPointBal4Customer() + approxLoyaltyPointEaring));

        Button btnPositive = (Button)contentView.findViewById(R.id.btnPositive);
        btnPositive.setText(getResources().getString(R.string.lblYesNo_Yes));
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is set again before dispatch, so the shared handler treats both
                // buttons as answers to a close-order prompt.
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
                onDialogButtonClicked(true);
                alertDialog.dismiss();
            }
        });

        Button btnNegative = (Button)contentView.findViewById(R.id.btnNegative);
        btnNegative.setText(getResources().getString(R.string.lblYesNo_NO));
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
                onDialogButtonClicked(false);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onDialogButtonClicked(boolean isPositive) {
        // Dialogs can answer after the fragment has detached; without an activity, the casts and
        // service calls below cannot run.
        if(getActivity() == null){
            return;
        }
        if (isPositive) {
            if ((currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOrder) || (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_PartialPayment)) {
                ((CloseOrderActivityNew)getActivity()).doPaymentEntry(partialPaymentData, false);
                currentDialogAction = 0;
            }else if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_NoTip){
                currentDialogAction = 0;
                // Yes on the tip prompt opens the tip dialog; closing resumes only after
                // onApplyTip and a new Pay press.
                showApplyTipPopup(orderData.getTipAmount());
            }
        }else if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_NoTip){
            currentDialogAction = 0;
            noTipSelected = true;
            // No on the tip prompt re-runs the close logic, and the tip check is now skipped.
            proceedOrder();
        }else if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOrder){
            currentDialogAction = 0;
            // Declining the close prompt drops any applied credit from the order, except for the
            // carryout orders detected in onCreate.
            if(!isPosCarryoutOrder){
                orderData.setCreditApplied(0);
            }
        }
    }

    public void showApplyTipPopup(float tipAmount){
        currentDialogAction = 0;
        TipDialog tipDialog = new TipDialog(getActivity(), this, orderData, null, null, tipAmount, true);
        tipDialog.showDialog();
    }

    @Override
    public void onPaymentTokenCreated(String transactionId, String paymentToken) {
    }

    @Override
    public void onApplyTip(float tipAmount) {
        // A new tip changes the order total, so the presets, the amount to pay and the remaining
        // balance label are all recomputed from the updated order.
        orderData.setTipAmount(tipAmount);
        if ("CA".equalsIgnoreCase(pmtSettlementType)){
            initCashOptions();
        }
        setAmountToPay(orderData.getTotalBill() - totalAmountPaid);
        ((TextView)rootView.findViewById(R.id.txtViewRemaingBal)).setText(AppUtil.formatWithCurrency(orderData.getTotalBill() - totalAmountPaid,
                RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        ((CloseOrderActivityNew)getActivity()).onApplyTip(tipAmount);
    }

    @Override
    public void onApplyTip4CustomSplit(float tipAmount, String[] splitTipRefs) {
    }

    @Override
    public void onApplyAdhocDiscount(float discountAmount, String discountName) {
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddrData) {
    }

    @Override
    public void onItemSelected(int selOption, int selSubOption, int subOptionCondition) {
    }

    @Override
    public void onDateTimeSelected(long selectedTime) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if the result is capturing Image
        if (requestCode == AndroidAppConstants.ACTIVITY_RequestTakePhoto) {
            if (resultCode == -1) {
                // -1 is Activity.RESULT_OK. Only a completed capture is recorded, so a cancelled
                // camera leaves the empty file created earlier unrecorded.
                new LocalFileMasterService(getActivity()).createRecord(orderData.getOrdUID(), "ORD",  currentFileName);
                showMiscFiles(currentFileName);
            }
        }
    }

    private void showMiscFiles(String fileName){
        String fileLoc = AndroidAppUtil.getClientMiscFileFolderPath(getActivity()) + "/" + fileName;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size; the decoder returns no bitmap and fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;
        Bitmap bitmapGallery = BitmapFactory.decodeFile(fileLoc, options);

        // Calculate inSampleSize (scale the size by to reduce size)
        int photoW = options.outWidth;
        int photoH = options.outHeight;
        // Example: a 1600x1200 photo gives min(8, 6) = 6. Images under 200 pixels give 0, which
        // the decoder treats as no down-sampling.
        int scaleFactor = Math.min(photoW/200, photoH/200);

        // Decode the image file into a Bitmap sized to fill the view
        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;
        options.inPurgeable = true;
        bitmapGallery = BitmapFactory.decodeFile(fileLoc, options);

        // The strip and the 200 by 200 layout params are looked up once and shared by every
        // thumbnail.
        if(hScrollView == null) {
            hScrollView = (LinearLayout) rootView.findViewById(R.id.hScrollViewFiles);
            layoutParams = new LinearLayout.LayoutParams(200, 200);
            layoutParams.setMargins(10, 5, 10, 5);
        }

        View layoutMiscFile = getLayoutInflater().inflate(R.layout.misc_file_view, null);
        layoutMiscFile.setOnClickListener(imageViewClickListener);
        ImageView imgMiscFile = ((ImageView) layoutMiscFile.findViewById(R.id.imgMiscFile));
        imgMiscFile.setImageBitmap(bitmapGallery);
        // Tags chain the views: the thumbnail holds its file name, and its delete button holds the
        // thumbnail, which the click listeners below rely on.
        layoutMiscFile.setTag(fileName);

        View btnDelImg = layoutMiscFile.findViewById(R.id.btnDelFile);
        btnDelImg.setTag(layoutMiscFile);
        btnDelImg.setOnClickListener(fileDelClickListener);

        hScrollView.addView(layoutMiscFile, layoutParams);
    }

    View.OnClickListener fileDelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Follows the tag chain from the delete button to its thumbnail and then to the file
            // name, deletes the stored image and removes only that thumbnail.
            View fileView = (View)view.getTag();
            new LocalFileMasterService(getActivity()).deleteImage((String)fileView.getTag());
            hScrollView.removeView(fileView);
        }
    };

    View.OnClickListener imageViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the file name tag; showPopupWindow joins it to the folder path as a string.
            showPopupWindow(view.getTag());
        }
    };

    public void showPopupWindow(Object img) {
        // inflate the layout of the popup window
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_image_viewer_layout, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        // A background is set along with outside-touchable and focusable so touches outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        String fileLoc = AndroidAppUtil.getClientMiscFileFolderPath(getActivity()) + "/" + img;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmapGallery = BitmapFactory.decodeFile(fileLoc, options);

        // Calculate inSampleSize (scale the size by to reduce size)
        int photoW = options.outWidth;
        int photoH = options.outHeight;
        // Same two-pass decode as the thumbnails, but aiming at about 512 pixels. Example:
        // 3000x2000 gives min(5, 3) = 3.
        int scaleFactor = Math.min(photoW/512, photoH/512);

        // Decode the image file into a Bitmap sized to fill the view
        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;
        options.inPurgeable = true;
        bitmapGallery = BitmapFactory.decodeFile(fileLoc, options);

        // dismiss the popup window when the quit button is clicked
        View btnDone = popupView.findViewById(R.id.imgBtnQuit);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ImageView itemImageView = (ImageView) popupView.findViewById(R.id.itemImageView);
        itemImageView.setImageBitmap(bitmapGallery);

        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // show the popup window
        popupWindow.showAtLocation(itemImageView, Gravity.CENTER_VERTICAL, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
