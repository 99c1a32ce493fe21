/*
 * Runs the one-time-code step that must pass before a refund is processed. When the activity is
 * created, a background task loads the contacts that may receive the code. With exactly one
 * contact the code is sent at once; otherwise a list lets the user pick who gets it. A successful
 * send switches the dialog to an entry form, whose authenticate button hands the code, mobile
 * number and payment to ProcessRefundTask with this fragment as its callback. onPaymentRefunded
 * then passes the refunded payment to the target fragment and closes the dialog. A failed send or
 * refund shows an alert and leaves the dialog open, while a failed contact load closes it.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.ContactData;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.ProcessRefundTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;

/**
 * Of the listener overrides here, only onPaymentRefunded does any work, which lets this fragment
 * be passed as the refund callback.
 */
public class RefundAuthDialogFragment extends DialogFragment implements RestoCustomListener, OnPaymentRefundedCallback {

    /**
     * Root of the inflated layout. Every view lookup, including those in the tasks' result
     * handlers, goes through it, so it must be set in onCreateView before any task finishes.
     */
    View parentView;
    UserOtpAuthListener otpAuthListener;
    /**
     * Contact the current code was sent to. showEnterOtpView sets it, and the authenticate and
     * resend handlers read it.
     */
    ContactData currentSelectedContact;
    /**
     * Payment being refunded, read from the arguments in onCreate. Its payment intent id goes with
     * each send request, and the whole object goes to ProcessRefundTask.
     */
    PartialPaymentData partialPaymentData;

    public RefundAuthDialogFragment() { }

    /**
     * Packs the payment into the arguments so it survives fragment re-creation. It also records
     * targetFrag as the fragment that receives the result in onPaymentRefunded.
     */
    public static void showDialog(FragmentActivity activity, Fragment targetFrag, int requestCode, PartialPaymentData paymentData) {
        RefundAuthDialogFragment refundAuthDialog = new RefundAuthDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("partialPaymentData", paymentData);
        refundAuthDialog.setArguments(bundle);
        refundAuthDialog.setTargetFragment(targetFrag, requestCode);
        refundAuthDialog.show(activity.getSupportFragmentManager(), "RefundAuthDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for an instance built without setArguments, so instances should
        // come from showDialog.
        partialPaymentData = getArguments().getParcelable("partialPaymentData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.popup_salesreport_auth, null);
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the flow: renderUI is only reached from this task's onPostExecute, after the
        // contact list has loaded.
        GetCommunicationList4OtpTask getCommList4OtpTask = new GetCommunicationList4OtpTask(getActivity());
        getCommList4OtpTask.execute();
    }

    /**
     * Called only with a non-empty list. With one contact the code goes out at once with
     * showProgress false, and the layout's progress bar stays visible until SendOtpTask hides it.
     * With several contacts the bar is hidden and each row's button starts the send instead.
     */
    private void renderUI(ArrayList<ContactData> listContacts) {

        TextView txtViewHeaderTitle = (TextView)parentView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText("Please authenticate using OTP before proceeding next...");

        if(listContacts.size() == 1) {
            new SendOtpTask(getActivity(), listContacts.get(0), false).execute();
        } else {
            parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);
            RecyclerView rv = parentView.findViewById(R.id.rvMobNos4Otp);
            rv.setLayoutManager(
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(new ContactListAdapter(listContacts));
        }
        // Cancel is the only way out before a refund succeeds, because onCreateDialog makes the
        // dialog non-cancelable.
        View btnCancel = parentView.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Runs after every successful send, including resends. Each call re-binds the authenticate
     * listener and schedules a fresh resend link.
     */
    private void showEnterOtpView(ContactData contactData) {
        this.currentSelectedContact = contactData;

        parentView.findViewById(R.id.layoutEnterOtp).setVisibility(View.VISIBLE);
        parentView.findViewById(R.id.rvMobNos4Otp).setVisibility(View.GONE);
        parentView.findViewById(R.id.btnAuthenticateOtp).setVisibility(View.VISIBLE);

        TextView tvLblOtp = (TextView)parentView.findViewById(R.id.tvLblOtp);
        // Keeps only the last four characters, so 5551234567 becomes (XXX) XXX-4567. The number
        // needs at least four characters for substring to succeed.
        String mobileNo = "(XXX) XXX-"+contactData.getMobileNo().substring(contactData.getMobileNo().length() - 4);
        tvLblOtp.setText("OTP sent to "+ mobileNo);

        parentView.findViewById(R.id.btnAuthenticateOtp).setOnClickListener(view -> {
            EditText etOTP = (EditText) parentView.findViewById(R.id.etOTP);
            String otp = etOTP.getText().toString();

            // Clears any earlier validation error before checking again. A blank entry stops here
            // without starting a refund.
            etOTP.setError(null);
            if(AppUtil.isBlankCheckNullStr(otp)) {
                POSAndroidAppUtil.setValidationError(etOTP, "Please enter OTP");
                return;
            } else {
                // Passes this fragment as the callback, so the outcome arrives in
                // onPaymentRefunded.
                ProcessRefundTask processRefundTask = new ProcessRefundTask(getActivity(), currentSelectedContact.getMobileNo(), otp, true, partialPaymentData, this);
                processRefundTask.executeParallelly();
            }
        });

        // Offer the resend option only after a delay
        new Handler().postDelayed(() -> {
            // Ten seconds after showEnterOtpView runs, the resend link fades in, unless the
            // activity is gone or finishing. Any error in this delayed step is ignored.
            try {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    View txtViewResendOTP = parentView.findViewById(R.id.txtViewResendOTP);
                    txtViewResendOTP.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                    txtViewResendOTP.startAnimation(anim);
                    txtViewResendOTP.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The link hides on click. It comes back only when the resend succeeds
                            // and showEnterOtpView schedules it again.
                            v.setVisibility(View.GONE);
                            new SendOtpTask(getActivity(), currentSelectedContact, true).execute();
                        }
                    });
                }
            } catch (Throwable t) {}
        }, 10000L);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Blocks cancelling by the back button or an outside touch. The no-title feature is
        // requested here because it must be set before the window content is added.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * These listener callbacks have no role in this dialog and are left empty.
     */
    @Override
    public void onItemSelected(int itemIndex, int selectedCheckBoxId, int moduleId) {
    }

