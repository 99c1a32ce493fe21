/*
 * Builds a dialog from one PrinterData, fills every field from it, and on Save writes the edited
 * values back into that same object before handing it to PrinterMediator. showDialog must run
 * first, because it inflates rootView and creates alertDialog, which savePrinter and the number
 * helpers read. The default flag and the DHCP setting are compared with their stored values, and
 * only a change triggers the extra mediator calls. For DHCP, a change also starts a background
 * task that pushes the setting to the printer.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.printerapp.mediators.PrinterMediator;

/**
 * Dialog for completing or changing one printer's setup: name, what it prints, IP address, paper
 * size, characters per line and font sizes, extra blank lines, the default receipt printer flag
 * and, for Wi-Fi iMenu4u printers, DHCP. Saving stores the printer through the mediator, which
 * also sends it to the other devices, and tells the listener.
 */
public class PrinterSetupDialog {

	private static final String CLASS_ID = "PrinterSetupDialog: ";

	private Activity activity;
	private RestoCustomListener callback;
	private PrinterData printerData;
	AlertDialog alertDialog;
	View rootView;

	public PrinterSetupDialog(Activity activity, RestoCustomListener callback, PrinterData printerData) {
		this.activity = activity;
		this.callback = callback;
		this.printerData = printerData;
	}

