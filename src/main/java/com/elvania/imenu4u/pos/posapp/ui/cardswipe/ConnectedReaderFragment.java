/*
 * Shows tip choices once a card reader is connected, then hands the chosen tip to the hosting
 * CardSwipePaymentActivity. The amount paid arrives through the arguments set by getInstance.
 * onViewCreated labels five preset checkboxes from a comma-separated percentage list in the POS
 * tip config, and adds no-tip and custom options, plus tip-later in settlement mode "M". One
 * shared click listener makes the checkboxes act as a single choice and calls requestPayment at
 * once for every option except custom. The custom option opens CustomTipInputDialog with this
 * fragment as listener, and onTipAdded then makes the payment request.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ValidationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.posapp.mediators.AppMediator;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CustomTipInputDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.stripe.stripeterminal.Terminal;

public class ConnectedReaderFragment extends CommonFragment  implements CustomTipInputDialog.OnCustomTipAddedListner {
    public static final String TAG = "ConnectedReaderFragment ";
    OrderData orderData;
    float amountPaid;
    /**
     * Tip chosen by the latest click: 0 for no tip or tip later, a rounded preset amount, or -1
     * while a custom amount is pending in the dialog.
     */
    float selectedTip;
    TextView tvAmount;
    CheckBox rbNoTip;
    CheckBox rbNoTipNew;
    CheckBox rbTip1;
    CheckBox rbTip2;
    CheckBox rbTip3;
    CheckBox rbTip4;
    CheckBox rbTipCustom;
    CheckBox rbTipLater;
    /**
     * Regular font, reapplied with Typeface.NORMAL to every checkbox on each click to clear the
     * previous choice's style.
     */
    Typeface typeface;

    /**
     * The only creation path that stores amountPaid in the arguments, which onCreate reads back; a
     * fragment built any other way has no arguments, and onCreate fails on them.
     */
    public static ConnectedReaderFragment getInstance(float amountPaid) {
        ConnectedReaderFragment fragment = new ConnectedReaderFragment();
        Bundle bundle = new Bundle();
        bundle.putFloat("amountPaid", amountPaid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amountPaid = getArguments().getFloat("amountPaid");
        // Order snapshot taken at creation and passed only to the custom tip dialog.
        orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
        new CustomerFacingMediator(getActivity().getApplicationContext()).sendMessageToCFFrontFacing("0008");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_connected_reader, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Reaching this screen clears the card-reader setup flag, but only when the cached app
        // state holds it as "Y".
        if("Y".equalsIgnoreCase(RestoAppCache.getAppState(appContext).getIsCardReaderSetupScreenActive())) {
            new AppMediator(getActivity()).setCardReaderSetupScreenActive(false);
        }

        // The serial line appears only when the Terminal reports a connected reader and a serial
        // number is configured; otherwise the description view is hidden.
        if(Terminal.getInstance().getConnectedReader() != null && !AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo())) {
            TextView textView = getView().findViewById(R.id.reader_description);
            textView.setText(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo() + " Reader connected");
        }
        else
            getView().findViewById(R.id.reader_description).setVisibility(View.GONE);

        // Sends the customer-facing mediator a payment event saying the add-tip screen is shown;
        // this runs on every view creation.
        new CustomerFacingMediator(appContext).sendPaymentEventToCFFrontFacing("Reader connected. Add Tip screen has been shown.","", false, false);

        typeface = ResourcesCompat.getFont(getActivity(), R.font.poppins_regular);
        tvAmount = getView().findViewById(R.id.tvAmount);
        tvAmount.setText(AppUtil.formatWithCurrency(amountPaid, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));

        rbTip1 = getView().findViewById(R.id.rbTip1);
        rbTip2 = getView().findViewById(R.id.rbTip2);
        rbTip3 = getView().findViewById(R.id.rbTip3);
        rbTip4 = getView().findViewById(R.id.rbTip4);
        rbNoTip = getView().findViewById(R.id.rbNoTip);
        rbNoTipNew = getView().findViewById(R.id.rbNoTipNew);
        rbTipCustom = getView().findViewById(R.id.rbTipCustom);
        rbTipLater = getView().findViewById(R.id.rbTipLater);
        // The tip-later option is visible only in settlement mode "M"; in any other mode it is
        // gone from the layout.
        if("M".equalsIgnoreCase(RestoAppCache.getAppConfig(appContext).getSettlementMode())){
            rbTipLater.setVisibility(View.VISIBLE);
        }else{
            rbTipLater.setVisibility(View.GONE);
        }

        getView().findViewById(R.id.tipLayout).setVisibility(View.VISIBLE);
        POSConfigMapData posConfigMapData = new LocalPOSConfigMapService(getActivity()).getTipConfigData();
        String[] tipPercentages = null;
        // A config value such as "15,18,20,25,10" splits into five entries. With no config row or
        // a blank value, the array stays null and the first four preset labels read 0%.
        if(posConfigMapData != null && AppUtil.isNotBlank(posConfigMapData.getAppConfigVal())) {
            tipPercentages = posConfigMapData.getAppConfigVal().split(",");
        }


        // Each preset tip is amountPaid times its percentage over 100, rounded: 40.00 at 15% gives
        // 6.00. A missing index is read through getFloatValAtIndex, and the label lines below read
        // through getTipLabelAtIndex, so a missing entry shows as 0%.
        float finalAmt_15 = AndroidAppUtil.roundDecimalNumber((amountPaid*AppUtil.getFloatValAtIndex(tipPercentages,0))/100);
        float finalAmt_18 = AndroidAppUtil.roundDecimalNumber((amountPaid*AppUtil.getFloatValAtIndex(tipPercentages,1))/100);
        float finalAmt_25 = AndroidAppUtil.roundDecimalNumber((amountPaid*AppUtil.getFloatValAtIndex(tipPercentages,2))/100);
        float finalAmt_30 = AndroidAppUtil.roundDecimalNumber((amountPaid*AppUtil.getFloatValAtIndex(tipPercentages,3))/100);
        // finalAmt_12 is assigned on both branches below before the listener captures it, because
        // the anonymous class needs these locals to be effectively final.
        float finalAmt_12;
        // The fifth configured percentage falls back to 12% when not set
        if(AppUtil.getFloatValAtIndex(tipPercentages,4) > 0){
            finalAmt_12 = AndroidAppUtil.roundDecimalNumber((amountPaid*AppUtil.getFloatValAtIndex(tipPercentages,4))/100);
            // rbNoTip holds this fifth preset, not a zero tip: with a fifth entry of 10 and 40.00
            // paid, it reads 10% and 4.00, and clicking it requests a 4.00 tip.
            rbNoTip.setText(tipPercentages[4] + "%\n" +  AppUtil.formatWithCurrency(finalAmt_12, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
            rbNoTip.setTag(tipPercentages[4] + "%");
        }else {
            finalAmt_12 = AndroidAppUtil.roundDecimalNumber((amountPaid * 12) / 100);
            rbNoTip.setText("12" + "%\n" + AppUtil.formatWithCurrency(finalAmt_12, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
            rbNoTip.setTag("12" + "%");
        }
        rbTip1.setText(getTipLabelAtIndex(tipPercentages, 0) + "%\n" + AppUtil.formatWithCurrency(finalAmt_15, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        rbTip2.setText(getTipLabelAtIndex(tipPercentages, 1) + "%\n" + AppUtil.formatWithCurrency(finalAmt_18, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        rbTip3.setText(getTipLabelAtIndex(tipPercentages, 2) + "%\n" + AppUtil.formatWithCurrency(finalAmt_25, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        rbTip4.setText(getTipLabelAtIndex(tipPercentages, 3) + "%\n" +  AppUtil.formatWithCurrency(finalAmt_30, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        rbTip1.setTag(getTipLabelAtIndex(tipPercentages, 0) + "%");
        rbTip2.setTag(getTipLabelAtIndex(tipPercentages, 1) + "%");
        rbTip3.setTag(getTipLabelAtIndex(tipPercentages, 2) + "%");
        rbTip4.setTag(getTipLabelAtIndex(tipPercentages, 3) + "%");
        // One listener serves all eight checkboxes. It unchecks and restyles every one of them
        // before checking the clicked view, which keeps a single choice selected.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tagText = (String) view.getTag();

                rbTip2.setChecked(false);
                rbTip3.setChecked(false);
                rbTip4.setChecked(false);
                rbTip1.setChecked(false);
                rbNoTip.setChecked(false);
                rbTipCustom.setChecked(false);
                rbNoTipNew.setChecked(false);
                rbTipLater.setChecked(false);
                rbTip2.setTypeface(typeface, Typeface.NORMAL);
                rbTip3.setTypeface(typeface, Typeface.NORMAL);
                rbTip4.setTypeface(typeface, Typeface.NORMAL);
                rbTip1.setTypeface(typeface, Typeface.NORMAL);
                rbNoTip.setTypeface(typeface, Typeface.NORMAL);
                rbTipCustom.setTypeface(typeface, Typeface.NORMAL);
                rbNoTipNew.setTypeface(typeface, Typeface.NORMAL);
                rbTipLater.setTypeface(typeface, Typeface.NORMAL);


                // Reset so that an id outside the switch leaves a zero tip.
                selectedTip = 0;
                switch(view.getId()) {
                    case R.id.rbTip1 :
                        rbTip1.setChecked(true);
                        selectedTip = finalAmt_15;
                        break;
                    case R.id.rbTip2 :
                        rbTip2.setChecked(true);
                        selectedTip = finalAmt_18;
                        break;
                    case R.id.rbTip3 :
                        rbTip3.setChecked(true);
                        selectedTip = finalAmt_25;
                        break;
                    case R.id.rbTip4 :
                        rbTip4.setChecked(true);
                        selectedTip = finalAmt_30;
                        break;
                    case R.id.rbNoTip :
                        rbNoTip.setChecked(true);
                        selectedTip = finalAmt_12;
                        break;
                    case R.id.rbTipCustom :
                        rbTipCustom.setChecked(true);
                        // -1 marks a custom tip still awaiting input from the dialog
                        selectedTip = -1;
                        CustomTipInputDialog dialog = new CustomTipInputDialog(getActivity(), ConnectedReaderFragment.this, orderData);
                        dialog.showDialog();
                        break;
                    case R.id.rbNoTipNew :
                        rbNoTipNew.setChecked(true);
                        selectedTip=0;
                        break;
                    case R.id.rbTipLater :
                        rbTipLater.setChecked(true);
                        selectedTip=0;
                        break;
                }

                String amt = AppUtil.formatWithCurrency(amountPaid+selectedTip, RestoAppCache.getAppConfig(getActivity()).getCurrencyType());

                // A preset, no-tip or tip-later click requests payment straight away; the custom
                // case waits for onTipAdded, which the dialog calls back.
                if(selectedTip != -1) {
                    requestPayment(selectedTip);
                }
            }
        };
        rbTip1.setOnClickListener(onClickListener);
        rbTip2.setOnClickListener(onClickListener);
        rbTip3.setOnClickListener(onClickListener);
        rbTip4.setOnClickListener(onClickListener);
        rbNoTip.setOnClickListener(onClickListener);
        rbTipCustom.setOnClickListener(onClickListener);
        rbNoTipNew.setOnClickListener(onClickListener);
        rbTipLater.setOnClickListener(onClickListener);

    }

    /**
     * Returns the configured entry as written, or "0" when the array is null or has no element at
     * index, so labels and tags never read past the end.
     */
    private static String getTipLabelAtIndex(String[] values, int index) {
        return values != null && index < values.length ? values[index] : "0";
    }

    @Override
    public void onDialogButtonClicked(boolean clickedPositive) {

    }

    @Override
    public void onTipAdded(float tip) {
        // The dialog can answer after the fragment is gone, so in that case the callback is
        // ignored.
        if(isFragmentDestroyed())
            return;

        // A value of -1 drops the custom choice: the tip goes back to 0, the box is cleared and no
        // payment is requested.
        if(tip ==-1) {
            selectedTip = 0;
            rbTipCustom.setChecked(false);
            rbTipCustom.setTypeface(typeface, Typeface.NORMAL);
        } else {
            // Any other amount becomes the tip and triggers payment; a custom 5.00 on 40.00 paid
            // passes 5.00 to onRequestPayment.
            selectedTip = tip;
            String amt = AppUtil.formatWithCurrency(amountPaid+tip, RestoAppCache.getAppConfig(getActivity()).getCurrencyType());
            rbTipCustom.setChecked(true);
            requestPayment(selectedTip);
        }
    }

    /**
     * Passes the tip to the host activity, which must be a CardSwipePaymentActivity or the cast
     * throws. A ValidationException from it is shown in an OK alert, and the checkbox selection
     * stays as it is.
     */
    public void requestPayment(float tipAmount){

        if(isFragmentDestroyed()) return;

        try
        {
            ((CardSwipePaymentActivity)getActivity()).onRequestPayment(tipAmount);
        }
        catch (ValidationException e)
        {
            new POSAlertDialog().showOkDialog(getActivity(), e.getMessage());
        }
    }
}
