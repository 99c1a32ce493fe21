/*
 * Looks up a customer's loyalty-point history by mobile number and lists it newest first, with the
 * available point total above the list. The search button strips non-word characters from the
 * typed number, checks it against the platform phone pattern and a ten-character minimum, then
 * runs LoyaltyHistory. That task fetches the transactions and the balance off the main thread and
 * fills the list in onPostExecute. A TextWatcher reformats the number as it is typed. Each resume
 * posts a runnable that clears the field, hides the total and empties the list. rootView must be
 * inflated in onCreateView before onActivityCreated wires the views.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltyPointCustomerData;
import com.elvania.imenu4u.pos.posapp.mediators.LoyaltyPointMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.LoyaltyPointHistoryAdapter;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentLoyaltyCustomerHistory extends Fragment{
	View rootView;
	ListView listView;
	EditText editTextMobileNumber;
	/**
	 * Holds the latest formatted number; only the text watcher writes it.
	 */
	private StringBuilder stringBuilder;

	/**
	 * Resets the screen to its empty state: it clears the input, hides the point total and swaps
	 * in an adapter that reports no rows, so history from an earlier search disappears.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			editTextMobileNumber.setText("");
			rootView.findViewById(R.id.txtViewAvailablePoint).setVisibility(View.GONE);
			// getCount returns 0, so the ListView asks this adapter for no rows and the null from
			// getView is not used.
			BaseAdapter adapter = new BaseAdapter() {
				@Override
				public int getCount() { return 0; }
				@Override
				public Object getItem(int position) { return position; }
				@Override
				public long getItemId(int position) { return position; }
				@Override
				public View getView(int i, View view, ViewGroup viewGroup) {
					return null;
				}
			};
			listView.setAdapter(adapter);
		}
	};

	public static FragmentLoyaltyCustomerHistory getInstance() {
		return new FragmentLoyaltyCustomerHistory();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}

	/**
	 * Reads every view from rootView, so it has to run after onCreateView; onActivityCreated calls
	 * it.
	 */
	private void renderUI(){
		listView = (ListView)rootView.findViewById(R.id.listView);
		editTextMobileNumber = (EditText)rootView.findViewById(R.id.editTxtMobile);
		editTextMobileNumber.addTextChangedListener(textWatcher);
	    Button buttonSearch = (Button)rootView.findViewById(R.id.btnSearch);

		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "\\W" removes everything except letters, digits and underscore, which drops any
				// spaces, dashes or brackets the watcher added: "(555) 123-4567" becomes
				// "5551234567", ten characters, and passes the length check.
				String mobile = editTextMobileNumber.getText().toString().replaceAll("\\W","");
				// Both checks must pass. For example, "123-4567" strips to "1234567", only seven
				// characters, so the inline validation error is shown instead of a search.
				if(Patterns.PHONE.matcher(mobile).matches() && mobile.length()>=10){
					AndroidAppUtil.hideKeyboard(getActivity());
					new LoyaltyHistory(mobile).execute();
				} else {
					POSAndroidAppUtil.setValidationError(editTextMobileNumber, AndroidAppUtil.getString(getActivity(), R.string.valMsgEnterValidPhNo));				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_loyalty_point_history, container, false);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		// The reset is posted to the main thread and runs after onResume returns, not inside it.
		Handler handler = new Handler();
		handler.post(runnable);
		super.onResume();
	}

	/**
	 * Loads the transaction list and the available balance for one mobile number in
	 * doInBackground, then shows them or an alert dialog in onPostExecute.
	 */
	public class LoyaltyHistory extends RestoCommonTask {
		ArrayList<LoyaltyPointCustomerData> arrayList = null;
		/**
		 * -1 means "not fetched". onPostExecute shows the total only when the value is 0 or more,
		 * so a failed balance call leaves the total hidden.
		 */
		int availableLoyaltyPoints = -1;
		String mobile;
		String errorMsg;
		public LoyaltyHistory(String mobile) {
			super(getActivity(), true);
			this.mobile = mobile;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				LoyaltyPointMediator mediator = new LoyaltyPointMediator(appContext);
				arrayList = mediator.getAllLoyaltyPointTransaction(mobile);
				availableLoyaltyPoints = mediator.getAvailableLoyaltyPoint(mobile);
			} catch(Exception e) {
				errorMsg = e.getMessage();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Skips all view work when the activity is gone or finishing.
			if(actContext == null || actContext.isFinishing())return;

			try{
				// A null or empty list opens the dialog instead. It shows errorMsg when that is
				// not blank, otherwise the "not available for this number" resource text.
				if(arrayList != null && arrayList.size() > 0){

					if(availableLoyaltyPoints>=0){
						rootView.findViewById(R.id.txtViewAvailablePoint).setVisibility(View.VISIBLE);
						String pointMsg = getResources().getString(R.string.lblTotalAvailableLP, availableLoyaltyPoints);
						((TextView)rootView.findViewById(R.id.txtViewAvailablePoint)).setText(pointMsg);
					}
					// Compares rhs to lhs, which gives a descending order by creation date, so the
					// newest transaction comes first.
					Collections.sort(arrayList, new Comparator<LoyaltyPointCustomerData>() {
						@Override
						public int compare(LoyaltyPointCustomerData lhs, LoyaltyPointCustomerData rhs) {
							return rhs.getCreatedDate().compareTo(lhs.getCreatedDate());
						}
					});

					LoyaltyPointHistoryAdapter adapter = new LoyaltyPointHistoryAdapter(getActivity(), arrayList);
					listView.setAdapter(adapter);
				}else{
					new POSAlertDialog((RestoCustomListener)getActivity()).showDialog(getActivity(), AndroidAppUtil.isBlank(errorMsg)?AndroidAppUtil.getString(appContext, R.string.errMsgLPNotAvaible4Number):errorMsg, "ok", null);
				}
			}catch(Exception e){}
			// The number field is cleared after every result that reaches this point, whether
			// history was shown or not.
			editTextMobileNumber.setText("");
		}
	}

	/**
	 * On each change, the whole current text is reformatted by formatMobileNumber and the cursor
	 * is moved to the end, so an edit in the middle of the number also jumps the cursor to the
	 * end.
	 */
	TextWatcher textWatcher =  new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			stringBuilder = new StringBuilder(editTextMobileNumber.getText());
			stringBuilder = AndroidAppUtil.formatMobileNumber(stringBuilder);
			// detached while rewriting the text so the formatted value does not re-trigger this watcher
			editTextMobileNumber.removeTextChangedListener(textWatcher);
			editTextMobileNumber.setText(stringBuilder.toString());
			editTextMobileNumber.setSelection(stringBuilder.length());
			editTextMobileNumber.addTextChangedListener(textWatcher);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after){}

		@Override
		public void afterTextChanged(Editable s) {}
	};
}
