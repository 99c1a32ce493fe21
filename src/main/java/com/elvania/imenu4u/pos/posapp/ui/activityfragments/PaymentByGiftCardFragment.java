/*
 * Lets the cashier pay part of the current order from gift card or customer credit balances.
 * GetAvailableCreditTask loads credit entries for the customer or an entered card code and merges
 * them into one row per group. The list adapter reports ticks and amount edits back through
 * onCreditSelected and editAppliedCredit, which keep mapCreditApplied and its sum appliedCredit
 * within totalBill. The Use Credit button asks for confirmation, and a positive answer makes
 * proceedPayment build a "GC" PartialPaymentData and hand it to the host CloseOrderActivityNew.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AvailalbeCreditResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CreditData;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.mediators.GiftCardMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.ApplyCreditListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.adapters.GiftCardPmtListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ChangeAppliedCreditDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PaymentByGiftCardFragment extends Fragment implements ApplyCreditListAdapter.OnCreditSelectionListener, RestoCustomListener,
		GiftCardPmtListAdapter.OnCreditSelectionListener {
	
	/**
	 * Holds the grouped credit rows; once credits load, its adapter is a GiftCardPmtListAdapter,
	 * which editAppliedCredit relies on when it casts.
	 */
	RecyclerView listviewAvailableCredits;
	View rootView;
	int customerId;
	/**
	 * Sum of usedCredit over mapCreditApplied, rebuilt by recalculateAppliedCredit after each
	 * change; this is the amount sent as payment.
	 */
	float appliedCredit = 0;
	float totalBill = 0;
	boolean isLoggedInUser = false;
	/**
	 * When true, onPostExecute also reports the outcome of attaching the gift card.
	 */
	boolean attachGiftCard = false;
	/**
	 * Records which confirmation the shared POSAlertDialog callback is answering, so
	 * onDialogButtonClicked can route the button press.
	 */
	int currentDialogAction = 0;
	/**
	 * Card code with spaces removed; null until Proceed is pressed, so the first lookup passes
	 * only the customer id.
	 */
	String gcCode;
	/**
	 * Raw credit entries from the last lookup, keyed by group id; rows are built from it and
	 * proceedPayment passes it along with the selection.
	 */
	Map<Integer, ArrayList<CreditData>> availableCreditMap;
	/**
	 * Applied grouped credits keyed by group id (their creditObjectId), created lazily on first
	 * tick or on restoring earlier values.
	 */
	Map<Integer, CreditData> mapCreditApplied;
	Button btnUseCredit;
	PartialPaymentData partialPaymentData;
	/**
	 * Earlier applied credits as "##"-separated "creditId~amount" pairs, parsed in onPostExecute
	 * when the creditUsed argument is set.
	 */
	String usedCreditMap;

	int themeColor, headerTxtColor;
	
	/**
	 * Packs the inputs into the arguments Bundle so they survive fragment re-creation; creditUsed
	 * is read back from the arguments later, not copied to a field.
	 */
	public static PaymentByGiftCardFragment getInstance(int customerId, float totalBill, boolean creditUsed, String usedCreditMap){
		PaymentByGiftCardFragment f = new PaymentByGiftCardFragment();
		Bundle args = new Bundle();
		args.putInt("customerId", customerId);
		args.putFloat("totalBill", totalBill);
		args.putBoolean("creditUsed", creditUsed);
		args.putString("usedCreditMap", usedCreditMap);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		// Assumes the fragment was built by getInstance, since getArguments is used without a null
		// check.
		this.totalBill = args.getFloat("totalBill");
		this.customerId = args.getInt("customerId");
		this.usedCreditMap = args.getString("usedCreditMap");
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_gc_payment, null);
		listviewAvailableCredits = (RecyclerView) rootView.findViewById(R.id.listviewAvailableCredits);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A lookup runs at once only for a known customer; otherwise the list stays empty until a
		// card code is entered and Proceed pressed.
		if (customerId > 0)
			new GetAvailableCreditTask(getActivity()).execute();
		
		themeColor = getResources().getColor(R.color.appThemeColor);
		headerTxtColor= getResources().getColor(R.color.appHeaderTextColor);
		
		isLoggedInUser = (AndroidAppUtil.getDeviceActivatedStatus(getActivity()) == 1);
		
		btnUseCredit = (Button)rootView.findViewById(R.id.btnUseCredit);
		btnUseCredit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// currentDialogAction is set before the dialog opens, so a positive answer reaches
				// proceedPayment with the confirmed appliedCredit.
				if (mapCreditApplied != null && mapCreditApplied.size() > 0) {
					currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PartialPayment;
					new POSAlertDialog(PaymentByGiftCardFragment.this).showDialog(getActivity(), null, "Pay " + AppUtil.formatWithCurrency(appliedCredit, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()), getResources().getString(R.string.lblCancel));						
				} else {
					new POSAlertDialog().showOkDialog(getActivity(), "Please select credit amount.");	
				}
			}
		});
		
		
		rootView.findViewById(R.id.btnScanQRCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				EditText txtbox = (EditText)rootView.findViewById(R.id.editTxtGCCode);
				AndroidAppUtil.hideEditTextKeyboard(getActivity(), txtbox);
				// The scanner only fills the code box via onActivityResult; the cashier still
				// presses Proceed to run the lookup.
				Intent i = new Intent(getActivity(), QRCodeScannerActivity.class);
				i.setAction("getcode");
				startActivityForResult(i, AndroidAppConstants.ACTIVITY_RequestCode4GiftCard);
			}
		});

		rootView.findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				EditText txtbox = (EditText)rootView.findViewById(R.id.editTxtGCCode);
				String code = txtbox.getText().toString();
				if (AndroidAppUtil.isBlank(code)) {
					new POSAlertDialog().showOkDialog(getActivity(), "Please enter your Gift Card Number or Scan Gift Card.");
					return;
				}
				// Spaces are stripped, so "1234 5678" is looked up as "12345678"; the old
				// selection and total are cleared because rows from the previous lookup are
				// replaced.
				gcCode = code.replaceAll(" ","");
				if (mapCreditApplied != null)
					mapCreditApplied.clear();
				appliedCredit = 0;
				AndroidAppUtil.hideKeyboard(getActivity());
				new GetAvailableCreditTask(getActivity()).execute();
			}
		});

		// Returning false leaves the touch unconsumed, so hiding the keyboard does not block other
		// handling of the event.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				return false;
			}
		});

	}
	
	/**
	 * Builds the payment from the confirmed selection; amount and amount paid both equal
	 * appliedCredit, and the host activity must be CloseOrderActivityNew for the final cast.
	 */
	private void proceedPayment(){

		this.partialPaymentData = new PartialPaymentData();
		OrderData orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
		partialPaymentData.setOrderID(orderData.getOrderId());
		partialPaymentData.setOrdUID(orderData.getOrdUID());
		partialPaymentData.setPaymentSettlement("GC");
		partialPaymentData.setAmount(appliedCredit);
		partialPaymentData.setAmountPaid(appliedCredit);

		partialPaymentData.setGiftCardNo(gcCode);
		GiftCardMediator creditMediator = new GiftCardMediator(getActivity());
		// The mediator serializes the selected groups together with the raw entries, so the used
		// amounts go along with the payment.
		partialPaymentData.setUsedCreditDetails(creditMediator.getAppliedCreditsMapInString(mapCreditApplied, availableCreditMap));
		partialPaymentData.setTag(" ");
		partialPaymentData.setCheque(" ");
		partialPaymentData.setIdentityCardNo(" ");
		partialPaymentData.setDiscription(" ");

        ((CloseOrderActivityNew) getActivity()).doPaymentEntry(partialPaymentData, false);
	}
	
	/**
	 * Returns -1 when the bill is already covered, 0 when a credit is unticked, otherwise the
	 * amount applied. Example: totalBill 50, appliedCredit 30, ticked row usedCredit 40: remBal 20
	 * is smaller, so usedCredit becomes 20, the method returns 20 and appliedCredit becomes 50; a
	 * further tick then gets remBal 0 and is refused.
	 */
	@Override
	public float onCreditSelected(CreditData selectedCredit, boolean checked) {
		
		float enableCredit = 0;
		if (mapCreditApplied == null)
			mapCreditApplied = new HashMap<Integer, CreditData>();
	
		if (checked) {
			float remBal = (totalBill - this.appliedCredit);
			if (remBal <= 0) {
				new POSAlertDialog().showOkDialog(getActivity(), "You cannot use credit more than order total.");
				return -1;
			}

			if (remBal < selectedCredit.getUsedCredit()) {
				selectedCredit.setUsedCredit(remBal);
				mapCreditApplied.put(selectedCredit.getCreditObjectId(), selectedCredit);
				enableCredit = remBal;
			} else {
				
				mapCreditApplied.put(selectedCredit.getCreditObjectId(), selectedCredit);
				enableCredit = selectedCredit.getUsedCredit();
			}
			
		} else {
			mapCreditApplied.remove(selectedCredit.getCreditObjectId());
		}

		recalculateAppliedCredit();

		return enableCredit;
	}

	/**
	 * Returns whether newAmount was accepted. While this credit and the total are both below the
	 * bill, the limit is the credit's available balance capped at totalBill; otherwise only the
	 * current usedCredit, so the amount can just be lowered.
	 */
	public boolean editAppliedCredit(CreditData credit, int index, float newAmount) {
		float maxCredit = 0;
		if (Float.compare(credit.getUsedCredit(), totalBill) < 0
				&& Float.compare(appliedCredit, totalBill) < 0) {

			if (Float.compare(credit.getAvailableCredit(), totalBill) > 0)
				maxCredit = totalBill;
			else
				maxCredit = credit.getAvailableCredit();
		} else {
			maxCredit = credit.getUsedCredit();
		}

		// otherCredit is the amount applied by the other groups. Example: totalBill 100,
		// appliedCredit 70 with this row at 30, available 80: otherCredit 40, so the limit falls
		// from 80 to 60.00.
		float otherCredit = appliedCredit;
		if (mapCreditApplied != null && mapCreditApplied.containsKey(credit.getCreditObjectId()))
			otherCredit -= mapCreditApplied.get(credit.getCreditObjectId()).getUsedCredit();
		// Rounded to cents, so the exact remaining amount typed by the user is not refused by float noise.
		if (maxCredit > totalBill - otherCredit)
			maxCredit = Math.round((totalBill - otherCredit) * 100) / 100f;

		// Zero or negative amounts are refused with a hint giving the allowed maximum.
		if (newAmount <= 0) {
			new POSAlertDialog().showOkDialog(getActivity(), "Please enter the custom amount upto " +RestoAppCache.getAppConfig(getActivity()).getCurrencyType()+
					AppUtil.formatNumber(maxCredit));
			return false;
		}

		// The limit also keeps appliedCredit within totalBill while other credits are applied.
		if (newAmount > maxCredit) {
			new POSAlertDialog().showOkDialog(getActivity(), "Please enter the amount less than " +RestoAppCache.getAppConfig(getActivity()).getCurrencyType()+
					AppUtil.formatNumber(maxCredit));
			return false;
		}
		
		// The adapter updates the row at index and returns it, and the map entry for that group is
		// replaced with it before the total is recomputed.
		GiftCardPmtListAdapter adapter = (GiftCardPmtListAdapter) listviewAvailableCredits.getAdapter();
		credit = adapter.changeUsedCredit(index, newAmount);
		mapCreditApplied.put(credit.getCreditObjectId(), credit);

		recalculateAppliedCredit();
		return true;
	}

	@Override
	public void onEditCreditAmtClicked(CreditData credit, int index) {

		// The dialog gets this fragment so it can call editAppliedCredit with the entered amount.
		ChangeAppliedCreditDialog dialog = new ChangeAppliedCreditDialog(this, credit, index);
		dialog.showDialog();
	}
	
	/**
	 * Needs mapCreditApplied to be non-null; each caller creates or fills it first.
	 */
	private void recalculateAppliedCredit() {

		Iterator<Integer> it = mapCreditApplied.keySet().iterator();
		this.appliedCredit = 0;
		while (it.hasNext()) {
			Integer key = it.next();
			CreditData cd = mapCreditApplied.get(key);
			appliedCredit = appliedCredit + cd.getUsedCredit();
		}

	}
	
	@Override
	public void onDialogButtonClicked(boolean isPositiveBtn) {

		if (isPositiveBtn && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_PartialPayment) {
			proceedPayment();

		} else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOrder) {
            ((CloseOrderActivityNew)getActivity()).doPaymentEntry(partialPaymentData, !isPositiveBtn);
		}
	}
	
	/**
	 * Runs the credit lookup off the UI thread, using appContext and errorMsg from
	 * LocServiceCommonTask, and fills the list in onPostExecute.
	 */
	public class GetAvailableCreditTask extends LocServiceCommonTask {

		AvailalbeCreditResponse creditResponse = null;
		public GetAvailableCreditTask(Activity activity) {
			super(activity, true);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			rootView.findViewById(R.id.progressBarApplyCredit).setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				GiftCardMediator creditMediator = new GiftCardMediator(appContext);
				creditResponse= creditMediator.getAvailableCreditDebitEntries_sync(gcCode, customerId);
				
				// Each amount in this map is added to the debit of every entry with the same
				// credit id, in any group. Example: debit 10 plus 5 gives 15, so that use counts
				// as already debited.
				HashMap<Integer, Float> usedCreditMap = new OrderMediator(appContext).getUsedCreditMap4_UnsyncedClosedOrders();
				
				if (usedCreditMap != null && creditResponse != null && creditResponse.availableCreditMap != null) {
					Iterator<Integer> it4UsedCredit = usedCreditMap.keySet().iterator();
					while (it4UsedCredit.hasNext()) {
						Integer creditId = it4UsedCredit.next();
						float usedCredit = usedCreditMap.get(creditId);
						
						Iterator<Integer> it4Credit = creditResponse.availableCreditMap.keySet().iterator();
						while (it4Credit.hasNext()) {
							Integer groupId = it4Credit.next();
							ArrayList<CreditData> listCredit = creditResponse.availableCreditMap.get(groupId);
							
							int creditCount = (listCredit != null) ? listCredit.size() : 0;
							for (int i = 0; i < creditCount; i++) {
								CreditData creditData = listCredit.get(i);
								if (creditData.getCreditId() == creditId) {
									creditData.setDebitAmount(creditData.getDebitAmount() + usedCredit);
								}
							}
						}
					}	
				}
			}catch(ApplicationException appEx){
				// Only ApplicationException is caught; its message decides which empty-state
				// branch onPostExecute takes.
				errorMsg = appEx.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the lookup ran, so views are not touched
			// then.
			if(getActivity() == null){
				return;
			}
			rootView.findViewById(R.id.progressBarApplyCredit).setVisibility(View.GONE);
			
			availableCreditMap = (creditResponse != null) ? creditResponse.availableCreditMap : null;
			boolean isUsedCreditValuePresent = false;
			if (availableCreditMap != null && availableCreditMap.size() > 0) {
				
				//If there was used credit by user and user is opening it back again
				//use the past entered values
				Map<Integer, Float> storedCreditUsed = null;
				// Restores an earlier selection: "12~5.5##13~2" becomes {12=5.5, 13=2.0}, and
				// mapCreditApplied starts fresh for the restored groups.
				if (getArguments().getBoolean("creditUsed") && !AndroidAppUtil.isBlank(usedCreditMap)) {
					String[] arrCredit = usedCreditMap.split("##");
					storedCreditUsed = new HashMap<Integer, Float>();
					for (String crdtStr : arrCredit) {
						String[] arrSplit = crdtStr.split("~");
						storedCreditUsed.put(AppUtil.getIntValAtIndex(arrSplit, 0), AppUtil.getFloatValAtIndex(arrSplit, 1));
					}
					mapCreditApplied = new HashMap<Integer, CreditData>();
					isUsedCreditValuePresent = true;
				}
				
				CreditData cd = null;
				ArrayList<CreditData> availableCreditList = new ArrayList<CreditData>();
				Iterator<Integer> it = availableCreditMap.keySet().iterator();
				while (it.hasNext()) {
					Integer groupId = it.next();
					ArrayList<CreditData> listCredit = availableCreditMap.get(groupId);
					int creditCount = (listCredit != null) ? listCredit.size() : 0;
					// Per group, sums entry amounts, debits and any restored amounts for its
					// entries, so each row shows the group's combined balance.
					float totalCredit = 0;
					float totalDebit = 0;
					float usedCreditValues = 0;
					for (int i = 0; i < creditCount; i++) {
						cd = listCredit.get(i);
						totalCredit = totalCredit + cd.getAmount();
						totalDebit = totalDebit + cd.getDebitAmount();
						if (storedCreditUsed != null && storedCreditUsed.containsKey(cd.getCreditId())) {
							usedCreditValues = usedCreditValues + storedCreditUsed.get(cd.getCreditId());
						}
					}
					
					//Create a grouped credit, typed like the last credit entry seen
					CreditData groupedCredit = new CreditData();
					groupedCredit.setAmount(totalCredit);
					groupedCredit.setDebitAmount(totalDebit);
					groupedCredit.setCreditObjectId(groupId);
					groupedCredit.setCreditType((cd != null) ? cd.getCreditType() : "MI");
					
					// A group with restored amounts comes back ticked with their sum; any other
					// group defaults to its full available credit.
					if (usedCreditValues > 0) {
						groupedCredit.setSelected(true);
						groupedCredit.setUsedCredit(usedCreditValues);
						mapCreditApplied.put(groupId, groupedCredit);
					} else {
						groupedCredit.setUsedCredit(groupedCredit.getAvailableCredit());
					}
					// Groups with no available credit are left out of the list.
					if (groupedCredit.getAvailableCredit() > 0)
						availableCreditList.add(groupedCredit);
					
				}
		
				// Restored selections change the total, so appliedCredit is rebuilt before the
				// list is shown.
				if (isUsedCreditValuePresent) {
					recalculateAppliedCredit();
				}
				
				if (availableCreditList.size() > 0) {

					rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.GONE);
					rootView.findViewById(R.id.layoutGCBal).setVisibility(View.VISIBLE);

					//set show or hide from here
					rootView.findViewById(R.id.txtLblGCBalance).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.dividerGCBal).setVisibility(View.VISIBLE);

					// Large tablets show the rows in two columns, other devices in one.
					if (AndroidAppUtil.is18InchTablet(getActivity())) {
						GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
						listviewAvailableCredits.setLayoutManager(mGridLayoutManager);
					} else {
						LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
						listviewAvailableCredits.setLayoutManager(mLayoutManager);
					}

					GiftCardPmtListAdapter adapter = new GiftCardPmtListAdapter(availableCreditList, getActivity(), PaymentByGiftCardFragment.this);
					listviewAvailableCredits.setAdapter(adapter);

				} else {
					// The zero-balance text is hidden when an error message is present.
					rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility((AppUtil.isNotBlank(errorMsg) ? View.GONE : View.VISIBLE));
					rootView.findViewById(R.id.layoutGCBal).setVisibility(View.GONE);
				}
				
				if (attachGiftCard) {
					String showMsg = "";
					// The attach result comes from the response: success text, the server's error
					// text, or a generic failure message.
					if (creditResponse.isGiftCardAttached())
						showMsg = "Gift Card attached successfully.";
					else if (!AndroidAppUtil.isBlank(creditResponse.getAttachGiftCardError()))
						showMsg = creditResponse.getAttachGiftCardError();
					else
						showMsg = "Error occurred while attaching Gift card.Please try later.";
					
					new POSAlertDialog().showOkDialog(getActivity(), showMsg);
				}
			} else if (!AndroidAppUtil.isBlank(errorMsg)) {//If No credits and server side error
				rootView.findViewById(R.id.layoutGCBal).setVisibility(View.GONE);
				new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
			} else {
				rootView.findViewById(R.id.layoutGCBal).setVisibility(View.GONE);
				//set show or hide from here
				rootView.findViewById(R.id.txtLblGCBalance).setVisibility(View.GONE);
				rootView.findViewById(R.id.dividerGCBal).setVisibility(View.GONE);
				// The no-balance alert appears only after a card code was entered; a customer
				// lookup with nothing found just hides the section.
				if (AppUtil.isNotBlank(gcCode)) {
					new POSAlertDialog().showOkDialog(getActivity(), getString(R.string.msgNoBalInGC),getString(R.string.lblGiftCard));
					rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// The scanned code is placed in the box only on an OK result; a cancelled scan leaves the
		// box as it was.
		if (requestCode == AndroidAppConstants.ACTIVITY_RequestCode4GiftCard && Activity.RESULT_OK == resultCode) {
			((EditText) rootView.findViewById(R.id.editTxtGCCode)).setText(intent.getStringExtra("gcCode"));
		}
	}

	/**
	 * This and the following RestoCustomListener callbacks have empty bodies and do nothing on
	 * this screen.
	 */
	@Override
	public void onApplyAdhocDiscount(float discountedAmount, String validationMsg) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String msg) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddress) {

	}

	@Override
	public void onDateTimeSelected(long timeInMilis) {

	}

	@Override
	public void onItemSelected(int currentAction, int formType, int item) {

	}

}