    @Override
    public void onDialogButtonClicked(boolean isPositiveBtn) {
    }

    @Override
    public void onPaymentRefunded(PartialPaymentData origPmtData, PartialPaymentData refundedData, String errorMsg) {
        // Any error here is logged rather than thrown, so a failure while delivering the result
        // leaves the dialog open.
        try {
            parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);

            if(refundedData != null) {

                Fragment fragment = getTargetFragment();
                Intent data = new Intent();
                data.putExtra("pmtDta4Refund", refundedData);
                // Calls the target's onActivityResult directly with REQUEST_CODE_SendOtp4Refund,
                // which is the code RefundDialogFragment checks for. The request code given to
                // showDialog is not used here.
                fragment.onActivityResult(AndroidAppConstants.REQUEST_CODE_SendOtp4Refund, Activity.RESULT_OK, data);

                AndroidAppUtil.hideKeyboard(getContext(), getDialog());
                // Allows state loss, so the dismiss does not throw if the activity has already
                // saved its state.
                dismissAllowingStateLoss();
            } else {
                new POSAlertDialog().showOkDialog(getActivity(),
                        (AppUtil.isBlank(errorMsg)) ? "Something went wrong. Please try again" : errorMsg);
            }
        } catch (Throwable t) {
            AppLoggingUtility.logError(getActivity(), t, "onPaymentRefunded");
        }
    }

    /**
     * Lists the candidate contacts with masked numbers, and each row's button sends the code to
     * its contact.
     */
    public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {

        ArrayList<ContactData> listContacts;

        public ContactListAdapter(ArrayList<ContactData> contacts) {
            this.listContacts = contacts;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the custom layout
            View contactView = inflater.inflate(R.layout.listview_sendotp, parent, false);

            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(contactView);
            return viewHolder;
        }

        // Shows the contact's tag and the masked mobile number
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            // Example: the tag Manager and a number ending 4567 show as "Manager:  (XXX)
            // XXX-4567". Without a tag, only the masked number shows.
            ContactData contactData = listContacts.get(viewHolder.getAdapterPosition());
            String commTag = "";
            if(AppUtil.isNotBlank(contactData.getCommunicationTag())) {
                commTag = contactData.getCommunicationTag() + ":  ";
            }

            String mobileNo = "(XXX) XXX-"+contactData.getMobileNo().substring(contactData.getMobileNo().length() - 4);

            viewHolder.tvLblContactInfo.setText( commTag + mobileNo);
        }

        // Return the total count of items
        @Override
        public int  getItemCount() {
            return listContacts.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvLblContactInfo;
            Button btnSendOtp2Contact;

            public ViewHolder(View itemView) {
                super(itemView);

                tvLblContactInfo = (TextView) itemView.findViewById(R.id.tvLblContactInfo);

                btnSendOtp2Contact = (Button) itemView.findViewById(R.id.btnSendOtp2Contact);
                btnSendOtp2Contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the contact up at click time from the holder's current position,
                        // then sends with a progress indicator.
                        ContactData contactData = listContacts.get(getAdapterPosition());
                        new SendOtpTask(getActivity(), contactData, true).execute();
                    }
                });
            }

        }
    }

    /**
     * Fetches the contacts allowed to receive the refund code, passing ACR to the mediator, and
     * drives the dialog from the result.
     */
    public class GetCommunicationList4OtpTask extends RestoCommonTask {

        ArrayList<ContactData> listContacts;
        String errorMsg;
        boolean result;

        public GetCommunicationList4OtpTask(Activity activity) {
            super(activity, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            parentView.findViewById(R.id.progressBarSR).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                UserMediator userMediator = new UserMediator(appContext);
                this.listContacts = userMediator.getContactList4SendOtp("ACR");
            }  catch (Throwable t) {
                // A failure leaves listContacts null, which onPostExecute treats like an empty
                // list, and the exception message becomes the alert text.
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, "GetCommList4RefundOtpTask");
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Skips all UI work if the activity is gone or finishing.
            if(actContext == null || actContext.isFinishing()) {
                return;
            }

            try {
                super.onPostExecute(aVoid);
                // No send is possible with an empty or missing list, so the user is shown why and
                // the dialog closes.
                if(listContacts != null && listContacts.size() > 0) {
                    renderUI(listContacts);
                } else {
                    new POSAlertDialog().showOkDialog(getActivity(),
                            (AppUtil.isBlank(errorMsg)) ? "Something went wrong. Please try again" : errorMsg);
                    parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);
                    dismiss();
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, "GetCommunicationList4OtpTask");
            }
        }
    }

    /**
     * Sends a refund code to one contact for the payment's intent id. On success it opens the
     * entry form; on failure it shows the error and leaves the current view in place.
     */
    public class SendOtpTask extends RestoCommonTask {

        String errorMsg;
        boolean result;
        ContactData contactData;

        public SendOtpTask(Activity activity, ContactData contactData, boolean showProgress) {
            super(activity, showProgress);
            this.contactData = contactData;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OrderMediator orderMediator = new OrderMediator(appContext);
                result = orderMediator.sendOtp4Refund(contactData.getMobileNo(), partialPaymentData.getPaymentIntentId());
            }  catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, "SendOtpTask");
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // The progress bar is hidden on both outcomes, which also ends the bar left
                // visible in the single-contact path.
                parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);
                if (result) {
                    showEnterOtpView(contactData);
                } else {
                    new POSAlertDialog().showOkDialog(getActivity(),
                            (AppUtil.isBlank(errorMsg)) ? "Something went wrong. Please try again" : errorMsg);
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, "SendOtpTask");
            }
        }
    }

    /**
     * Callback type the hosting activity may implement; when it does, onAttach keeps it in
     * otpAuthListener.
     */
    interface UserOtpAuthListener {
        void onUserAuthenticated(int userId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An activity that does not implement the interface raises ClassCastException, which
            // is caught here so the field is simply null.
            otpAuthListener = (UserOtpAuthListener)context;
        }catch (Throwable t) {
            otpAuthListener = null;
        }
    }

    @Override
    public void onApplyAdhocDiscount(float discountValue, String discountType) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String savePaymentOption) {

    }

    @Override
    public void onDateTimeSelected(long dateInMs) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }
}
