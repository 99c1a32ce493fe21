/*
 * Offers a list of loyalty-point redemption options for the current order and hands the chosen one
 * to the hosting checkout or cart activity. showDialogFragment refuses to open in two cases: when
 * a coupon is applied and the app config does not allow coupons and points together, or when an ad
 * hoc discount exists while no loyalty amount is applied. Otherwise it passes the points result as
 * an argument. onCreate reads that argument and the current order, and renderUI builds one option
 * per minimum-redeem step and preselects the first. Apply either applies at once for an order
 * whose validation status is Y, or asks for OTP authentication and applies once onActivityResult
 * reports success.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.LPResult;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointResult;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;

public class ApplyLoyaltyPointDialogFragment extends DialogFragment implements RestoCustomListener {

	private static final String CLASS_ID = "ApplyLoyaltyPointDialogFragment" + ": ";
    View rootView;
    /**
     * Points data passed in by showDialogFragment through the arguments bundle and read once in
     * onCreate.
     */
    LoyaltiPointResult loyaltiPointResult;
    /**
     * Current order loaded from LocalCurrentOrderService, not the order given to
     * showDialogFragment; its net subtotal caps each option's discount.
     */
    OrderData orderData;
    /**
     * Option handed to the host on apply; renderUI sets it to the first list entry, each row click
     * replaces it, and it stays null when no option could be built.
     */
    LPResult selectedLPResult;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loyaltiPointResult = getArguments().getParcelable("loyaltiPointResult");
        orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
    }

    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                             android.os.Bundle savedInstanceState) {

        // Kept in rootView so that renderUI, run later from onActivityCreated, can look up every
        // widget through it.
        rootView= inflater.inflate(R.layout.dialog_applyloyalty_point, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        renderUI();
    }

    private void renderUI() {

        TextView gravityTV = (TextView)rootView.findViewById(R.id.txtViewHeaderTitle);
        gravityTV.setText(getResources().getString(R.string.lblApplyLoyaltiPoint));

        TextView txtViewLp = (TextView)rootView.findViewById(R.id.txtViewTotalLP);
        // The header shows the available points, but the options below are built from
        // getRedemablePoints instead.
        txtViewLp.setText("Total Loyalty Points : "+loyaltiPointResult.getAvailablePoints());

        ListView lv = (ListView) rootView.findViewById(R.id.listViewLoyaltyPoints);

        View.OnClickListener closeBtnListener = new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        };
        View btnClosePopup = rootView.findViewById(R.id.btnQuitPopup);
        btnClosePopup.setVisibility(View.VISIBLE);
        btnClosePopup.setOnClickListener(closeBtnListener);

        Button btnCommonSave = (Button)rootView.findViewById(R.id.btnCommonSave);
        btnCommonSave.setText(getResources().getString(R.string.lblApply));
        btnCommonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A selection is normally present because renderUI preselects the first option, so
                // the toast covers an empty list.
                if (selectedLPResult != null) {
                    // Y means the order is already validated, so the points apply straight away;
                    // otherwise the OTP dialog runs with this fragment as listener, and its
                    // outcome returns through onActivityResult.
                    if ("Y".equalsIgnoreCase(orderData.getValidationStatus())) {
                        applyLoyaltyPoints();
                    } else {
                        OTPAuthDialogFragment.showDialog(getActivity(), ApplyLoyaltyPointDialogFragment.this);
                    }
                } else {
                    AndroidToastUtil.showErrorToast(getActivity(), "Please select LoyaltyPoints.");
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                      @Override
                                      public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                                          // Row clicks only record the choice; nothing is applied
                                          // until Apply is pressed.
                                          selectedLPResult = (LPResult)parent.getItemAtPosition(position);
                                      }
                                  }
        );

        int availablePoints = loyaltiPointResult.getRedemablePoints();
        // With no redeemable points, the error text replaces the Apply button, using the result's
        // own error message if it has one and a string resource if not.
        if (availablePoints <= 0) {
            TextView txtViewErrorMsg = (TextView)rootView.findViewById(R.id.txtViewErrorMsg);
            txtViewErrorMsg.setVisibility(View.VISIBLE);
            String msg = null;
            if (AppUtil.isNotBlank(loyaltiPointResult.getErrorMessage())) {
                msg = loyaltiPointResult.getErrorMessage();
            } else {
                msg = AndroidAppUtil.getString(getActivity(), R.string.errMsgLPCouldntApply);
            }
            txtViewErrorMsg.setText(msg);
            btnCommonSave.setVisibility(View.GONE);
        }

        ArrayList<LPResult> listLPResults = new ArrayList<LPResult> ();
        int availLP = availablePoints;
        // Walks down from the redeemable total in steps of the minimum redeem point, so the first
        // entry is the largest redemption. Example: 200 redeemable points, a minimum of 100, a
        // maximum amount of 5 per step and a subtotal of 12 give 200 points for 10 and 100 points
        // for 5, and then 0 ends the loop. With a subtotal of 8, the first entry becomes 200
        // points for 8.
        while (availLP >= loyaltiPointResult.getMinRedeemPoint()) {
            LPResult lpResult = new LPResult();
            // When the step value covers the net subtotal, the discount is capped at the net
            // subtotal instead of the step value. The cap test and the capped value both use the
            // subtotal.
            if (orderData.getNetOrderSubTotal() <= loyaltiPointResult.getMaxRedeemAmount() * (availLP/loyaltiPointResult.getMinRedeemPoint())) {
                lpResult.setLoyaltyPoint(availLP);
                lpResult.setRedeemableAmount(orderData.getNetOrderSubTotal());
            } else {
                lpResult.setLoyaltyPoint(availLP);
                lpResult.setRedeemableAmount(loyaltiPointResult.getMaxRedeemAmount() * (availLP/loyaltiPointResult.getMinRedeemPoint()));
            }

            listLPResults.add(lpResult);
            availLP = availLP - loyaltiPointResult.getMinRedeemPoint();
        }

        lv.setAdapter(new LoyaltyPointAdapter(listLPResults));
        // Checks row 0 so the preselected option shows as checked, matching the selectedLPResult
        // set on the next line.
        lv.setItemChecked(0, true);
        selectedLPResult = listLPResults.isEmpty()?null :listLPResults.get(0);
    }

    private void applyLoyaltyPoints() {
        // Closes the dialog before notifying the host; a host that is neither of the two activity
        // types receives no callback.
        dismiss();
        if (getActivity() instanceof CommonMenuCheckoutActivity) {
            ((CommonMenuCheckoutActivity)getActivity()).onApplyLoyaltyPoints(selectedLPResult);
        } else if (getActivity() instanceof OrderCartActivity) {
            ((OrderCartActivity)getActivity()).onApplyLoyaltyPoints(selectedLPResult);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turns off cancel on outside touch and drops the title bar; the title feature has to be
        // requested here, before any content view is attached to the window.
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dlg;
    }

    public class LoyaltyPointAdapter extends BaseAdapter {
        ArrayList<LPResult> listLPResults;
        private LayoutInflater inflater;
        private Context context;
        private String currencyType;

        public LoyaltyPointAdapter(ArrayList<LPResult> listLPResults) {
            this.listLPResults = listLPResults;
            // Built inside renderUI while the fragment is attached, so getActivity supplies the
            // inflater and the currency type that prefixes each amount.
            context = getActivity();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Each row layout is itself a CheckedTextView, so the inflated view is cast directly
            // and cached in the tag for reuse when convertView comes back recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_apply_loyaltypoints, null);
                holder = new ViewHolder();
                holder.checkTxtViewLoyaltyPoint = (CheckedTextView)convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            LPResult lpResult = listLPResults.get(position);
            // The row text gives the currency type and formatted amount, then the points, so the
            // 200-point example above reads as a discount of 10 for 200 LoyaltyPoints.
            holder.checkTxtViewLoyaltyPoint.setText
                ("Get "+currencyType+AppUtil.formatNumber(lpResult.getRedeemableAmount())+" discount by redeeming "+
                    + lpResult.getLoyaltyPoint()+" LoyaltyPoints");

            return convertView;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id because the options have no other key.
            return i;
        }

        @Override
        public Object getItem(int i) {
            return listLPResults != null ?listLPResults.get(i):null;
        }

        @Override
        public int getCount() {
            return listLPResults != null? listLPResults.size():0;
        }

        class ViewHolder {
            CheckedTextView checkTxtViewLoyaltyPoint;
        }
    }

    /**
     * Required by RestoCustomListener and left empty; the OTP outcome reaches this dialog through
     * onActivityResult instead.
     */
    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onItemSelected(int menuId, int itemId, int index) {

    }

    @Override
    public void onDateTimeSelected(long selectedTime) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String cardDescription) {

    }

    @Override
    public void onDialogButtonClicked(boolean yesClicked) {

    }

    @Override
    public void onApplyAdhocDiscount(float discount, String name) {

    }

    public static void showDialogFragment(FragmentActivity activity, LoyaltiPointResult loyaltiPointResult, OrderData orderData) {

        // A coupon blocks points unless the config flag allows both; an ad hoc discount blocks
        // them only when no loyalty amount is already applied to the order.
        if (orderData.getAppliedCouponId() > 0 && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(activity).getAllowCouponAndLoyaltyPoint())) {
            new POSAlertDialog().showOkDialog(activity, activity.getResources().getString(R.string.msgLPwarningWithCoupon),
                    activity.getString(R.string.lblApplyLoyaltiPoint));
        } else if (orderData.getLoyaltiAmtApplied() == 0 && orderData.getAdhocDiscount() > 0) {
            String msg = AndroidAppUtil.getString(activity, R.string.valMsgRemoveDisc2ApplyLP);
            new POSAlertDialog().showOkDialog(activity, msg, activity.getString(R.string.lblApplyLoyaltiPoint));
        } else {
            ApplyLoyaltyPointDialogFragment applyLoyaltyPointDialogFragment = new ApplyLoyaltyPointDialogFragment();
            // Only the points result travels in the arguments; the order passed to this method is
            // used just for the checks above.
            Bundle args = new Bundle();
            args.putParcelable("loyaltiPointResult", loyaltiPointResult);
            applyLoyaltyPointDialogFragment.setArguments(args);
            applyLoyaltyPointDialogFragment.show(activity.getSupportFragmentManager(), "ApplyLoyaltyPointDialogFragment");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1034: result of the OTP authentication screen
        if (requestCode == AndroidAppConstants.REQUESTCODE_OTP_VALIDATION ) {
            // Any other result code leaves nothing applied.
            if (resultCode == Activity.RESULT_OK) {
                applyLoyaltyPoints();
            }
        }
    }
}
