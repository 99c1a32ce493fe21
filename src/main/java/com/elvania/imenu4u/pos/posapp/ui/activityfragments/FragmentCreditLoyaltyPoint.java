/*
 * Fragment form that credits loyalty points to a customer from a mobile number, order number,
 * order total and a waiter picked from a spinner. The spinner lists waiter names for the current
 * restaurant from the local waiter service, with a placeholder at position 0. While the user
 * types, a TextWatcher reformats the mobile field. On submit, validateUserInfo must pass before
 * CreditLoyaltyPointTask calls the loyalty mediator in the background. A reply of exactly "Y"
 * shows a success dialog and clears the fields, and any other reply is shown as the dialog
 * message. The waiterName field is set by the spinner callbacks and read by validation and submit.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalWaiterService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.mediators.LoyaltyPointMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.List;

public class FragmentCreditLoyaltyPoint extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Set in onCreateView. renderUI reads it from onActivityCreated, which runs afterwards, so the
     * views exist by then.
     */
    View rootView;
    EditText editTextMobileNo,editTextOrderNo,editTextOrderTotal;
    Button btnSubmit;
    Spinner spinner;
    /**
     * Index 0 is the placeholder, so spinner positions map directly to list indices in
     * onItemSelected.
     */
    List<String> arrayList;
    /**
     * Null while the placeholder is selected, which makes validation fail.
     */
    String waiterName;
    private StringBuilder stringBuilder;

    public static FragmentCreditLoyaltyPoint getInstance(){

        return new FragmentCreditLoyaltyPoint();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_credit_loyalty_point_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wires views here, once the inflated layout is available through rootView.
        renderUI();
    }


    private void renderUI()
    {
        spinner=(Spinner) rootView.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        editTextMobileNo = (EditText) rootView.findViewById(R.id.edittxtMobileNo);
        editTextOrderNo = (EditText) rootView.findViewById(R.id.edittxtOrderNo);
        editTextOrderTotal = (EditText) rootView.findViewById(R.id.edittxtOrderTotal);
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        spinnerList();

        editTextMobileNo.addTextChangedListener(textWatcher);


    }

    public void spinnerList()
    {

        LocalWaiterService waiterService = new LocalWaiterService(getActivity());
        arrayList=waiterService.getWaiterNameList(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());

        // The placeholder is inserted into the returned list itself. onItemSelected compares
        // against this exact text.
        arrayList.add(0, "Select Waiter Name");
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row,arrayList);
        spinner.setAdapter(spinnerAdapter);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnSubmit:
                if (validateUserInfo())
                {
                    AndroidAppUtil.hideKeyboard(getActivity());

                    // "\\W" removes every character that is not a letter, digit or underscore,
                    // which strips the display formatting: "(987) 654-3210" becomes "9876543210".
                    // Validation uses the same stripping, so the checked value and the submitted
                    // value match.
                    String mobileNo = editTextMobileNo.getText().toString().replaceAll("\\W","").trim();
                    String orderNo = editTextOrderNo.getText().toString().trim();
                    String orderTotal = editTextOrderTotal.getText().toString().trim();

                    CreditLoyaltyPointTask task = new CreditLoyaltyPointTask(mobileNo,orderNo,orderTotal,waiterName);
                    task.execute();

                }
                break;
        }
    }

    public boolean validateUserInfo() {
        String mobileNo = editTextMobileNo.getText().toString().replaceAll("\\W","").trim();
        String orderNo = editTextOrderNo.getText().toString();
        String orderTotal = editTextOrderTotal.getText().toString();
        float orderValue = AppUtil.parseFloat(orderTotal);

        editTextMobileNo.setError(null);
        editTextOrderNo.setError(null);
        editTextOrderTotal.setError(null);

        // The first failing check sets its error and returns false, so only one message shows at a
        // time. The mobile number must be non-blank, match Patterns.PHONE and be at least 10
        // characters after stripping, so "12345" fails here.
        if (AppUtil.isBlank(mobileNo) || !Patterns.PHONE.matcher(mobileNo).matches() || mobileNo.length() <10 ) {
            POSAndroidAppUtil.setValidationError(editTextMobileNo, "Please enter mobile");
            return false;
        } else if (AppUtil.isBlank(orderNo) || orderNo.length() > 6 ) {
            POSAndroidAppUtil.setValidationError(editTextOrderNo, "Please enter order number");
            return false;
        } else if (orderValue < 1 ) {
            POSAndroidAppUtil.setValidationError(editTextOrderTotal, "Please enter correct order total.");
            return false;
        } else if(AppUtil.isBlank(waiterName)) {
            AndroidToastUtil.showErrorToast(getActivity(), "Please select waiter Name");
            return false;
        }
        return true;
    }

    /**
     * Resets only the three text fields and leaves the waiter selection as it is.
     */
    public void cleanData() {
        try {
            editTextMobileNo.setText("");
            editTextOrderNo.setText("");
            editTextOrderTotal.setText("");
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes arrayList directly because the adapter was built from that list.
        String waiterName1 = arrayList.get(i).toString();

        if(!waiterName1.equals("Select Waiter Name")) {
            waiterName = arrayList.get(i).toString();
        }else{
            waiterName = null;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    public class CreditLoyaltyPointTask extends RestoCommonTask {
        String mobile, orderNo, orderTotal, serverName;
        /**
         * Holds "Y" on success. Otherwise it holds whatever the mediator returned, or the
         * exception's message.
         */
        String result;

        public CreditLoyaltyPointTask(String mobile, String orderNo, String orderTotal, String serverName) {
            super(getActivity(), true);
            this.mobile = mobile;
            this.orderNo = orderNo;
            this.orderTotal = orderTotal;
            this.serverName = serverName;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LoyaltyPointMediator loyaltyPointMediator = new LoyaltyPointMediator(getActivity());
                // Besides the form values, passes the current login person id and user type from
                // the cached app config.
                result = loyaltyPointMediator.createLoyaltyPointCustomer(mobile, orderNo, orderTotal, serverName, RestoAppCache.getAppConfig(getActivity()).getCurrentLoginPersonId(),RestoAppCache.getAppConfig(getActivity()).getUserType());
            }catch (ApplicationException e) {
                result = e.getMessage();
            }
            return null;
        }
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            // The task can finish after the fragment is detached or the activity is closing, so
            // the dialog is shown only when a live activity remains.
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    // Any reply other than exactly "Y", including null or blank, is shown as the
                    // dialog text. The host activity is cast to RestoCustomListener for the
                    // dialog.
                    if (AppUtil.isBlank(result) || !result.equals("Y")) {
                        new POSAlertDialog((RestoCustomListener)getActivity()).showDialog(getActivity(),result, AndroidAppUtil.getString(getActivity(),R.string.lblOk),null);
                    } else {
                        new POSAlertDialog((RestoCustomListener)getActivity()).showDialog(getActivity(),AndroidAppUtil.getString(getActivity(),R.string.msgLPCreditSuccess), AndroidAppUtil.getString(getActivity(),R.string.lblOk),null);
                        // Fields are cleared only after a confirmed success, so a failed attempt
                        // can be retried without retyping.
                        cleanData();
                    }
                } catch (Throwable e) {
                }
            }
        }
    }
    TextWatcher textWatcher =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Formats a copy of the current text with the shared formatter, then writes it back to
            // the field.
            stringBuilder = new StringBuilder(editTextMobileNo.getText());
            stringBuilder = AndroidAppUtil.formatMobileNumber(stringBuilder);
            // Detached first because setText would otherwise fire onTextChanged again and recurse
            // without end. It is reattached right after.
            editTextMobileNo.removeTextChangedListener(textWatcher);
            editTextMobileNo.setText(stringBuilder.toString());
            // Moves the cursor to the end, since setText would otherwise reset it to the start of
            // the field.
            editTextMobileNo.setSelection(stringBuilder.length());
            editTextMobileNo.addTextChangedListener(textWatcher);

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public void onResume() {
        // Empties the form each time the fragment resumes, including when it returns from the
        // background.
        cleanData();
        super.onResume();
    }
}
