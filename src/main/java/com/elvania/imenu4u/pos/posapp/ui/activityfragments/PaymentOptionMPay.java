/*
 * Settles the current order by a mobile payment source that the cashier picks from a grid of
 * checkboxes. onCreate reads the amount argument, the current order and the currency type, and
 * onActivityCreated wires the Pay Now button and loads the sources from local key/value reference
 * data, preselecting the first one. The amount to pay is held by the hosting
 * CloseOrderActivityNew, which this fragment reads through casts. Pay Now checks the amount and
 * the selection, asks for confirmation, and on Yes builds a PartialPaymentData with settlement
 * "MP" and hands it to the activity with bill printing.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;

public class PaymentOptionMPay extends CommonFragment {

	protected int currentDialogAction;
	protected Button btnPayNow;
	protected View rootView;
	OrderData orderData;
	float totalAmountPaid;
	boolean isPosCarryoutOrder;
	String currencyType;
	/**
	 * Holds the value of the chosen source; it stays empty when no sources are loaded, so Pay Now
	 * then shows the selection prompt.
	 */
	String mPaySelectedOption="";


	/**
	 * Stores the amount in the argument bundle so that onCreate can read it back, including when
	 * the system recreates the fragment.
	 */
	public static PaymentOptionMPay getInstance(float totalAmountPaid) {
		PaymentOptionMPay myFragment = new PaymentOptionMPay();
		Bundle args = new Bundle();
		args.putFloat("totalAmountPaid", totalAmountPaid);
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on creation through getInstance, which puts this key into the arguments.
		totalAmountPaid = getArguments().getFloat("totalAmountPaid");
		orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
		currencyType = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pmtoption_mpay, container, false);

		View view = rootView.findViewById(R.id.paymentForm);
		// The listener is set on both the form and the root, so a touch on either one hides the
		// soft keyboard.
		view.setOnTouchListener(hideKeyboardTouchListener);
		rootView.setOnTouchListener(hideKeyboardTouchListener);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		btnPayNow = (Button) rootView.findViewById(R.id.btnPayNow);
		btnPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The amount is checked first and the selection second; each failed check shows a
				// dialog and returns without changing any state.
				if(getAmountToPay() <= 0){
					new POSAlertDialog().showOkDialog(getActivity(), "Please enter the amount to pay");
					return;
				}

				if(AppUtil.isBlankCheckNullStr(mPaySelectedOption)){
					new POSAlertDialog().showOkDialog(getActivity(), "Please select Mobile Payment options");
					return;
				}

				// Records which question is open, so that onDialogButtonClicked acts only on this
				// confirmation.
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
				// Passing this fragment as the listener routes the Yes or No answer to
				// onDialogButtonClicked.
				new POSAlertDialog(PaymentOptionMPay.this).showDialog(getActivity(), getResources().getString(R.string.msgProceed), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
			}
		});

		RecyclerView rvMPayOptions = (RecyclerView) rootView.findViewById(R.id.rvMPayOptions);
		// Uses two columns on phones and three on tablets.
		int spanCount = 2;
		if(AndroidAppUtil.isTablet(getActivity())){
			spanCount = 3;
		}

		rvMPayOptions.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));

		LocalKeyValueRefService localKeyValueRefService = new LocalKeyValueRefService(getActivity());
		ArrayList<KeyValueRefData> mPaySources = localKeyValueRefService.getMPaySources();
		// Marks the first source as selected, which matches the adapter's starting lastSelectedPos
		// of 0. Without this, the first row could never be chosen by a tap.
		if(mPaySources != null && mPaySources.size() > 0){
			mPaySources.get(0).setSelected(true);
			mPaySelectedOption = mPaySources.get(0).getValue();
		}

		MPayOptionsAdapter mPayOptionsAdapter = new MPayOptionsAdapter(mPaySources);
		rvMPayOptions.setAdapter(mPayOptionsAdapter);
	}

	private float getAmountToPay(){
		// The host must be CloseOrderActivityNew; any other activity makes the cast throw
		// ClassCastException.
		return ((CloseOrderActivityNew)getActivity()).getAmount2Pay();
	}

	private void setAmountToPay(float amountToPay){
		((CloseOrderActivityNew)getActivity()).setAmount2Pay(amountToPay);
	}

	/**
	 * Returns false so the touch is not consumed and the views keep their normal touch handling.
	 */
	View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AndroidAppUtil.hideKeyboard(getActivity());
			return false;
		}

	};

	private void proceedPayment(boolean isPrintBill){
		// Both the amount and the amount paid take the activity's current amount to pay. The tag
		// carries the selected source value, and the cheque, ID card and description fields are
		// set to single spaces.
		PartialPaymentData ppData = new PartialPaymentData();
		ppData.setOrderID(orderData.getOrderId());
		ppData.setOrdUID(orderData.getOrdUID());
		ppData.setPaymentSettlement("MP");
		ppData.setAmount(getAmountToPay());
		ppData.setAmountPaid(getAmountToPay());
		ppData.setTag(mPaySelectedOption);
		ppData.setCheque(" ");
		ppData.setIdentityCardNo(" ");
		ppData.setDiscription(" ");


		((CloseOrderActivityNew)getActivity()).doPaymentEntry(ppData, isPrintBill);
	}

	/**
	 * Keeps a single selection through the selected flag on each KeyValueRefData item, with
	 * lastSelectedPos tracking the checked row.
	 */
	public class MPayOptionsAdapter extends RecyclerView.Adapter<MPayOptionsAdapter.PaymentOptionViewHolder> {
		private ArrayList<KeyValueRefData> listMPayOptions;
		int lastSelectedPos = 0;

		public MPayOptionsAdapter(ArrayList<KeyValueRefData> listMPayOptions) {
			this.listMPayOptions = listMPayOptions;
		}

		@Override
		public PaymentOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_mpay_option, viewGroup, false);
			return new PaymentOptionViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(PaymentOptionViewHolder holder, int position) {
			// The checked state comes from the data flag, so recycled rows show the correct state
			// after notifyDataSetChanged.
			KeyValueRefData optionData = listMPayOptions.get(holder.getAdapterPosition());
			holder.cbMPayOption.setText(optionData.getName());
			holder.cbMPayOption.setChecked(optionData.isSelected());
		}

		@Override
		public int getItemCount() {
			return listMPayOptions != null ? listMPayOptions.size() : 0;
		}

		public class PaymentOptionViewHolder extends RecyclerView.ViewHolder {

			CheckBox cbMPayOption;

			public PaymentOptionViewHolder(final View itemView) {
				super(itemView);
				cbMPayOption = (CheckBox) itemView.findViewById(R.id.cbMPayOption);
				cbMPayOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Ignores clicks on rows that have no adapter position, for example rows
						// that are being removed.
						if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
						// single selection: the already selected option stays checked
						if(lastSelectedPos != getAdapterPosition()){

							// For example, with row 0 selected, a tap on row 2 sets row 2's flag,
							// clears row 0's flag, sets lastSelectedPos to 2, copies row 2's value
							// into mPaySelectedOption and redraws every row.
							listMPayOptions.get(getAdapterPosition()).setSelected(true);
							if(lastSelectedPos != -1){
								listMPayOptions.get(lastSelectedPos).setSelected(false);
							}
							lastSelectedPos = getAdapterPosition();
							mPaySelectedOption = listMPayOptions.get(getAdapterPosition()).getValue();
							notifyDataSetChanged();
						}else{
							((CheckBox)view).setChecked(true);
						}
					}
				});
			}

		}

	}

	@Override
	public void onDialogButtonClicked(boolean isYesButtonClicked) {
		// Only Yes to the proceed question starts the payment, with bill printing.
		if(isYesButtonClicked && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOrder){
			proceedPayment(true);
		}
	}

}
