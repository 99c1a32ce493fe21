/*
 * Shows a popup where the user picks one of four preset tip percentages from the local POS config,
 * or types a tip as an amount or a percentage. The tip is turned into a currency amount and handed
 * to an OnTipApplyListner. Percentages are taken of the order total, or of the split total given
 * to the split constructor. The selectedTip field carries the chosen amount from the preset
 * buttons, the edit-field touch and the starting tip to the submit handler. Depending on the
 * flags, submit either posts the tip to the server through OrderMediator or reports it at once: in
 * split mode through onApplyTip4CustomSplit with the split positions, otherwise through
 * onApplyTip.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CurrencyEditText;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class TipDialog implements RestoCustomListener {

    private static final String CLASS_ID = "TipDialog:";
    Activity activity;
    OnTipApplyListner callback;
    AlertDialog dialog;
    View view, dimView;
    Button radio15, radio18, radio25, radio30;
    RadioGroup rgDiscType;
    CurrencyEditText editTxtTip;
    OrderData orderData;
    ProgressDialog progressDialog;
    String currency;
    /**
     * selectedTip is always a currency amount, never a percentage; 0 means nothing is chosen yet,
     * and then submit reads the typed value. orderTotal is the base for all percentage math.
     */
    float selectedTip, orderTotal;
    boolean syncTipWithServer, isOpened = false;
    ActionBar actionBar;

    boolean splitBill;
    float splitOrderTotal;
    /**
     * Split positions handed back unchanged with a split-mode result; null when the first
     * constructor is used.
     */
    String[] splitTipSelectedPosition = null;
    /**
     * Set true just before a split-mode dismiss that has already reported a result, so the dismiss
     * listener does not also report a cancel.
     */
    boolean splitTipApplied = false;

    /**
     * Whole-order mode: percentages are taken of the order's total amount and split mode stays
     * off. The starting tip goes through formatNumber and back so that it can later equal a preset
     * amount formatted the same way.
     */
    public TipDialog(Activity activity, OnTipApplyListner callback, OrderData orderData, View dimView, ActionBar actionBar, float orderTipAmt, boolean syncTipWithServer) {
        this.activity = activity;
        this.callback = callback;

        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getResources().getString(R.string.requestInProgressString));
        this.orderData = orderData;
        currency = RestoAppCache.getAppConfig(this.activity).getCurrencyType();
        this.dimView = dimView;
        this.actionBar = actionBar;
        this.selectedTip = AppUtil.parseFloat(AppUtil.formatNumber(orderTipAmt));
        this.syncTipWithServer = syncTipWithServer;
        orderTotal = orderData.getTotalAmount();
    }

    /**
     * Split mode: percentages are taken of splitOrderTotal instead of the order total, and when
     * splitBill is true results go to onApplyTip4CustomSplit together with tipSelectedPosition.
     */
    public TipDialog(Activity activity, OnTipApplyListner callback, OrderData orderData, View dimView, ActionBar actionBar,
                     float orderTipAmt, boolean syncTipWithServer, String[] tipSelectedPosition, float splitOrderTotal, boolean splitBill) {
        this.activity = activity;
        this.callback = callback;

        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage(this.activity.getResources().getString(R.string.requestInProgressString));
        this.orderData = orderData;
        currency = RestoAppCache.getAppConfig(this.activity).getCurrencyType();
        this.dimView = dimView;
        this.actionBar = actionBar;
        this.selectedTip = AppUtil.parseFloat(AppUtil.formatNumber(orderTipAmt));
        this.syncTipWithServer = syncTipWithServer;
        this.splitTipSelectedPosition = tipSelectedPosition;
        this.splitBill = splitBill;
        this.splitOrderTotal = splitOrderTotal;
        this.orderTotal = splitOrderTotal;
    }

    /**
     * Builds fresh views on every call and resets splitTipApplied, so a result reported by an
     * earlier showing does not suppress this showing's cancel report.
     */
    public void showDialog() {

        view = activity.getLayoutInflater().inflate(R.layout.popup_tip_form, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        dialog = builder.create();
        splitTipApplied = false;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A dismissal in split mode without an applied or removed tip reports -1 with no
                // splits, so the caller can tell a cancel apart from a tip of 0.
                if (splitBill) {
                    if (!splitTipApplied)
                        callback.onApplyTip4CustomSplit(-1, null);
                } else if (dimView != null) {
                    // In whole-order mode a dismissal only removes the dim overlay and restores
                    // the action bar; the null check lets callers without an overlay pass null.
                    dimView.setVisibility(View.GONE);
                    actionBar.show();
                }
            }
        });

        TextView tvTitle = view.findViewById(R.id.txtViewHeaderTitle);
        tvTitle.setText("Apply Tip");

        // tipAmounts stays null when no tip config exists; then, and for any of the four
        // percentages a shorter config lacks, the button labels fall back to the parsed values.
        String[] tipAmounts = null;
        POSConfigMapData tipConfigData = new LocalPOSConfigMapService(activity).getTipConfigData();
        if (tipConfigData != null && AppUtil.isNotBlank(tipConfigData.getAppConfigVal())) {
            tipAmounts = tipConfigData.getAppConfigVal().split(",");
        }

        float tip15 = AppUtil.getFloatValAtIndex(tipAmounts, 0);
        float tip18 = AppUtil.getFloatValAtIndex(tipAmounts, 1);
        float tip25 = AppUtil.getFloatValAtIndex(tipAmounts, 2);
        float tip30 = AppUtil.getFloatValAtIndex(tipAmounts, 3);

        // Each preset amount is a percentage of the base. For example, an orderTotal of 40 with a
        // configured 15 gives 40 * 15 / 100 = 6.
        final float tipAmount15 = (orderTotal * tip15) / 100;
        final float tipAmount18 = (orderTotal * tip18) / 100;
        final float tipAmount25 = (orderTotal * tip25) / 100;
        final float tipAmount30 = (orderTotal * tip30) / 100;

        radio15 = view.findViewById(R.id.radioBtn15);
        radio18 = view.findViewById(R.id.radioBtn18);
        radio25 = view.findViewById(R.id.radioBtn25);
        radio30 = view.findViewById(R.id.radioBtn30);

        editTxtTip = view.findViewById(R.id.editTxtTip);
        POSAndroidAppUtil.setCurrencyEditTextAttributes(activity, editTxtTip);

        final View quitBtn = view.findViewById(R.id.btnQuitPopup);
        quitBtn.setVisibility(View.VISIBLE);
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
                dialog.dismiss();
                if (splitBill) {
                    callback.onApplyTip4CustomSplit(-1, null);
                } else if (dimView != null) {
                    dimView.setVisibility(View.GONE);
                    actionBar.show();
                }
            }
        });

        // Each label shows the configured text as written, then the computed amount with the
        // currency prefix.
        radio15.setText((tipAmounts != null && tipAmounts.length > 0 ? tipAmounts[0] : AppUtil.formatNumber(tip15)) + "%  (" + currency + AppUtil.formatNumber(tipAmount15) + ")");
        radio18.setText((tipAmounts != null && tipAmounts.length > 1 ? tipAmounts[1] : AppUtil.formatNumber(tip18)) + "%  (" + currency + AppUtil.formatNumber(tipAmount18) + ")");
        radio25.setText((tipAmounts != null && tipAmounts.length > 2 ? tipAmounts[2] : AppUtil.formatNumber(tip25)) + "%  (" + currency + AppUtil.formatNumber(tipAmount25) + ")");
        radio30.setText((tipAmounts != null && tipAmounts.length > 3 ? tipAmounts[3] : AppUtil.formatNumber(tip30)) + "%  (" + currency + AppUtil.formatNumber(tipAmount30) + ")");

        // The custom field starts unselected with no cursor, until a touch or a non-preset
        // starting tip selects it.
        editTxtTip.setSelected(false);
        editTxtTip.setCursorVisible(false);

        final Drawable check = activity.getResources().getDrawable(R.drawable.ic_check_circle_green);
        Button subBtn = view.findViewById(R.id.btnSubmit);

        // Picking a preset submits it automatically after a short delay
        radio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
                // Stores the preset amount in selectedTip, so the delayed submit click below uses
                // it and does not read the typed field.
                setSelection(true, false, false, false, false, tipAmount15, check);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        subBtn.performClick();
                    }
                }, 500);
            }
        });

        radio18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
                setSelection(false, true, false, false, false, tipAmount18, check);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        subBtn.performClick();
                    }
                }, 500);
            }
        });

        radio25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
                setSelection(false, false, true, false, false, tipAmount25, check);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        subBtn.performClick();
                    }
                }, 500);
            }
        });

        radio30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
                setSelection(false, false, false, true, false, tipAmount30, check);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        subBtn.performClick();
                    }
                }, 500);
            }
        });

        editTxtTip.setOnTouchListener((v, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Releasing a touch on the field clears every preset and sets selectedTip to 0, so
                // submit falls back to the typed value. Returning false leaves the touch to the
                // field itself for focus and cursor handling.
                setSelection(false, false, false, false, true, 0, check);
            }
            return false;
        });

        // Removing a tip is offered only when a tip was already set when the dialog opened.
        if (selectedTip > 0) {
            View btnRemoveTip = view.findViewById(R.id.btnRemoveTip);
            btnRemoveTip.setVisibility(View.VISIBLE);
            btnRemoveTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (splitBill) {
                        // Marked before the dismiss so the dismiss listener does not also send -1;
                        // a tip of 0 with the split positions means removal.
                        splitTipApplied = true;
                        dialog.dismiss();
                        callback.onApplyTip4CustomSplit(0, splitTipSelectedPosition);
                    } else if (syncTipWithServer) {
                        // Server path: addTip dismisses the dialog only after the server accepts
                        // the tip of 0.
                        addTip(0);
                    } else {
                        dialog.dismiss();
                        if (dimView != null) {
                            dimView.setVisibility(View.GONE);
                            actionBar.show();
                        }
                        callback.onApplyTip(0);
                    }
                }
            });
        }

        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideEditTextKeyboard(activity, editTxtTip);
                view.startAnimation(AndroidAppUtil.getClickAnimation());
                // This runs only when no preset is chosen. The typed number is an amount if the
                // amount radio is checked, otherwise a percentage of the base: 10 typed against an
                // orderTotal of 80 gives 8. rgDiscType is assigned further down, which works
                // because this handler runs only on a click after showDialog has finished.
                if (selectedTip == 0.0f) {
                    selectedTip = AppUtil.parseFloat(String.valueOf(editTxtTip.getCleanDoubleValue()));
                    selectedTip = rgDiscType.getCheckedRadioButtonId() == R.id.rbDiscInAmt ? selectedTip : (orderTotal * selectedTip / 100);
                }
                editTxtTip.setError(null);

                if (selectedTip == 0.0f) {
                    POSAndroidAppUtil.setValidationError(editTxtTip, "Please enter/select tip Amount");
                    return;
                } else if (RestoAppCache.getAppConfig(activity).getMaxTipAmt() > 0
                        && selectedTip > RestoAppCache.getAppConfig(activity).getMaxTipAmt()) {
                    new POSAlertDialog().showOkDialog(activity, "Maximum tip Amount is "
                            + currency + AppUtil.formatNumber(RestoAppCache.getAppConfig(activity).getMaxTipAmt())
                            + ". Please enter/select valid tip Amount!");
                    return;
                }
                if (syncTipWithServer) {
                    addTip(selectedTip);
                } else {
                    // Set before the dismiss for the same reason as in the remove handler: a
                    // reported split result must not be followed by a -1 cancel.
                    splitTipApplied = splitBill;
                    dialog.dismiss();
                    if (splitBill) {
                        callback.onApplyTip4CustomSplit(selectedTip, splitTipSelectedPosition);
                    } else {
                        if (dimView != null) {
                            dimView.setVisibility(View.GONE);
                            actionBar.show();
                        }
                        callback.onApplyTip(selectedTip);
                    }
                }
            }
        });

        rgDiscType = view.findViewById(R.id.rgDiscType);
        rgDiscType
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup rg, int checkedId) {
                        // Clearing the field on every mode switch keeps a number typed for one
                        // mode from being read as the other.
                        editTxtTip.getText().clear();
                        // Amount mode shows the currency and allows decimals; percent mode drops
                        // both.
                        if (checkedId == R.id.rbDiscInAmt) {
                            editTxtTip.setCurrency(RestoAppCache.getAppConfig(activity).getCurrencyType());
                            editTxtTip.setDecimals(true);
                            editTxtTip.setHint("$0.00");

                        } else {
                            editTxtTip.setCurrency("");
                            editTxtTip.setDecimals(false);
                            editTxtTip.setHint("Enter Tip in Percent");
                        }
                    }
                });

        // The popup is not shown if the activity is finishing, but the preset marking below still
        // runs on the views.
        if (!activity.isFinishing())
            dialog.show();

        // Marks the preset whose formatted amount equals the starting tip, checking the four
        // presets in order so the first match wins. A starting tip of 0 also marks a preset whose
        // amount formats to 0, as happens with an order total of 0.
        if (selectedTip == AppUtil.parseFloat(AppUtil.formatNumber(tipAmount15)))
            setSelection(true, false, false, false, false, tipAmount15, check);
        else if (selectedTip == AppUtil.parseFloat(AppUtil.formatNumber(tipAmount18)))
            setSelection(false, true, false, false, false, tipAmount18, check);
        else if (selectedTip == AppUtil.parseFloat(AppUtil.formatNumber(tipAmount25)))
            setSelection(false, false, true, false, false, tipAmount25, check);
        else if (selectedTip == AppUtil.parseFloat(AppUtil.formatNumber(tipAmount30)))
            setSelection(false, false, false, true, false, tipAmount30, check);
        else if (selectedTip > 0) {
            radio15.setSelected(false);
            radio18.setSelected(false);
            radio25.setSelected(false);
            radio30.setSelected(false);
            editTxtTip.setSelected(true);
            editTxtTip.setCursorVisible(true);

            radio15.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            radio18.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            radio25.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            radio30.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            editTxtTip.setText(AppUtil.formatNumber(selectedTip));
        }
    }

    /**
     * Sends the tip to the server through OrderMediator, synchronously inside the click handler.
     * Any Throwable is logged and its message is kept for the alert, and on failure the dialog
     * stays open for another try. On success the order's tip is updated and the amount always goes
     * to onApplyTip.
     */
    private void addTip(float tipAmount) {
        boolean result = false;
        String errorMsg = null;
        try {
            OrderMediator orderMediator = new OrderMediator(activity.getApplicationContext());
            result = orderMediator.applyTip(orderData.getOrdUID(), tipAmount, "N");
        } catch (Throwable e) {
            errorMsg = e.getMessage();
            AppLoggingUtility.logError(activity.getApplicationContext(), e, CLASS_ID + "addTip");
        }
        if (result) {
            orderData.setTipAmount(tipAmount);
            callback.onApplyTip(tipAmount);
            dialog.dismiss();
        } else {
            POSAlertDialog pAlert = new POSAlertDialog();
            // A blank exception message falls back to the generic text.
            pAlert.showOkDialog(activity, AppUtil.isBlank(errorMsg) ? "Tip couldn't apply. Please try again." : errorMsg, false);
        }
    }

    /**
     * The first four flags mark the preset buttons and the fifth marks the custom field, which
     * also gets its cursor; callers set just one. The float becomes selectedTip, a currency amount
     * that submit uses as it is, so passing 0 leaves submit to read the typed value. Marked
     * presets get the check icon at their end edge.
     */
    public void setSelection(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5, float percentValue, Drawable check) {
        radio15.setSelected(b1);
        radio18.setSelected(b2);
        radio25.setSelected(b3);
        radio30.setSelected(b4);
        editTxtTip.setSelected(b5);
        editTxtTip.setCursorVisible(b5);
        selectedTip = percentValue;

        radio15.setCompoundDrawablesWithIntrinsicBounds(null, null, b1 ? check : null, null);
        radio18.setCompoundDrawablesWithIntrinsicBounds(null, null, b2 ? check : null, null);
        radio25.setCompoundDrawablesWithIntrinsicBounds(null, null, b3 ? check : null, null);
        radio30.setCompoundDrawablesWithIntrinsicBounds(null, null, b4 ? check : null, null);
    }

    /**
     * The listener overrides below are empty; this dialog reports only through OnTipApplyListner.
     */
    @Override
    public void onDateTimeSelected(long fromDate) {
    }

    @Override
    public void onItemSelected(int selectedItem, int resId, int extra) {
    }

    @Override
    public void onApplyAdhocDiscount(float discountAmount, String notes) {
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {
    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String dataDescriptor) {
    }

    @Override
    public void onDialogButtonClicked(boolean okClicked) {
    }

    /**
     * onApplyTip receives the whole-order tip amount, or 0 after removal. onApplyTip4CustomSplit
     * receives the amount with the split positions given at construction, 0 on removal, or -1 with
     * null on cancel.
     */
    public interface OnTipApplyListner {
        void onApplyTip(float tipAmt);

        void onApplyTip4CustomSplit(float tipAmt, String[] selectedSplits);
    }

}
