/*
 * Shows and saves a day's manual sale summary and lists that day's expenses. Each load, at start
 * or after a date is picked, runs GetSaleSummaryTask. That task replaces dailySaleSummary and
 * listExpenses, then refills the amount fields and the expense rows. Saving builds a fresh entry
 * from the fields and reuses the loaded entry's id, so the same day is updated instead of getting
 * a second entry. Expenses added through AddExpenseDialogFragment come back through onExpenseAdded
 * and are appended locally without a reload.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.common.codevalues.service.CodeValueConstants;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.SaleSummaryData;
import com.elvania.imenu4u.pos.commonapp.vo.SaleSummaryResponse;
import com.elvania.imenu4u.pos.posapp.mediators.SaleSummaryMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DateTimePickerDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Manual sale summary of a day (opened from the sales report): the card and cash takings and tips
 * with a comment, kept by the server as the day's "DS" summary entry, and the expenses of the day
 * (AddExpenseDialogFragment) with their total. The day defaults to today; no later day can be
 * picked.
 */
public class AddSaleSummaryActivity extends CommonActionBarActivity implements DateTimePickerDialog.OnDateTimeSelectedListener,
		AddExpenseDialogFragment.ExpenseAddedListener {

	/**
	 * Prefix that marks this class in logged errors.
	 */
	private static final String CLASS_ID = "AddSaleSummaryActivity: ";

	/**
	 * May carry any time of day; the day's start and end are derived from it when a summary is
	 * saved.
	 */
	Date summaryDate = new Date();
	/** The day's summary entry as loaded; its id is 0 until the server has stored it. */
	SaleSummaryData dailySaleSummary;
	/**
	 * Replaced, not merged, on each load.
	 */
	ArrayList<SaleSummaryData> listExpenses = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sale_summary);
		setUpToolbar(getString(R.string.lblManualSaleSummary));

		// The picker opens at the shown day, and new Date() caps the choice at now.
		findViewById(R.id.tvSaleSummaryDate).setOnClickListener(v ->
				new DateTimePickerDialog(this, this, summaryDate.getTime(), false, new Date()).showDialog());
		// The dialog gets summaryDate, so the expense belongs to the day on screen.
		findViewById(R.id.btnAddExpense).setOnClickListener(v ->
				AddExpenseDialogFragment.showDialog(getSupportFragmentManager(), summaryDate));
		findViewById(R.id.btnSaveSaleSummary).setOnClickListener(v -> saveSaleSummary());
		loadSaleSummary();
	}

	private void loadSaleSummary() {
		((TextView) findViewById(R.id.tvSaleSummaryDate)).setText(DateUtil.getDateStr(this, summaryDate));
		new GetSaleSummaryTask(this, summaryDate).execute();
	}

	@Override
	public void onDateTimeSelected(Date dateTime, int dialogAction) {
		summaryDate = dateTime;
		loadSaleSummary();
	}

	@Override
	public void onExpenseAdded(SaleSummaryData expenseData) {
		// Appended without reloading, so the new row and total show at once.
		listExpenses.add(expenseData);
		showExpenses();
		AndroidToastUtil.showToast(this, getString(R.string.msgExpenseAdded));
	}

	private float getAmount(int editTextId) {
		return AppUtil.parseFloat(((EditText) findViewById(editTextId)).getText().toString());
	}

	/**
	 * Zero or negative amounts show an empty field instead of 0.
	 */
	private void setAmount(int editTextId, float amount) {
		((EditText) findViewById(editTextId)).setText(amount > 0 ? AppUtil.formatNumber(amount) : "");
	}

	private void showSaleSummary() {
		// With no entry loaded, an empty SaleSummaryData fills the fields with its default values.
		SaleSummaryData data = dailySaleSummary != null ? dailySaleSummary : new SaleSummaryData();
		setAmount(R.id.etCardSaleAmt, data.getTotalCreditCardAmt());
		setAmount(R.id.etCardTipsAmt, data.getTotalCreditCardTips());
		setAmount(R.id.etCashSaleAmt, data.getTotalCashAmt());
		setAmount(R.id.etCashTipsAmt, data.getTotalCashTips());
		((EditText) findViewById(R.id.etSaleSummaryComments)).setText(data.getComments() != null ? data.getComments() : "");
	}

	/** One row per expense (type, how it was paid, amount, comment), then the total of the day. */
	private void showExpenses() {
		LinearLayout layoutExpenses = findViewById(R.id.layoutExpenses);
		layoutExpenses.removeAllViews();
		String[] typeLabels = getResources().getStringArray(R.array.ExpenseTypeList);
		String[] modeLabels = getResources().getStringArray(R.array.ExpenseModeList);
		String currencyType = RestoAppCache.getAppConfig(this).getCurrencyType();
		float totalExpenses = 0;
		for (SaleSummaryData expense : listExpenses) {
			// indexOf returns -1 for a code not in the list; the row then shows the raw code
			// instead of a label.
			int typeIndex = Arrays.asList(AddExpenseDialogFragment.EXPENSE_TYPES).indexOf(expense.getExpenceType());
			int modeIndex = Arrays.asList(AddExpenseDialogFragment.EXPENSE_MODES).indexOf(expense.getExpenseMode());
			View row = LayoutInflater.from(this).inflate(R.layout.listview_expense, layoutExpenses, false);
			((TextView) row.findViewById(R.id.tvExpenseType)).setText(typeIndex >= 0 ? typeLabels[typeIndex] : expense.getExpenceType());
			((TextView) row.findViewById(R.id.tvExpenseMode)).setText(modeIndex >= 0 ? modeLabels[modeIndex] : expense.getExpenseMode());
			((TextView) row.findViewById(R.id.tvExpenseAmt)).setText(AppUtil.formatWithCurrency(expense.getMiscAmt(), currencyType));
			((TextView) row.findViewById(R.id.tvExpenseComments)).setText(expense.getComments());
			layoutExpenses.addView(row);
			// Example: expenses of 20 and 15.5 give a total of 35.5, formatted with the configured
			// currency.
			totalExpenses += expense.getMiscAmt();
		}
		((TextView) findViewById(R.id.tvTotalExpenses)).setText(getString(R.string.lblTotalExpenses, AppUtil.formatWithCurrency(totalExpenses, currencyType)));
	}

	private void saveSaleSummary() {
		SaleSummaryData data = new SaleSummaryData();
		// 0 when no entry was loaded for the day.
		data.setSaleSummaryId(dailySaleSummary != null ? dailySaleSummary.getSaleSummaryId() : 0);
		data.setRestaurantId(RestoAppCache.getAppConfig(this).getRestaurantId());
		data.setTotalCreditCardAmt(getAmount(R.id.etCardSaleAmt));
		data.setTotalCreditCardTips(getAmount(R.id.etCardTipsAmt));
		data.setTotalCashAmt(getAmount(R.id.etCashSaleAmt));
		data.setTotalCashTips(getAmount(R.id.etCashTipsAmt));
		data.setComments(((EditText) findViewById(R.id.etSaleSummaryComments)).getText().toString().trim());
		// At least one of card or cash takings must be above zero; tips alone are refused.
		// Example: card 0, cash 0, tips 10 gives the validation alert.
		if (data.getTotalCreditCardAmt() <= 0 && data.getTotalCashAmt() <= 0) {
			new POSAlertDialog().showOkDialog(this, getString(R.string.msgSaleSummaryAmtVal));
			return;
		}
		data.setStartDate(new Date(DateUtil.getStartTimeOfDate(this, summaryDate)));
		data.setEndDate(new Date(DateUtil.getEndTimeOfDate(this, summaryDate)));
		data.setSummaryType(CodeValueConstants.SALE_SUMMARY_TYPE_Manual);
		// Marks the entry as the daily sale entry, as opposed to the expenses, which are also
		// SaleSummaryData.
		data.setPurpose(CodeValueConstants.SALE_SUMMARY_PURPOSE_DailySale);
		new SaveSaleSummaryTask(this, data).execute();
	}

	/** Loads the day's summary entry and its expenses. */
	public class GetSaleSummaryTask extends RestoCommonTask {
		Date date;
		SaleSummaryResponse response;
		ArrayList<SaleSummaryData> expenses;

		public GetSaleSummaryTask(Activity activity, Date date) {
			super(activity, true);
			this.date = date;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SaleSummaryMediator mediator = new SaleSummaryMediator(appContext);
				// If this call throws, the expense list is not fetched, so expenses stays null and
				// the list is shown empty.
				response = mediator.getSaleSummaryEntries(date);
				expenses = mediator.getExpenseList_Sync(date.getTime());
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "GetSaleSummaryTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// A forced logout (APP_EXCEP_IVU01) has cleared the app config and opened admin login.
			if (actContext.isFinishing() || RestoAppCache.getAppConfig(appContext) == null) {
				return;
			}
			// A missing response clears dailySaleSummary, so the next save sends id 0.
			dailySaleSummary = response != null ? response.dailSaleSummaryData : null;
			listExpenses = expenses != null ? expenses : new ArrayList<>();
			showSaleSummary();
			showExpenses();
			// The fields are reset before the error is shown, so a failed load leaves an empty
			// form behind the alert.
			if (AppUtil.isNotBlank(errorMsg)) {
				new POSAlertDialog().showOkDialog(actContext, errorMsg);
			}
		}
	}

	/** Sends the day's summary entry; the server's id is kept for the next save. */
	public class SaveSaleSummaryTask extends RestoCommonTask {
		SaleSummaryData data;
		boolean result;

		public SaveSaleSummaryTask(Activity activity, SaleSummaryData data) {
			super(activity, true);
			this.data = data;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<SaleSummaryData> entries = new ArrayList<>();
				entries.add(data);
				// The mediator takes a list; this screen always sends the single daily entry.
				result = new SaleSummaryMediator(appContext).addSaleSummaryEntry_sync(entries, false);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "SaveSaleSummaryTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// Nothing is updated once the activity is closing.
			if (actContext.isFinishing()) {
				return;
			}
			if (result) {
				// The sent entry becomes the loaded one, so the next save reuses its id.
				dailySaleSummary = data;
				AndroidToastUtil.showToast(actContext, getString(R.string.msgSaleSummarySaved));
			} else {
				new POSAlertDialog().showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again." : errorMsg);
			}
		}
	}
}
