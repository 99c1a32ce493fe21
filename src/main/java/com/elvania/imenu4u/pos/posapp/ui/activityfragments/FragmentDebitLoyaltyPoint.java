/*
 * Lets a point-of-sale user find the loyalty-point redemption options open to a customer for an
 * order, and redeem one of them. Tapping Get runs validateUserInfo, which starts UserValidation to
 * resolve a customer id; that task chains into GetLoyaltyPointData, whose result
 * getLoyaltyPointList turns into list rows. Tapping a row sets selectedLPResult, and Redeem sends
 * it through RedeemLoyaltyPoint, which on success clears the form and opens RedeemActivity. The
 * forgot-pin link opens ForgetPinDialog, which calls back into GetPin. orderTotal is shared:
 * validateUserInfo sets it, and the list builder and the redeem task read it.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointResult;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerMediator;
import com.elvania.imenu4u.pos.posapp.mediators.LoyaltyPointMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.LoyaltyPointListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ForgetPinDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.chaos.view.PinView;

import java.util.ArrayList;

public class FragmentDebitLoyaltyPoint extends Fragment implements View.OnClickListener, RestoCustomListener, ForgetPinDialog.CallbackAsyncTask {

    View rootView;
    EditText editTextMobile, editTextOrderNo, editTextOrderTotal;
    PinView pinView;
    ListView listViewLoyaltyPoints;
    LoyaltyPointListAdapter loyaltyPointListAdapter;
    /**
     * Replaced with a freshly formatted copy of the mobile text on every keystroke.
     */
    StringBuilder stringBuilder = new StringBuilder();
    /**
     * Assigned on every Get click, before any check runs, so it holds the last value parsed even
     * when validation fails.
     */
    float orderTotal = 0;
    /**
     * Stays null until a list row is tapped; redeemPoints does nothing while it is null.
     */
    LPResult selectedLPResult;

    /**
     * Created in renderUI; onResume posts to it, which works because onActivityCreated runs before
     * onResume.
     */
    Handler handler;
    // Clears all inputs and the loyalty point list
    Runnable runnable = new Runnable() {
        // Also hides the Redeem button and drops the selection, so an option from an earlier
        // lookup cannot be redeemed against new input.
        @Override
        public void run() {
            pinView.setText("");
            editTextMobile.setText("");
            editTextOrderNo.setText("");
            editTextOrderTotal.setText("");
            rootView.findViewById(R.id.btnRedeemLoyaltyPoint).setVisibility(View.GONE);
            if (loyaltyPointListAdapter != null) {
                loyaltyPointListAdapter.clear();
                loyaltyPointListAdapter.notifyDataSetChanged();
            }
            selectedLPResult = null;
        }
    };

    public FragmentDebitLoyaltyPoint() {

    }

    public static FragmentDebitLoyaltyPoint getInstance() {
        return new FragmentDebitLoyaltyPoint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_debit_loyalty_point, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        renderUI();
    }

    public void renderUI() {
        // Panning keeps the focused input visible above the soft keyboard without resizing the
        // layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        pinView = rootView.findViewById(R.id.pinView);

        editTextMobile = rootView.findViewById(R.id.editTxtMobileNo);
        editTextOrderNo = rootView.findViewById(R.id.editTextOrderNo);
        editTextOrderTotal = rootView.findViewById(R.id.editTxtOrderTotal);
        listViewLoyaltyPoints = rootView.findViewById(R.id.listViewLoyaltyPoints);
        // Single-choice mode keeps one highlighted row, matching the single selectedLPResult.
        listViewLoyaltyPoints.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        rootView.findViewById(R.id.btnGetLoyaltyPoint).setOnClickListener(this);
        rootView.findViewById(R.id.btnRedeemLoyaltyPoint).setOnClickListener(this);
        editTextMobile.addTextChangedListener(textWatcher);
        rootView.findViewById(R.id.txtViewForgetPassword).setOnClickListener(this);

        // No adapter is set yet at first render, so the count is zero and Redeem starts hidden
        // until GetLoyaltyPointData succeeds.
        if (listViewLoyaltyPoints.getCount() == 0)
            rootView.findViewById(R.id.btnRedeemLoyaltyPoint).setVisibility(View.GONE);

        handler = new Handler();
        listViewLoyaltyPoints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows come from the LPResult list that getLoyaltyPointList builds, so the cast
                // holds.
                LPResult lpResult = (LPResult) adapterView.getItemAtPosition(i);
                selectedLPResult = lpResult;
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnGetLoyaltyPoint) {
            validateUserInfo();
        } else if (id == R.id.btnRedeemLoyaltyPoint) {
            redeemPoints();
        } else if (id == R.id.txtViewForgetPassword) {
            String mobileNo = "";
            // Prefills the dialog only when the formatted text reaches 10 characters; otherwise
            // the dialog gets an empty string. Non-word characters are then stripped.
            if (editTextMobile.getText().toString().length() >= 10) {
                mobileNo = editTextMobile.getText().toString();
            }
            ForgetPinDialog forgetPinDialog = new ForgetPinDialog(getActivity(), FragmentDebitLoyaltyPoint.this, mobileNo.replaceAll("\\W", "").trim());
            forgetPinDialog.show();
        }
    }

    private void redeemPoints() {
        if (selectedLPResult != null) {
            // Formatting characters are removed so the backend receives the bare number.
            RedeemLoyaltyPoint task = new RedeemLoyaltyPoint(editTextMobile.getText().toString().replaceAll("\\W", "").trim(), getPin(), selectedLPResult);
            task.execute();
        }
    }

    // Reformats the mobile number as it is typed
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Formats the whole field, not just the change. The listener is detached during
            // setText, because setText would otherwise fire onTextChanged again and recurse; the
            // cursor is then moved to the end.
            stringBuilder = new StringBuilder(editTextMobile.getText());
            stringBuilder = AndroidAppUtil.formatMobileNumber(stringBuilder);

            editTextMobile.removeTextChangedListener(textWatcher);
            editTextMobile.setText(stringBuilder.toString());
            editTextMobile.setSelection(stringBuilder.length());
            editTextMobile.addTextChangedListener(textWatcher);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    public void validateUserInfo() {
        // Strips formatting characters before the phone-pattern and length checks.
        String mobile = editTextMobile.getText().toString().replaceAll("\\W", "");
        String pin = getPin();
        orderTotal = AppUtil.parseFloat(editTextOrderTotal.getText().toString());

        // Clears errors left by an earlier attempt, so only the field that fails now is flagged.
        editTextMobile.setError(null);
        pinView.setError(null);
        editTextOrderTotal.setError(null);

        // Checks run in order and stop at the first failure: mobile (pattern and at least 10
        // digits), then pin (at least 3 characters), then order total.
        if (!Patterns.PHONE.matcher(mobile).matches() || mobile.length() < 10) {
            POSAndroidAppUtil.setValidationError(editTextMobile, "Please enter mobile");
        } else if (AppUtil.isBlank(pin) || pin.length() < 3) {
            POSAndroidAppUtil.setValidationError(pinView, "Please enter correct pin");
        } else if (orderTotal < 1) {
            POSAndroidAppUtil.setValidationError(editTextOrderTotal, "Please enter Order Total");
        } else {
            AndroidAppUtil.hideKeyboard(getActivity());
            UserValidation task = new UserValidation(mobile, pin);
            task.execute();
        }
    }

    /**
     * Resolves the customer id from mobile and pin in the background; any thrown message is kept
     * in results.
     */
    public class UserValidation extends RestoCommonTask {
        String mobile;
        String pin;
        String results;
        int customerId;

        public UserValidation(String mobile, String pin) {
            super(getActivity(), false);
            this.mobile = mobile;
            this.pin = pin;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // On an exception customerId keeps its default of 0, which onPostExecute treats as
                // failure.
                customerId = new CustomerMediator(appContext).getValidateWalkInCustomer(mobile, pin);
            } catch (Throwable e) {
                results = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Skips UI work when the activity is gone or finishing.
            if (actContext == null || actContext.isFinishing()) {
                return;
            }

            try {
                // A positive id chains straight into the point lookup using the fragment's
                // orderTotal. When the id is not positive and there is no message, nothing is
                // shown.
                if (customerId > 0) {
                    GetLoyaltyPointData getLoyaltyPointData = new GetLoyaltyPointData(customerId, orderTotal);
                    getLoyaltyPointData.execute();
                } else if (!AppUtil.isBlank(results)) {
                    // Requires the host activity to implement RestoCustomListener.
                    RestoCustomListener restoCustomListener = (RestoCustomListener) getActivity();
                    POSAlertDialog alertDialog = new POSAlertDialog(restoCustomListener);
                    alertDialog.showDialog(getActivity(), results, "ok", null);
                }

            } catch (Throwable e) {
            }
        }
    }

    public String getPin() {
        return pinView.getText().toString().trim();
    }

    /**
     * Redeems the chosen option's point count for the customer identified by mobile and pin.
     */
    public class RedeemLoyaltyPoint extends RestoCommonTask {
        String mobile;
        String pin;
        LPResult lpResult;
        String err;
        int pointRedeem;

        public RedeemLoyaltyPoint(String mobile, String pin, LPResult lpResult) {
            super(getActivity(), true);
            this.mobile = mobile;
            this.pin = pin;
            this.lpResult = lpResult;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Only the point count is sent; the amount shown to the user is passed on locally
                // in onPostExecute.
                pointRedeem = new LoyaltyPointMediator(appContext).redeemLoyaltyPoint(mobile, pin, lpResult.getLoyaltyPoint());
            } catch (Exception e) {
                err = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A positive count from the mediator means success; otherwise err, the exception
                // message if any, is shown.
                if (pointRedeem > 0) {
                    // The runnable nulls selectedLPResult, but this task keeps its own lpResult,
                    // so the extras below still read the chosen option.
                    handler.post(runnable);

                    Intent intent = new Intent(getActivity(), RedeemActivity.class);
                    intent.putExtra("points", lpResult.getLoyaltyPoint());
                    intent.putExtra("amount", lpResult.getRedeemableAmount());
                    // Amount left to pay; for example, total 50 with 20 redeemable gives 30, and
                    // an option capped at the order total gives 0.
                    intent.putExtra("paidamount", orderTotal - lpResult.getRedeemableAmount());
                    startActivity(intent);
                } else {
                    RestoCustomListener restoCustomListener = (RestoCustomListener) getActivity();
                    POSAlertDialog alertDialog = new POSAlertDialog(restoCustomListener);
                    alertDialog.showDialog(getActivity(), err, getString(R.string.lblOk), null);
                }
            } catch (Exception e) {
                // Any failure while handling the result still resets the form.
                handler.post(runnable);
            }
        }
    }

    /**
     * Its orderTotal field shadows the fragment's field; the list builder reads the fragment's.
     */
    public class GetLoyaltyPointData extends RestoCommonTask {
        LoyaltiPointResult loyaltiPointResult;
        int customerId;
        float orderTotal;

        public GetLoyaltyPointData(int customerId, float orderTotal) {
            super(getActivity(), true);
            this.customerId = customerId;
            this.orderTotal = orderTotal;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An ApplicationException is swallowed, leaving the result null.
                loyaltiPointResult = new LoyaltyPointMediator(appContext).getRedemableLoyaltyPoints4Order_sync(customerId, orderTotal);
            } catch (ApplicationException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (actContext == null || actContext.isFinishing()) {
                return;
            }
            try {
                // Success means a result with a blank error message; only then is the list shown
                // and Redeem revealed.
                if (loyaltiPointResult != null && AppUtil.isBlank(loyaltiPointResult.getErrorMessage())) {
                    renderLoyaltyPointUI(loyaltiPointResult);
                    rootView.findViewById(R.id.btnRedeemLoyaltyPoint).setVisibility(View.VISIBLE);
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(getActivity(), loyaltiPointResult.getErrorMessage());
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }


    /**
     * Builds one option per step, from all redeemable points down in steps of the minimum, largest
     * first. Example: 300 redeemable, minimum 100, max amount 5, order total 12. For 300 points,
     * 5*3=15 is at least 12, so the option is capped at 12. For 200 points it is $10, for 100
     * points $5, and then the total drops to 0 and the loop ends. Fewer points than the minimum
     * give an empty list.
     */
    public ArrayList<LPResult> getLoyaltyPointList(LoyaltiPointResult loyaltiPointResult) {
        int total = loyaltiPointResult.getRedemablePoints();
        ArrayList<LPResult> lpResultList = new ArrayList<>();
        LPResult loyaltyPoint = null;
        while (total >= loyaltiPointResult.getMinRedeemPoint()) {
            loyaltyPoint = new LPResult();
            int loyalty = total;
            // The discount is capped at the order total, so an option never discounts more than
            // the order.
            if (orderTotal <= (loyaltiPointResult.getMaxRedeemAmount() * (loyalty / loyaltiPointResult.getMinRedeemPoint()))) {
                loyaltyPoint.setMessage("Get  $ " + AppUtil.formatNumber(orderTotal) + " discount by redeeming " + loyalty + " LoyaltyPoints");
                loyaltyPoint.setLoyaltyPoint(loyalty);
                loyaltyPoint.setRedeemableAmount(orderTotal);
                lpResultList.add(loyaltyPoint);
            } else {
                loyaltyPoint.setMessage("Get $" + AppUtil.formatNumber(loyaltiPointResult.getMaxRedeemAmount() * (loyalty / loyaltiPointResult.getMinRedeemPoint())) + " discount by redeeming " + loyalty + " LoyaltyPoints");
                loyaltyPoint.setLoyaltyPoint(loyalty);
                loyaltyPoint.setRedeemableAmount(loyaltiPointResult.getMaxRedeemAmount() * (loyalty / loyaltiPointResult.getMinRedeemPoint()));
                lpResultList.add(loyaltyPoint);
            }
            // Steps down by one minimum block, giving the next smaller option.
            total = total - loyaltiPointResult.getMinRedeemPoint();
        }
        return lpResultList;
    }

    /**
     * A new adapter replaces the old one on each lookup, discarding earlier rows.
     */
    public void renderLoyaltyPointUI(LoyaltiPointResult loyaltiPointResult) {
        loyaltyPointListAdapter = new LoyaltyPointListAdapter(getActivity(), getLoyaltyPointList(loyaltiPointResult));
        listViewLoyaltyPoints.setAdapter(loyaltyPointListAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDialogButtonClicked(boolean isButtonPositive) {
        // Only a positive button press with a mobile number that passes validation requests the
        // pin.
        if (isButtonPositive && validateMobileNumber()) {
            GetPin getPin = new GetPin(editTextMobile.getText().toString().replaceAll("\\W", "").trim());
            getPin.execute();
        }
    }

    /**
     * Asks the backend to send the customer's pin; result holds a status code or an exception
     * message.
     */
    public class GetPin extends RestoCommonTask {
        String mobile;
        String result;

        public GetPin(String mobile) {
            super(getActivity(), true);
            this.mobile = mobile;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                result = new CustomerMediator(getActivity()).getCustomerPin(mobile);
            } catch (Exception e) {
                result = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (actContext == null || actContext.isFinishing()) {
                return;
            }
            // "Y" and "N" map to fixed success and failure toasts; any other text, such as an
            // exception message, is shown as it is.
            switch (result) {
                case "N":
                    AndroidToastUtil.showToast(actContext, "Pin send failed.please try again.");
                    break;
                case "Y":
                    AndroidToastUtil.showToast(actContext, "Pin send successfully.");
                    break;
                default:
                    AndroidToastUtil.showToast(actContext, result);
                    break;

            }
        }
    }

    /**
     * Returns false only when the stripped number is blank, which flags the field, or when it
     * matches the phone pattern with a length other than 10, which shows a toast; for example, 11
     * digits are rejected.
     */
    public boolean validateMobileNumber() {
        String mobile = editTextMobile.getText().toString().replaceAll("\\W", "");

        editTextMobile.setError(null);
        if (AppUtil.isBlank(mobile)) {
            POSAndroidAppUtil.setValidationError(editTextMobile, "Please enter mobile no.");
            return false;
        } else if (Patterns.PHONE.matcher(mobile).matches() && mobile.length() != 10) {
            AndroidToastUtil.showErrorToast(getActivity(), "Please enter correct mobile no.");
            return false;
        }
        return true;
    }

    @Override
    public void onCallBackAsyncTask(String mobileNo) {
        GetPin getPin = new GetPin(mobileNo);
        getPin.execute();
    }

    @Override
    public void onPaymentTokenCreated(String txnStatus, String transactionId) {
    }

    @Override
    public void onDateTimeSelected(long timeinMills) {
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {
    }

    @Override
    public void onItemSelected(int reportDuration, int orderOptionId, int itemPosition) {

    }

    @Override
    public void onResume() {
        // Clearing on every resume means returning from RedeemActivity shows an empty form.
        handler.post(runnable);
        super.onResume();
    }

    @Override
    public void onApplyAdhocDiscount(float discountedPrice, String discountInPercentOrAmount) {

    }

    /**
     * One redemption option row: display text, points to spend, and the discount amount they give.
     */
    public class LPResult {
        String message;
        float redeemableAmoout;
        int loyaltyPoint;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public float getRedeemableAmount() {
            return redeemableAmoout;
        }

        public void setRedeemableAmount(float redeemableAmoout) {
            this.redeemableAmoout = redeemableAmoout;
        }

        public int getLoyaltyPoint() {
            return loyaltyPoint;
        }

        public void setLoyaltyPoint(int loyaltyPoint) {
            this.loyaltyPoint = loyaltyPoint;
        }
    }
}
