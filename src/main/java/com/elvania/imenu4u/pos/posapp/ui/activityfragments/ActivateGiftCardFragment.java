package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elvania.common.codevalues.service.CodeValueConstants;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.GifCardActivationData;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardSaleData;
import com.elvania.imenu4u.pos.posapp.mediators.GiftCardMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

/**
 * Sells a gift card at the counter: the card's code is checked, then the card is activated with
 * the amount paid (the card's own value when none is entered), the payment mode, the buyer's name
 * and a comment. A card the server reports as already sold can be reset after a prompt and then
 * activated again. Once activated, its balance is shown (GiftCardFragment's detail screen).
 */
public class ActivateGiftCardFragment extends CommonFragment {

	/**
	 * Marks the reset prompt in currentDialogAction, so the OK button starts a reset only for that
	 * prompt.
	 */
	private static final int DIALOG_ACTION_RESET_GIFT_CARD = 31;

	public static ActivateGiftCardFragment getInstance() {
		return new ActivateGiftCardFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_activate_giftcard, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView.findViewById(R.id.btnActivateGiftCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText etGiftCardCode = rootView.findViewById(R.id.etGiftCardCode);
				etGiftCardCode.setError(null);
				// A blank code stops here with the error on the field, before any server call.
				if (AppUtil.isBlank(etGiftCardCode.getText().toString().trim())) {
					POSAndroidAppUtil.setValidationError(etGiftCardCode, "Please Enter the Gift card number");
					return;
				}
				AndroidAppUtil.hideKeyboard(getActivity());
				new ActivateGiftCardTask(getActivity(), getActivationData()).execute();
			}
		});
	}

	private GifCardActivationData getActivationData() {
		GifCardActivationData data = new GifCardActivationData();
		data.setUniqeCode(((EditText) rootView.findViewById(R.id.etGiftCardCode)).getText().toString().trim());
		data.setCustomAmount(AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.etGcAmount)).getText().toString().trim()));
		// Any choice other than the card button, including none checked, is taken as cash.
		data.setPmtMode(((RadioGroup) rootView.findViewById(R.id.rgGcPmtMode)).getCheckedRadioButtonId() == R.id.rbGcPmtCard
				? CodeValueConstants.PMT_SETTLEMENT_TYPE_ExternalCardSwipe : CodeValueConstants.PMT_SETTLEMENT_TYPE_Cash);
		data.setCustName(((EditText) rootView.findViewById(R.id.etGcBuyerName)).getText().toString().trim());
		data.setComments(((EditText) rootView.findViewById(R.id.etGcComments)).getText().toString().trim());
		data.setExtraInfo("");
		return data;
	}

	@Override
	public void onDialogButtonClicked(boolean okClicked) {
		if (okClicked && currentDialogAction == DIALOG_ACTION_RESET_GIFT_CARD) {
			// The fields are read again when OK is pressed; the reset task then runs the
			// activation again.
			new ResetGiftCardTask(getActivity(), getActivationData()).execute();
		}
		// Cleared after either button so a later dialog of this fragment is not taken for the
		// reset prompt.
		currentDialogAction = 0;
	}

	/**
	 * Checks the code, activates the card and reads its balance back. A code the server refuses
	 * is shown with the server's message; when the server allows a reset, the user is asked first.
	 */
	public class ActivateGiftCardTask extends RestoCommonTask {
		GifCardActivationData data;
		String errorMsg;
		boolean showResetAlert;
		boolean result;
		float availableCredit;
		GiftCardSaleData giftCardSaleData;
		int gcRestaurantId;

		public ActivateGiftCardTask(Activity activity, GifCardActivationData data) {
			super(activity, true);
			this.data = data;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				GiftCardMediator mediator = new GiftCardMediator(appContext);
				// Slots: 0 the validation message (blank when the card may be sold), 1 "Y" when
				// the card may be reset.
				String[] validation = mediator.validateGiftcard4Activation(data.getUniqeCode());
				// A non-blank message means the server refused the code; activation is never tried
				// then.
				if (AppUtil.isNotBlank(AppUtil.getValAtIndex(validation, 0))) {
					errorMsg = AppUtil.getValAtIndex(validation, 0);
					// Slot 1 is read only on a refusal; any value but "Y" (case ignored) shows a
					// plain message.
					showResetAlert = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(validation, 1));
					return null;
				}
				result = mediator.activateGiftCard_sync(data);
				if (result) {
					// Result slots: 0 the balance, 1 the sale data joined by "~" (blank leaves
					// giftCardSaleData null), 2 the card's restaurant id.
					String[] resultData = mediator.getGiftCardDetails_sync(data.getUniqeCode());
					availableCredit = AppUtil.getFloatValAtIndex(resultData, 0);
					if (AppUtil.isNotBlank(AppUtil.getValAtIndex(resultData, 1))) {
						giftCardSaleData = mediator.getGiftCardSaleData(AppUtil.getValAtIndex(resultData, 1).split("~"));
					}
					gcRestaurantId = AppUtil.getIntValAtIndex(resultData, 2);
				}
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// The task can finish after the fragment is gone; no view or dialog work is done then.
			if (isFragmentDestroyed()) {
				return;
			}
			// The parent fragment must be a GiftCardFragment, or the cast throws.
			if (result) {
				((GiftCardFragment) getParentFragment()).loadCheckGiftCardBalanceFragment(data.getUniqeCode(), availableCredit, giftCardSaleData, gcRestaurantId);
			} else if (showResetAlert) {
				// Set before the prompt is shown so onDialogButtonClicked can match it.
				currentDialogAction = DIALOG_ACTION_RESET_GIFT_CARD;
				new POSAlertDialog(ActivateGiftCardFragment.this).showDialog(getActivity(), errorMsg, getString(R.string.lblOk), getString(R.string.lblCancel));
			} else {
				// Refusals without a reset and exceptions land here; a blank message gets the
				// generic text.
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again." : errorMsg);
			}
		}
	}

	/** Resets a card already sold, then activates it again with the entered details. */
	public class ResetGiftCardTask extends RestoCommonTask {
		GifCardActivationData data;
		String errorMsg;
		boolean result;

		public ResetGiftCardTask(Activity activity, GifCardActivationData data) {
			super(activity, true);
			this.data = data;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new GiftCardMediator(appContext).resetGiftCard(data.getUniqeCode());
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			if (isFragmentDestroyed()) {
				return;
			}
			if (result) {
				// The activation task checks the code again, so a second refusal is shown as
				// before.
				new ActivateGiftCardTask(getActivity(), data).execute();
			} else {
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again." : errorMsg);
			}
		}
	}
}