	public void showDialog() {
		try {
			rootView = activity.getLayoutInflater().inflate(R.layout.dialog_printer_setup, null);
			alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setView(rootView, 0, 0, 0, 0);

			((TextView) rootView.findViewById(R.id.txtViewHeaderTitle)).setText(printerData.getPrinterBrand() + " - " + AppUtil.getStringValue(printerData.getPrinterModel()));
			((EditText) rootView.findViewById(R.id.etPrinterName)).setText(AppUtil.getStringValue(printerData.getPrinterName()));
			((EditText) rootView.findViewById(R.id.etPrinterIp)).setText(AppUtil.getStringValue(printerData.getPrinterIp()));
			((RadioButton) rootView.findViewById(R.id.rbPrinterTypeReceipt)).setChecked("PTR".equalsIgnoreCase(printerData.getPrinterType()));
			((RadioButton) rootView.findViewById(R.id.rbPrinterTypeKitchen)).setChecked("PTK".equalsIgnoreCase(printerData.getPrinterType()));
			((RadioButton) rootView.findViewById(R.id.rbPrinterTypeAll)).setChecked(!"PTR".equalsIgnoreCase(printerData.getPrinterType())
					&& !"PTK".equalsIgnoreCase(printerData.getPrinterType()));
			// Each numeric setting is shown as its decimal text, so a stored 0 appears as 0 rather
			// than as an empty field.
			setNumber(R.id.etPaperSize, printerData.getPrintPaperSizeInInch());
			setNumber(R.id.etCharPerLineInvoice, printerData.getCharPerLineInvoice());
			setNumber(R.id.etCharPerLineKitchen, printerData.getCharPerLineKitchen());
			setNumber(R.id.etFontSizeInvoice, printerData.getFontSizeInvoice());
			setNumber(R.id.etFontSizeKitchen, printerData.getFontSizeKitchen());
			setNumber(R.id.etExtraTopSpacing, printerData.getExtraTopSpacing());
			setNumber(R.id.etExtraBottomSpacing, printerData.getExtraBottomSpacing());
			((CheckBox) rootView.findViewById(R.id.cbDefaultPrinter)).setChecked("Y".equalsIgnoreCase(printerData.getDefaultPrinterFlag()));

			// DHCP can only be switched on a Wi-Fi (mode 0) iMenu4u printer.
			final boolean isDhcpPrinter = "iMenu4u".equalsIgnoreCase(printerData.getPrinterBrand()) && printerData.getPrinterMode() == AndroidAppConstants.PRINTER_MODE_Wifi;
			// For other printers the box is hidden but still checked from the stored value;
			// savePrinter ignores it then, because both isDhcpChanged and the stored DHCP value
			// depend on isDhcpPrinter.
			CheckBox cbEnableDhcp = (CheckBox) rootView.findViewById(R.id.cbEnableDhcp);
			cbEnableDhcp.setVisibility(isDhcpPrinter ? View.VISIBLE : View.GONE);
			cbEnableDhcp.setChecked("Y".equalsIgnoreCase(printerData.getEnableDHCP()));

			rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AndroidAppUtil.hideKeyboard(activity, alertDialog);
					alertDialog.dismiss();
				}
			});

			rootView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					savePrinter(isDhcpPrinter);
				}
			});

			// Showing a window for an activity that is already finishing would fail, so the dialog
			// is simply not shown then.
			if (!activity.isFinishing()) {
				alertDialog.show();
			}
		} catch (Throwable t) {
			// A failure while building the dialog is logged, and the dialog is then not shown.
			AppLoggingUtility.logError(activity, t, CLASS_ID + "showDialog: ");
		}
	}

	private void savePrinter(boolean isDhcpPrinter) {
		EditText etPrinterName = (EditText) rootView.findViewById(R.id.etPrinterName);
		EditText etPrinterIp = (EditText) rootView.findViewById(R.id.etPrinterIp);
		String printerName = etPrinterName.getText().toString().trim();
		String printerIp = etPrinterIp.getText().toString().trim();
		// Old error marks are cleared first, so a field fixed since the last Save no longer shows
		// one.
		etPrinterName.setError(null);
		etPrinterIp.setError(null);
		// Only the first empty field is marked, and returning here leaves the dialog open with
		// nothing saved.
		if (AppUtil.isBlank(printerName)) {
			POSAndroidAppUtil.setValidationError(etPrinterName, "Please enter printer name.");
			return;
		} else if (AppUtil.isBlank(printerIp)) {
			POSAndroidAppUtil.setValidationError(etPrinterIp, "Please enter printer IP address.");
			return;
		}
		AndroidAppUtil.hideKeyboard(activity, alertDialog);

		// Receipt gives PTR and kitchen gives PTK; the All button or any other state gives PTA.
		// Example: a printer loaded with no type has All checked and is saved as PTA.
		String printerType = "PTA";
		if (((RadioButton) rootView.findViewById(R.id.rbPrinterTypeReceipt)).isChecked()) {
			printerType = "PTR";
		} else if (((RadioButton) rootView.findViewById(R.id.rbPrinterTypeKitchen)).isChecked()) {
			printerType = "PTK";
		}
		String defaultPrinterFlag = ((CheckBox) rootView.findViewById(R.id.cbDefaultPrinter)).isChecked() ? "Y" : "N";
		String enableDhcp = ((CheckBox) rootView.findViewById(R.id.cbEnableDhcp)).isChecked() ? "Y" : "N";
		// Both comparisons read printerData before the setters below overwrite it; running the
		// setters first would make every change look unchanged. Example: stored N with the box
		// checked gives Y, so the flag counts as changed.
		boolean isDefaultChanged = !defaultPrinterFlag.equalsIgnoreCase(AppUtil.getStringValue(printerData.getDefaultPrinterFlag()));
		// A hidden DHCP box never counts as a change, whatever its checked state.
		boolean isDhcpChanged = isDhcpPrinter && !enableDhcp.equalsIgnoreCase(AppUtil.getStringValue(printerData.getEnableDHCP()));

		printerData.setPrinterName(printerName);
		printerData.setPrinterIp(printerIp);
		printerData.setPrinterType(printerType);
		// A cleared field keeps the current value. For example, an emptied paper size field leaves
		// the stored size in place.
		printerData.setPrintPaperSizeInInch(getNumber(R.id.etPaperSize, printerData.getPrintPaperSizeInInch()));
		printerData.setCharPerLineInvoice(getNumber(R.id.etCharPerLineInvoice, printerData.getCharPerLineInvoice()));
		printerData.setCharPerLineKitchen(getNumber(R.id.etCharPerLineKitchen, printerData.getCharPerLineKitchen()));
		printerData.setFontSizeInvoice(getNumber(R.id.etFontSizeInvoice, printerData.getFontSizeInvoice()));
		printerData.setFontSizeKitchen(getNumber(R.id.etFontSizeKitchen, printerData.getFontSizeKitchen()));
		printerData.setExtraTopSpacing(getNumber(R.id.etExtraTopSpacing, printerData.getExtraTopSpacing()));
		printerData.setExtraBottomSpacing(getNumber(R.id.etExtraBottomSpacing, printerData.getExtraBottomSpacing()));
		printerData.setDefaultPrinterFlag(defaultPrinterFlag);
		printerData.setEnableDHCP(isDhcpPrinter ? enableDhcp : printerData.getEnableDHCP());

		PrinterMediator printerMediator = new PrinterMediator(activity);
		// The full record is stored first; the flag and DHCP calls after it address the same
		// printer by its app printer id.
		printerMediator.updatePrinterData(printerData, true);
		if (isDefaultChanged) {
			printerMediator.updateDefaultPrinterFlag(printerData.getAppPrinterId(), defaultPrinterFlag);
		}
		if (isDhcpChanged) {
			printerMediator.updateDhcpStatus(printerData.getAppPrinterId(), enableDhcp);
			// The DHCP status is stored before the task starts, and the task sends the already
			// updated printerData to the printer.
			new EnableDhcpTask(activity, printerData).execute();
		}

		if (callback != null) {
			// The listener hears true only after a save; Quit dismisses without calling it.
			callback.onDialogButtonClicked(true);
		}
		alertDialog.dismiss();
	}

	private void setNumber(int editTextId, int value) {
		((EditText) rootView.findViewById(editTextId)).setText(String.valueOf(value));
	}

	private int getNumber(int editTextId, int defaultValue) {
		String value = ((EditText) rootView.findViewById(editTextId)).getText().toString().trim();
		// A blank field returns the given default, which callers pass as the stored value; any
		// other text goes through AppUtil.parseInt.
		return AppUtil.isBlank(value) ? defaultValue : AppUtil.parseInt(value);
	}

	/**
	 * Sends the DHCP setting to the printer off the UI thread and shows the printer's answer.
	 */
	public class EnableDhcpTask extends RestoCommonTask {
		PrinterData printerData;
		/**
		 * Written in the background and read in onPostExecute; it stays null when the mediator
		 * call throws, so no toast appears then.
		 */
		String message;

		public EnableDhcpTask(Activity activity, PrinterData printerData) {
			super(activity, true);
			this.printerData = printerData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A failure is logged instead of thrown, so onPostExecute still runs and simply shows
			// nothing.
			try {
				message = new PrinterMediator(appContext).enableDhcp(printerData);
			} catch (Throwable t) {
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "EnableDhcpTask: ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (AppUtil.isNotBlank(message)) {
				AndroidToastUtil.showToast(actContext, message);
			}
		}
	}
}
