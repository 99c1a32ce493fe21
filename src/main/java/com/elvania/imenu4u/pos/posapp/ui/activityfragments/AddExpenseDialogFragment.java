/*
 * Collects one expense in a dialog and saves it for the day passed to showDialog. The save button
 * checks the amount, builds a manual SaleSummaryData whose start and end are that day's bounds,
 * and runs AddExpenseTask. On success the task hands the expense to the host activity, if that
 * activity implements ExpenseAddedListener, and closes the dialog. On failure the dialog stays
 * open with an alert, so the user can correct the input and retry.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elvania.common.codevalues.service.CodeValueConstants;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.SaleSummaryData;
import com.elvania.imenu4u.pos.posapp.mediators.SaleSummaryMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.Date;

/**
 * Records an expense of the day of the manual sale summary: amount, expense type, how it was paid
 * and a comment. The saved expense is handed to the host activity (ExpenseAddedListener).
 */
public class AddExpenseDialogFragment extends DialogFragment {

	/**
	 * Prefix that marks this class in logged errors.
	 */
	private static final String CLASS_ID = "AddExpenseDialogFragment: ";

	/** Codes of the entries of R.array.ExpenseTypeList, in the same order. */
	static final String[] EXPENSE_TYPES = {CodeValueConstants.EXPENSE_TYPE_RawMaterial, CodeValueConstants.EXPENSE_TYPE_FOOD,
			CodeValueConstants.EXPENSE_TYPE_BEVERAGE, CodeValueConstants.EXPENSE_TYPE_ProductPurchase,
			CodeValueConstants.EXPENSE_TYPE_SALARY, CodeValueConstants.EXPENSE_TYPE_Misc};
	/** Codes of the entries of R.array.ExpenseModeList, in the same order. */
	static final String[] EXPENSE_MODES = {CodeValueConstants.EXPENSE_MODE_Cash, CodeValueConstants.EXPENSE_MODE_Card,
			CodeValueConstants.EXPENSE_MODE_Bank};

	/**
	 * Called only when the hosting activity implements this interface; otherwise the expense is
	 * still saved but nobody is told.
	 */
	public interface ExpenseAddedListener {
		void onExpenseAdded(SaleSummaryData expenseData);
	}

	View rootView;

	/**
	 * The date travels as epoch milliseconds in the arguments Bundle, which Android restores when
	 * it re-creates the fragment.
	 */
	public static void showDialog(FragmentManager fm, Date expenseDate) {
		AddExpenseDialogFragment dialogFragment = new AddExpenseDialogFragment();
		Bundle args = new Bundle();
		args.putLong("expenseDate", expenseDate.getTime());
		dialogFragment.setArguments(args);
		dialogFragment.show(fm, "AddExpenseDialogFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.popup_add_expense, null);
		return rootView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature must run before the dialog gets its content, which happens after this
		// method returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(v -> dismiss());
		rootView.findViewById(R.id.btnSaveExpense).setOnClickListener(v -> {
			EditText etExpenseAmt = rootView.findViewById(R.id.etExpenseAmt);
			etExpenseAmt.setError(null);
			float amount = AppUtil.parseFloat(etExpenseAmt.getText().toString());
			// Zero and negative amounts are refused with an error on the field, and nothing is
			// sent.
			if (amount <= 0) {
				POSAndroidAppUtil.setValidationError(etExpenseAmt, getString(R.string.msgExpenseAmtVal));
				return;
			}
			Date expenseDate = new Date(getArguments().getLong("expenseDate"));
			SaleSummaryData expense = new SaleSummaryData();
			expense.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
			expense.setMiscAmt(amount);
			// The spinner position indexes EXPENSE_TYPES directly, so the string array and the
			// code array must have the same length and order, or a position can fall outside the
			// array.
			expense.setExpenceType(EXPENSE_TYPES[((Spinner) rootView.findViewById(R.id.spExpenseType)).getSelectedItemPosition()]);
			expense.setExpenseMode(EXPENSE_MODES[((Spinner) rootView.findViewById(R.id.spExpenseMode)).getSelectedItemPosition()]);
			expense.setComments(((EditText) rootView.findViewById(R.id.etExpenseComments)).getText().toString().trim());
			expense.setSummaryType(CodeValueConstants.SALE_SUMMARY_TYPE_Manual);
			// Start and end cover the whole day of expenseDate, whatever time of day it carries.
			expense.setStartDate(new Date(DateUtil.getStartTimeOfDate(getActivity(), expenseDate)));
			expense.setEndDate(new Date(DateUtil.getEndTimeOfDate(getActivity(), expenseDate)));
			expense.setCreatedByUserName(RestoAppCache.getAppConfig(getActivity()).getCurrentLoggedInStaffName());
			new AddExpenseTask(getActivity(), expense).execute();
		});
	}

	/**
	 * Saves the expense off the UI thread and reports the result on it.
	 */
	public class AddExpenseTask extends RestoCommonTask {
		SaleSummaryData expense;
		boolean result;

		public AddExpenseTask(Activity activity, SaleSummaryData expense) {
			super(activity, true);
			this.expense = expense;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new SaleSummaryMediator(appContext).addExpense_Sync(expense);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "AddExpenseTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// The activity is null when the fragment was detached while the task ran; nothing is
			// shown then.
			if (getActivity() == null) {
				return;
			}
			if (result) {
				if (getActivity() instanceof ExpenseAddedListener) {
					((ExpenseAddedListener) getActivity()).onExpenseAdded(expense);
				}
				// Dismissed only on success; a failed save keeps the entered values.
				dismiss();
			} else {
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again." : errorMsg);
			}
		}
	}
}
