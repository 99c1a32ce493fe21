/*
 * Collects and saves a customer's delivery address, either as a new address or as an edit of one
 * loaded by its uid, and can prefill the fields from a map pick passed in the arguments.
 * onActivityCreated reads the arguments. If a uid is present, GetDelAddressDataTask loads
 * addressData before renderUI runs; otherwise renderUI runs at once. saveAddress validates the
 * form and copies it into addressData, then DelAddrValidationTask checks it on the server. Only
 * when that check passes does DelAddressTask create or update the address. The new uid and
 * delivery charges are then reported through the host activity, which onAttach requires to
 * implement OnNewAddressCreated.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.google.android.gms.maps.model.LatLng;

public class NewDeliveryAddressFragment extends Fragment implements RestoCustomListener {

	View rootView;
	/**
	 * Shared by the UI and all three tasks; null means no existing address is being edited. It is
	 * set by the fetch task, created in saveAddress if still null, and replaced by the server's
	 * validated copy.
	 */
	DelAddressData addressData;
	int customerId;
	/**
	 * When true, the quit button finishes the activity instead of reporting the previous selection
	 * back through the callback.
	 */
	boolean delAddrNotFound;
	/**
	 * deliveryAddressLine holds the text of the checked radio button and is compared with
	 * "OFFICE". It stays null until the user changes the selection, because the listener does not
	 * report the state at registration.
	 */
	String delAddUID, lastSelectedDelAddUID, deliveryAddressLine;
	/**
	 * Passed back unchanged with lastSelectedDelAddUID when the user quits, so the host can
	 * restore its previous choice.
	 */
	float lastSelectDelCharges;
	String customerPhNoOnOrder;
	/**
	 * Filled from the arguments only when pickFromMap is set, and sent to the map picker so it can
	 * open at that point; otherwise it is null.
	 */
	LatLng latlng;
	protected int currentDialogAction = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_new_address, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		// Defaults to -1 when the caller passes no customer id; the value is copied into personId
		// on save.
		customerId = bundle.getInt("customerId", -1);
		delAddUID = bundle.getString("daUID");
		lastSelectedDelAddUID = bundle.getString("lastSelectedDelAddUID");
		lastSelectDelCharges = bundle.getFloat("lastSelectDelCharges", 0);
		customerPhNoOnOrder = bundle.getString("customerPhNo", "");
		delAddrNotFound = bundle.getBoolean("daddrNotFound");

		// A non-blank uid means edit mode. Rendering is deferred until the fetch completes, so
		// renderDelAdress4Edit has data to show.
		if(AppUtil.isNotBlank(delAddUID)) {
			new GetDelAddressDataTask(this.getActivity(), true, delAddUID).execute();
		} else {
			renderUI();
		}

	}

	public void renderUI() {

		TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setText(getResources().getString(R.string.lblAddNewDeliveryAddress));

		if(addressData != null) {
			txtViewHeaderTitle.setText(getResources().getText(R.string.lblUpdateDeliveryAddress));
			renderDelAdress4Edit();
		} else {
			txtViewHeaderTitle.setText(getResources().getText(R.string.lblAddNewDeliveryAddress));
			EditText editTxtPersonContactNo = (EditText) rootView.findViewById(R.id.editTxtPersonContactNo);
			// For a new address the contact number is prefilled with the phone number already on
			// the order, or left empty.
			editTxtPersonContactNo.setText(AppUtil.isNotBlank(customerPhNoOnOrder)?customerPhNoOnOrder:"");
		}

		final RadioGroup rgFilterOptions = (RadioGroup) rootView.findViewById(R.id.rgFilterOptions);
		// Switching to Office shows the company field and opens the keyboard on it. Home and Other
		// hide the field, so its text is ignored on save.
		rgFilterOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
			public void onCheckedChanged(RadioGroup mRgFilterOptions, int checkedId) {

				RadioButton rbSelectedOption = (RadioButton) rootView.findViewById(checkedId);
				deliveryAddressLine = rbSelectedOption.getText().toString();

				switch (checkedId) {
					case R.id.rbOffice:
						EditText editTxtAddressCompany = (EditText) rootView.findViewById(R.id.editTxtAddressCompany);
						editTxtAddressCompany.setVisibility(View.VISIBLE);
						editTxtAddressCompany.requestFocus();
						AndroidAppUtil.showKeyboardForEditText(getActivity(), editTxtAddressCompany);
						// saveAddress stores the company name in addressType when the title is
						// "OFFICE". That value is put back into the field when editing such an
						// address.
						if(addressData != null && "OFFICE".equalsIgnoreCase(NewDeliveryAddressFragment.this.addressData.getTitle())) {
							EditText description = (EditText) rootView.findViewById(R.id.editTxtAddressCompany);
							description.setText(NewDeliveryAddressFragment.this.addressData.getAddressType());
						}
					break;
					case R.id.rbHome:
						EditText tempEditTxtAddressCompany = (EditText) rootView.findViewById(R.id.editTxtAddressCompany);
						tempEditTxtAddressCompany.setVisibility(View.GONE);
					break;
					case R.id.rbOther:
						EditText editTxtAddressCompany2 = (EditText) rootView.findViewById(R.id.editTxtAddressCompany);
						editTxtAddressCompany2.setVisibility(View.GONE);
					break;
				}
			}
		});

		Button btnSaveAddress = (Button) rootView.findViewById(R.id.btnSaveAddress);
		btnSaveAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveAddress();
			}
		});

		Button btnSaveAddressMap = (Button) rootView.findViewById(R.id.btnSaveAddressMap);
		btnSaveAddressMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The result is started on the activity, so the picked address comes back to the
				// activity's onActivityResult rather than to this fragment.
				Intent intent = new Intent(getActivity(), PickAddressFrmMapActivity.class);
				intent.putExtra("latlng", latlng);
				getActivity().startActivityForResult(intent, AndroidAppConstants.ACTIVITY_RequestCode4PickAddress);
			}
		});

		View btnQuitPopup =  rootView.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideSoftKeyboard();
				if(delAddrNotFound) {
					getActivity().finish();
				} else {
					// Quitting reports the previously selected uid and charges, not a new address.
					callback.onNewAddressCreated(lastSelectedDelAddUID, lastSelectDelCharges);
				}
			}
		});

		Bundle bundle = getArguments();
		// This runs after the edit-mode prefill, so map values overwrite the loaded address line,
		// city, state and PIN. For example, a loaded city "A" with a map city "B" shows "B".
		boolean pickFromMap = bundle.getBoolean("pickFromMap");
		if(pickFromMap){
			renderDataFromMap();
		}

	}

	/**
	 * Blank map values are written as empty strings, clearing whatever the field held. The
	 * parcelled latlng is kept for the next map pick.
	 */
	public void renderDataFromMap(){

		Bundle bundle = getArguments();
		String addressState = bundle.getString("addressState");
		String addressPin = bundle.getString("addressPin");
		String addressCity = bundle.getString("addressCity");
		String addressLine = bundle.getString("addressLine");
		latlng = bundle.getParcelable("latlng");

		EditText editTxtAddressLine1 = (EditText) rootView.findViewById(R.id.editTxtAddressLine1);
		editTxtAddressLine1.setText(AndroidAppUtil.isBlank(addressLine)?"":addressLine);

		EditText editTxtAddressCity = (EditText) rootView.findViewById(R.id.editTxtAddressCity);
		editTxtAddressCity.setText(AndroidAppUtil.isBlank(addressCity)?"":addressCity);

		EditText editTxtAddressState = (EditText) rootView.findViewById(R.id.editTxtAddressState);
		editTxtAddressState.setText(AndroidAppUtil.isBlank(addressState)?"":addressState);

		EditText editTxtAddressPIN = (EditText) rootView.findViewById(R.id.editTxtAddressPIN);
		editTxtAddressPIN.setText(AndroidAppUtil.isBlank(addressPin)?"":addressPin);

	}

	@Override
	public void onItemSelected(int istTypeKey, int entityId, int position) {
	}

	/**
	 * A declined dialog closes the whole activity; a confirmed one does nothing here.
	 */
	@Override
	public void onDialogButtonClicked(boolean confirmed) {
		if(!confirmed) {
			getActivity().finish();
		}
	}

	@Override
	public void onPaymentTokenCreated(String paymentTokenOrMsg, String cardType){}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedDeliveryOption) {}

	@Override
	public void onDateTimeSelected(long selectedDate) {}

	@Override
	public void onApplyAdhocDiscount(float discountPercentage, String reasonForDiscount){}

	/**
	 * The window token comes from the focused view, so nothing is hidden when no view has focus.
	 */
	public void hideSoftKeyboard() {
		if(getActivity().getCurrentFocus()!=null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * The checks run in a fixed order, and each failure returns before addressData is touched.
	 * First the required fields, then the phone format, then the company name for an office
	 * address. Only then are values copied and server validation started.
	 */
	public void saveAddress() {
		hideSoftKeyboard();

		EditText editTxtAddressTitle = (EditText) rootView.findViewById(R.id.editTxtAddressTitle);
		String title = editTxtAddressTitle.getText().toString().trim();
		EditText editTxtDelInstructions = (EditText) rootView.findViewById(R.id.editTxtDelInstructions);
		String instructions = editTxtDelInstructions.getText().toString().trim();
		EditText editTxtAddressLine1 = (EditText) rootView.findViewById(R.id.editTxtAddressLine1);
		String addressLine1 = editTxtAddressLine1.getText().toString().trim();
		EditText editTxtAddressCity = (EditText) rootView.findViewById(R.id.editTxtAddressCity);
		String addressCity = editTxtAddressCity.getText().toString().trim();
		EditText editTxtAddressState = (EditText) rootView.findViewById(R.id.editTxtAddressState);
		String addressState = editTxtAddressState.getText().toString().trim();
		EditText editTxtAddressPIN = (EditText) rootView.findViewById(R.id.editTxtAddressPIN);
		String addressPin = editTxtAddressPIN.getText().toString().trim();
		EditText editTxtPersonContactNo = (EditText) rootView.findViewById(R.id.editTxtPersonContactNo);
		String personContactNo = editTxtPersonContactNo.getText().toString().trim();

		// Title and instructions are optional. The address line, city, state, PIN and contact
		// number must all be non-blank after trimming.
		if(AndroidAppUtil.isBlank(addressLine1) || AndroidAppUtil.isBlank(addressCity) || AndroidAppUtil.isBlank(addressState) || AndroidAppUtil.isBlank(addressPin)
				|| AndroidAppUtil.isBlank(personContactNo)) {
			POSAlertDialog alert = new POSAlertDialog();
			alert.showOkDialog(getActivity(), getResources().getString(R.string.requiredFieldValidationString), getString(R.string.lblAddNewDeliveryAddress) );
			return;
		}

		// Clears the error left by a previous attempt before the number is checked again.
		editTxtPersonContactNo.setError(null);
		// A non-blank return value is the error text shown on the field.
		String errMsg = AndroidAppUtil.validatePhoneNumber(personContactNo);
		if (!AndroidAppUtil.isBlank(errMsg)) {
			editTxtPersonContactNo.setError(errMsg);
			return;
		}

		EditText editTxtAddressCompany = (EditText) rootView.findViewById(R.id.editTxtAddressCompany);
		String addressCompany = editTxtAddressCompany.getText().toString().trim();

		// An office address needs a company name. The check uses the radio text, so it only
		// applies once the user has picked Office in this session.
		if("OFFICE".equalsIgnoreCase(deliveryAddressLine) && AppUtil.isBlank(addressCompany)){
			EditText mEditTxtPhoneNo = (EditText) rootView.findViewById(R.id.editTxtAddressCompany);
			mEditTxtPhoneNo.requestFocus();
			POSAlertDialog alert = new POSAlertDialog();
			alert.showOkDialog(getActivity(), getResources().getString(R.string.requiredFieldValidationString), getString(R.string.lblAddNewDeliveryAddress) );
			return;
		}

		// Reusing the loaded object keeps its daUID. DelAddrValidationTask then sees a non-blank
		// uid and updates the address instead of creating one.
		if(addressData == null) {
			addressData = new DelAddressData();
		}
		// The distance is reset before validation. DelAddrValidationTask captures this value as
		// oldDistance in its constructor.
		addressData.setDistanceToRestaurant(0.0);
		addressData.setAddressLine1(addressLine1);
		addressData.setAddressCity(addressCity);
		addressData.setAddressState(addressState);
		addressData.setAddressPin(addressPin);

		addressData.setPersonId(customerId);
		addressData.setTitle(title);
		addressData.setInstructions(instructions);
		addressData.setAddressLine2("");
		addressData.setAddressLine3("");
		// The stored number is the normalized form of the typed contact number, not the raw text.
		addressData.setPhone1(AndroidAppUtil.normalizePhoneNumber(personContactNo));
		addressData.setPhone2(AndroidAppUtil.normalizePhoneNumber(null));
		addressData.setOneTimeUse("N");
		addressData.setRestaurantId(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

		boolean isOfficeAddress = "OFFICE".equalsIgnoreCase(deliveryAddressLine);
		addressData.setAddressType(isOfficeAddress?addressCompany:"");
		// For an office address the title typed by the user (set above) is overwritten with
		// "OFFICE"; otherwise the typed title is kept.
		addressData.setTitle(isOfficeAddress?"OFFICE":title);

		// Saving happens only in DelAddrValidationTask.onPostExecute, after the server finds no
		// problem with the address.
		new DelAddrValidationTask(getActivity(), true).execute();
	}

	/**
	 * Requires addressData to be non-null; renderUI calls this only in that case. The company
	 * field is not filled here but when the Office option is checked.
	 */
	public void renderDelAdress4Edit() {
		EditText editTxtAddressTitle = (EditText) rootView.findViewById(R.id.editTxtAddressTitle);
		editTxtAddressTitle.setText(addressData.getTitle());
		EditText editTxtDelInstructions = (EditText) rootView.findViewById(R.id.editTxtDelInstructions);
		editTxtDelInstructions.setText(addressData.getInstructions());
		EditText editTxtAddressLine1 = (EditText) rootView.findViewById(R.id.editTxtAddressLine1);
		editTxtAddressLine1.setText(addressData.getAddressLine1());
		EditText editTxtAddressCity = (EditText) rootView.findViewById(R.id.editTxtAddressCity);
		editTxtAddressCity.setText(addressData.getAddressCity());
		EditText editTxtAddressState = (EditText) rootView.findViewById(R.id.editTxtAddressState);
		editTxtAddressState.setText(addressData.getAddressState());
		EditText editTxtAddressPIN = (EditText) rootView.findViewById(R.id.editTxtAddressPIN);
		editTxtAddressPIN.setText(addressData.getAddressPin());
		EditText editTxtPersonContactNo = (EditText) rootView.findViewById(R.id.editTxtPersonContactNo);
		editTxtPersonContactNo.setText(addressData.getPhone1());
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Failing the cast stops the attach with a ClassCastException, so callback is non-null
			// whenever the fragment is attached.
			callback = (OnNewAddressCreated) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement Listener");
		}
	}

	OnNewAddressCreated callback;

	/**
	 * Receives the uid of the saved or previously selected address together with its delivery
	 * charges.
	 */
	public interface OnNewAddressCreated {
		public void onNewAddressCreated(String newDelAddUID, float lastSelDelCharges);
	}

	/**
	 * Creates or updates the address held in addressData. createAddress only picks between the
	 * create and update messages; the mediator call is the same.
	 */
	public class DelAddressTask extends LocServiceCommonTask {
		boolean result, createAddress;
		public DelAddressTask(Activity actContext, boolean isProgressBar, boolean createAddress) {
			super(actContext, isProgressBar);
			this.createAddress = createAddress;
		}

		protected Void doInBackground(Void... aurl) {
			try {
				OrderMediator orderMediator = new OrderMediator(actContext);
				// A blank uid from the mediator counts as failure, the same as an exception.
				String delAddrUID = orderMediator.createOrUpdateDeliveryAddress(addressData);
				if(AndroidAppUtil.isNotBlank(delAddrUID)) {
					result = true;
					// The uid is stored on addressData so onPostExecute can pass it to the
					// callback.
					addressData.setDaUID(delAddrUID);
				} else {
					result = false;
				}
			} catch (ApplicationException e) {
				// result stays false, so onPostExecute shows this message instead of the generic
				// failure text.
				errorMsg = e.getMessage();
			}
			return null;
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// Skips the toast, callback and dialog when the fragment is no longer attached to an
			// activity.
			if(getActivity() == null) return;
			if(result) {
				AndroidToastUtil.showToast(getActivity(), createAddress ? "Delivery addresses created successfully" :"Delivery addresses updated successfully");
				// The charges come from the validated copy that DelAddrValidationTask put into
				// addressData.
				callback.onNewAddressCreated(addressData.getDaUID(), addressData.getDelCharges());
			} else {
				String errorMessage = (!AndroidAppUtil.isBlank(errorMsg))?errorMsg:(createAddress ? "Delivery addresses could not be created." : "Delivery addresses could not be updated.");
				POSAlertDialog alert = new POSAlertDialog();
				alert.showOkDialog(getActivity(), errorMessage, getString(R.string.lblAddNewDeliveryAddress) );
			}
		}
	}

	/**
	 * Runs the server check on addressData and chains to DelAddressTask only when the check
	 * passes. Its constructor reads addressData, which saveAddress always sets before starting it.
	 */
	public class DelAddrValidationTask extends LocServiceCommonTask {
		String validationError = null;
		double oldDistance = 0.0;
		public DelAddrValidationTask(Activity actContext, boolean isProgressBar) {
			super(actContext, isProgressBar);
			oldDistance = addressData.getDistanceToRestaurant();
		}

		protected Void doInBackground(Void... aurl) {
			try {
				OrderMediator orderMediator = new OrderMediator(appContext);
				String odUID = RestoAppCache.getAppState(appContext).getCurrentInprogressOdUID();
				DelAddressData validatedDelAddrData = orderMediator.validateDeliveryAddress(addressData, odUID);
				// A non-null reply replaces addressData, carrying server-derived values such as
				// charges into the save. A null reply keeps the local data and counts as no
				// validation error.
				addressData = (validatedDelAddrData != null)?validatedDelAddrData:addressData;
				validationError = (validatedDelAddrData != null)?validatedDelAddrData.getValidationErrorMsg():null;
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}


		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if(getActivity() == null) return;
			// An exception message blocks the save and is shown instead of the validation result.
			if(AppUtil.isNotBlank(errorMsg)) {
				POSAlertDialog alert = new POSAlertDialog();
				alert.showOkDialog(actContext, errorMsg);
			} else {
				if(!AndroidAppUtil.isBlank(validationError)) {
					// Resets the dialog action before showing the validation message; no save
					// follows.
					currentDialogAction = 0;
					POSAlertDialog alert = new POSAlertDialog();
					alert.showOkDialog(getActivity(), validationError);
				} else {
					// A blank daUID selects create, otherwise update. For example, an address
					// loaded with uid "X" gives createAddress false and the "updated" toast.
					DelAddressTask saveAddressTask = new DelAddressTask(getActivity(), true, AndroidAppUtil.isBlank(addressData.getDaUID()) );
					saveAddressTask.execute();
				}

			}
		}
	}

	/**
	 * Loads the address given by delAddUID into addressData, then renders the form in edit mode,
	 * or shows an error if nothing came back.
	 */
	public class GetDelAddressDataTask extends LocServiceCommonTask {
		boolean result;
		String delAddrUID;
		public GetDelAddressDataTask(Activity actContext, boolean isProgressBar, String paramAddrId) {
			super(actContext, isProgressBar);
			this.delAddrUID = paramAddrId;
		}

		protected Void doInBackground(Void... aurl) {
			try {
				OrderMediator orderMediator = new OrderMediator(appContext);
				// Overwrites addressData directly. A null reply or an exception leaves it null,
				// which onPostExecute treats as failure.
				addressData = orderMediator.getDeliveryAddressData(delAddrUID);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// Same detach guard as the other two tasks. renderUI() reads rootView and
			// resources, so the result is dropped if the fragment has left its activity.
			if(getActivity() == null) return;
			if(addressData != null) {
				renderUI();
			} else {
				// Prefers the mediator's exception message over the fixed fallback text.
				String errorMessage = AppUtil.isNotBlank(errorMsg)?errorMsg:"Delivery addresses couldn't get for update. Please try again";
				POSAlertDialog alert = new POSAlertDialog();
				alert.showOkDialog(actContext, errorMessage );
			}
		}
	}
}
