/*
 * Shows a dialog that the user cannot cancel, which puts an action behind a one-time password.
 * Once the activity exists, GetCommunicationList4OtpTask loads the contacts for the given
 * communication type. With one contact the OTP is sent at once; with several, a list lets the user
 * pick one. SendOtpTask stores the server reply in otpResponse and then switches to the entry
 * view. A correct, unexpired code records the authentication time and a device audit entry, then
 * reports success to the target fragment or, when there is none, to a host activity implementing
 * UserOtpAuthListener. Cancel, and onDestroy while that listener is still set, report a
 * cancellation instead.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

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
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.ContactData;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

import java.util.ArrayList;
import java.util.Date;

public class SalesReportAuthDialogFragment extends DialogFragment implements RestoCustomListener{
	
	/**
	 * Reply from sendOtp4Contact. Index 0 holds the code compared with the user's entry, and index
	 * 1 the value passed with the current millisecond time to the expiry check. It is null after a
	 * failed send.
	 */
	String[] otpResponse;
	View parentView;
	ContactData currentSelectedContact;
	/**
	 * Host activity when it implements UserOtpAuthListener, set in onAttach. It is nulled after
	 * reporting so onDestroy does not report the outcome again.
	 */
	UserOtpAuthListener otpAuthListener;
	String communicationType;

	/**
	 * Stores the arguments and sets the caller as target fragment, so the result comes back
	 * through its onActivityResult with requestCode. Then shows the dialog under a fixed tag. The
	 * dates and the manualSaleReport flag are never read here; they only travel back to the target
	 * in the result intent.
	 */
	public static void showDialog(FragmentActivity parentAct, String startDateStr, String endDateStr, boolean manualSaleReport,  Fragment targetFragment, int requestCode, String communicationType) {
		SalesReportAuthDialogFragment diag = new SalesReportAuthDialogFragment(); 
		Bundle bundle = new Bundle();
		bundle.putString("fromDate", startDateStr);
		bundle.putString("toDate", endDateStr);
		bundle.putBoolean("manualSaleReport", manualSaleReport);
		bundle.putString("communicationType", communicationType);
		diag.setArguments(bundle);
		diag.setTargetFragment(targetFragment, requestCode);
		diag.show(parentAct.getSupportFragmentManager(), "SalesReportAuthDialogFragment");
	}

	/**
	 * Variant without report dates; the result intent then carries just communicationType.
	 */
	public static void showDialog(FragmentActivity parentAct, Fragment targetFragment, int requestCode, String communicationType) {
		SalesReportAuthDialogFragment diag = new SalesReportAuthDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("communicationType", communicationType);
		diag.setArguments(bundle);
		diag.setTargetFragment(targetFragment, requestCode);
		diag.show(parentAct.getSupportFragmentManager(), "SalesReportAuthDialogFragment");
	}

	/*receive the arguments*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, communicationType stays null and is passed as such to the contact
		// lookup.
		if(getArguments() != null) {
			communicationType = getArguments().getString("communicationType", "");
		}
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// Kept in parentView because every later step, including the background tasks' callbacks,
		// looks up widgets through it.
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
		// Started here rather than in onCreate because the task's onPreExecute already touches
		// parentView, which exists only after onCreateView.
		GetCommunicationList4OtpTask listTask = new GetCommunicationList4OtpTask(getActivity());
		listTask.execute();
	}
	
	private void renderUI(ArrayList<ContactData> listContacts) {
		((TextView)parentView.findViewById(R.id.txtViewHeaderTitle)).setText("Please authenticate using OTP before proceeding next...");

		// With exactly one contact, the OTP goes out without asking and without the task's own
		// progress bar. progressBarSR stays visible until SendOtpTask finishes. The caller only
		// passes a non-empty list.
		if(listContacts.size() == 1) { //send automatically
			(new SendOtpTask(getActivity(), listContacts.get(0), false)).execute();
		} else{
			parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);
			RecyclerView recyclerView = parentView.findViewById(R.id.rvMobNos4Otp);
			recyclerView.setHasFixedSize(true);
	        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),  RecyclerView.VERTICAL, false));
	        ContactListAdapter adapter = new ContactListAdapter(listContacts);
	        recyclerView.setAdapter(adapter);
		}
		
		// Besides success, Cancel is the only way out for the user, since the dialog ignores back
		// presses and outside touches. Clearing the listener keeps onDestroy from reporting the
		// cancellation a second time.
		View closeBtn = parentView.findViewById(R.id.btnCancel);
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
				if(otpAuthListener != null) {
					otpAuthListener.onUserAuthenticationCanceled(getTargetRequestCode());
					otpAuthListener = null;
				}
			}
		});
	}

	private void showEnterOtpView(ContactData currentContactData) {
		this.currentSelectedContact = currentContactData;
		parentView.findViewById(R.id.layoutEnterOtp).setVisibility(View.VISIBLE);
		parentView.findViewById(R.id.rvMobNos4Otp).setVisibility(View.GONE);
		parentView.findViewById(R.id.btnAuthenticateOtp).setVisibility(View.VISIBLE);

		TextView tvLblOtp = parentView.findViewById(R.id.tvLblOtp);
		String mobileNo = currentContactData.getMobileNo();
		// Masks all but the last four characters, e.g. a number ending 4567 shows as (XXX)
		// XXX-4567. The number needs at least four characters.
		String info = "OTP sent to (XXX) XXX-"+mobileNo.substring(mobileNo.length()-4);
		tvLblOtp.setText(info);

		parentView.findViewById(R.id.btnAuthenticateOtp).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				EditText etOTP = parentView.findViewById(R.id.etOTP);
				String enteredOtp = etOTP.getText().toString();
				if(AppUtil.isBlankCheckNullStr(enteredOtp)){
					new POSAlertDialog().showOkDialog(getActivity(), "Please enter OTP");
				} else{

					// Example: for an OTP sent 11 minutes ago, timeDiff is 11, above the limit of
					// 10, so the user must resend. At exactly 10 minutes the code is still
					// accepted.
					long curTime = (new Date()).getTime();
					double timeDiff = AndroidAppUtil.getTimeDifferenceInMin(curTime, AppUtil.getLongValAtIndex(otpResponse,1));
					int otpExpiredInXMin = 10;
					if(timeDiff > otpExpiredInXMin){
						String msg = "OTP is expired. Please click resend option.";
						new POSAlertDialog().showOkDialog(getActivity(), msg);
						return;
					}

					// The comparison ignores case, so letters in a code match in either case.
					if(enteredOtp.equalsIgnoreCase(AppUtil.getValAtIndex(otpResponse,0))){
						LocalUserService service = new LocalUserService(getActivity());
						// Records the success time through LocalUserService before any navigation
						// or result reporting.
						service.setLastAuthenticationTime4SaleReport(new Date().getTime());
						AndroidAppUtil.hideKeyboard(getActivity(), getDialog());

						String auditEntry = "Sales Report";
						Fragment targetFragment = getTargetFragment();

						// The request code picks the audit label, and two codes also act here: the
						// PIN code opens the lock screen in set mode, and 1056 turns on the owner
						// access flag. Any other code keeps the Sales Report label.
						if (getTargetRequestCode() == AndroidAppConstants.REQUEST_CODE_WebAdminAuthentication) {
							auditEntry = "Web Admin login using POS";
						} else if (getTargetRequestCode() == AndroidAppConstants.REQUEST_CODE_VoucherReportOtpAuth) {
							auditEntry = "Voucher Report";
						}
						else if (getTargetRequestCode() == AndroidAppConstants.REQUEST_CODE_SetPosPin) {
							auditEntry = "SetPosPin";
							NavigationUtil.navigate2LockScreenViewActivity(getActivity(), "set");
						}
						else if (getTargetRequestCode() == 1056) {
							auditEntry = "SetOwnerAccessEnabledStatus";
							new LocalAppService(getContext()).updateOwnerAccessEnabledStatus(true);
						}
						LocalDeviceAuditService deviceAuditService = new LocalDeviceAuditService(getActivity());
						String mobileNo = currentSelectedContact.getMobileNo();
						// The audit text joins the contact's communication tag, the masked number
						// and the label chosen above.
						String deviceAuditAction = currentSelectedContact.getCommunicationTag() + ": (XXX) XXX-"+mobileNo.substring(mobileNo.length()-4) + " OTP authenticated for " + auditEntry;

						deviceAuditService.createDeviceAuditEntry(deviceAuditAction, "M", "P");
						// A target fragment takes precedence, and the listener is used only when
						// none is set. The result intent copies all original arguments back.
						if(targetFragment != null) {
							Intent intent = new Intent();
							intent.putExtras(getArguments());
							targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
						} else if(otpAuthListener != null) {
							otpAuthListener.onUserAuthenticated(getTargetRequestCode());
							otpAuthListener = null;
						}
						dismiss();
					} else {
						new POSAlertDialog().showOkDialog(getActivity(), "OTP doesn't match. Please enter valid OTP");
					}
				}
			}
		});

		// The resend link appears 10 seconds after the entry view is shown. Tapping it hides the
		// link and sends a fresh OTP, which replaces otpResponse and restarts the expiry clock.
		// That task calls this method again, so the link reappears after another 10 seconds. The
		// activity check and the catch keep a late callback from touching a closed screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try
				{
					if(getActivity() != null && !getActivity().isFinishing()) {
						View btn = parentView.findViewById(R.id.txtViewResendOTP);
						btn.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
						btn.startAnimation(anim);
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btn.setVisibility(View.GONE);
								new SendOtpTask(getActivity(), currentSelectedContact, true).execute();
							}
						});
					}
				} catch (Throwable t){}
			}
		}, 10*1000);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Outside touches and back presses are both off, so the dialog closes only through Cancel,
		// a successful check or a failed contact lookup.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The title feature must be requested before the dialog gets its content, which
		// DialogFragment sets after this method returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
    
	/**
	 * Loads on a background thread the contacts that can receive an OTP for communicationType, and
	 * hands them to renderUI. An exception leaves listContacts null and keeps its message for the
	 * alert.
	 */
	public class GetCommunicationList4OtpTask extends RestoCommonTask{
		
		boolean result;
		String errorMsg;
		ArrayList<ContactData> listContacts;
		
		public GetCommunicationList4OtpTask(Activity actContext){
			super(actContext, false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			parentView.findViewById(R.id.progressBarSR).setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try{
				UserMediator cmMediator = new UserMediator(appContext);
				listContacts = cmMediator.getContactList4SendOtp(communicationType);
			}catch(Throwable th){
				errorMsg = th.getMessage();
				AppLoggingUtility.logError(appContext, th, "GetCommunicationList4OtpTask");
				result = false;
			}			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) {
			// Skips all UI work when the activity went away while the lookup ran.
			if(actContext == null || actContext.isFinishing()){
				return;
			}
			
			try{
				super.onPostExecute(param);
				if(listContacts != null && listContacts.size() > 0){
					renderUI(listContacts);
				} else{
					// An empty or failed lookup shows the exception message, or a generic one when
					// there is none. It then closes the dialog, since there is nobody to send a
					// code to.
					errorMsg = AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again" : errorMsg;
					new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
					parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);
					dismiss();
				}
			} catch(Throwable th){
				AppLoggingUtility.logError(appContext, th, "GetCommunicationList4OtpTask");
			}
		}
	}
	
	/**
	 * Sends an OTP to one contact in the background and writes the reply into the fragment's
	 * otpResponse, which the entry check reads. showProgressBar is false only for the automatic
	 * single-contact send.
	 */
	public class SendOtpTask extends RestoCommonTask{
		
		boolean result;
		String errorMsg;
		ContactData contactData;
		
		public SendOtpTask(Activity actContext, ContactData contactData, boolean showProgressBar){
			super(actContext, showProgressBar);
			this.contactData = contactData;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try{
				UserMediator cmMediator = new UserMediator(appContext);
				otpResponse = cmMediator.sendOtp4Contact(contactData);
			}catch(Throwable th){
				errorMsg = th.getMessage();
				AppLoggingUtility.logError(appContext, th, "SendOtpTask");
				result = false;
				// Clearing the reply makes onPostExecute take the error branch even on a resend,
				// when an earlier reply is still stored.
				otpResponse = null;
			}			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void param) {
			try{
				super.onPostExecute(param);
				
				parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);

				if(otpResponse != null) { //OTP sent to user, display a view to take OTP(Auth part)
					showEnterOtpView(contactData);
				} else{
					// On failure the dialog stays open, so the user can pick another contact or
					// resend.
					errorMsg = AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again" : errorMsg;
					new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
				}
			} catch(Throwable th){
				AppLoggingUtility.logError(appContext, th, "SendOtpTask");
			}
		}
	}
	
	/**
	 * Lists the candidate contacts with masked numbers; each row's button sends the OTP to that
	 * row's contact.
	 */
	public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {

		ArrayList<ContactData> listContacts;

		public ContactListAdapter(ArrayList<ContactData> listContacts) {
			this.listContacts = listContacts;
		}

		public class ViewHolder extends RecyclerView.ViewHolder{
			TextView tvLblContactInfo;
			Button btnSendOtp2Contact;
			
			public ViewHolder(View view) {
				super(view);
				tvLblContactInfo = (TextView)view.findViewById(R.id.tvLblContactInfo);
				btnSendOtp2Contact = (Button)view.findViewById(R.id.btnSendOtp2Contact);
				btnSendOtp2Contact.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						(new SendOtpTask(getActivity(), listContacts.get(getAdapterPosition()), true)).execute();
					}
				});
			}
		}

	    @Override
	    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
	        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_sendotp, viewGroup, false);
	        return new ViewHolder(v);
	    }
	    
	    @Override
	    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
	    	ContactData contactData = listContacts.get(viewHolder.getAdapterPosition());
			// The tag and a separator are prefixed only when the tag is non-blank. The number is
			// masked the same way as in the entry view.
			String info = AppUtil.isNotBlank(contactData.getCommunicationTag()) ? contactData.getCommunicationTag() + ":  " : "";
			info = info+"(XXX) XXX-"+contactData.getMobileNo().substring(contactData.getMobileNo().length()-4);
			viewHolder.tvLblContactInfo.setText(info);
	    }

	    @Override
	    public int getItemCount() {
	        return listContacts.size();
	    }
	}


	/**
	 * Host activities implement this to learn the outcome. Cancellation has an empty default, so
	 * implementers may ignore it.
	 */
	public interface UserOtpAuthListener{
		void onUserAuthenticated(int requestCode);
		default void onUserAuthenticationCanceled(int requestCode){}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try{
			// A host that does not implement the interface makes the cast throw. The listener then
			// stays null and results go only to the target fragment.
			otpAuthListener = (UserOtpAuthListener) context;
		} catch(Throwable t){otpAuthListener = null;}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reports a cancellation whenever the listener is still set. The cancel path, and success
		// reported through the listener, have already nulled it.
		if(otpAuthListener != null){
			otpAuthListener.onUserAuthenticationCanceled(getTargetRequestCode());
		}
	}

	/**
	 * The RestoCustomListener callbacks from here on are not used by this dialog and do nothing.
	 */
	@Override
	public void onItemSelected(int groupID, int itemID, int sequence) {}

	@Override
	public void onDialogButtonClicked(boolean isOkClicked) {}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String cardType) {}

	@Override
	public void onDateTimeSelected(long dateTime) {}

	@Override
	public void onApplyAdhocDiscount(float adhocDiscPercentage, String discountReason) {

	}
}
