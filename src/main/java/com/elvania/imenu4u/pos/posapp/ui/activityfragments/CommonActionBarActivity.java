/*
 * Base activity that gathers behaviour shared by the app's screens. onCreate caches the
 * application context, and onDestroy unbinds the card reader service bound through
 * bindManageCardReaderService. Yes/no questions share one POSAlertDialog flow: currentDialogAction
 * is set before the dialog is shown, and onDialogButtonClicked reads and resets it to choose the
 * action. Server work runs in RestoCommonTask subclasses: doInBackground does the call and stores
 * the outcome in fields, and onPostExecute acts on it only while the activity is alive.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.MiscService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.mediators.FileMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DeactivateDeviceTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceipt;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptTask;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterSelectionCallback;

import java.io.File;
import java.util.Set;

import timber.log.Timber;

/**
 * Base of the app's screens: the custom toolbar, the options menu, the common dialog answers, the
 * binding to the card reader service, PDF receipt printing, the cash drawer and the drawer
 * features.
 */
public class CommonActionBarActivity extends AppCompatActivity implements RestoCustomListener {

	/**
	 * Prefix for the log messages of the nested tasks.
	 */
	private static final String CLASS_ID = "CommonActionBarActivity: ";
	/** Request code of the card reader permissions; CardSwipePaymentActivity handles its result. */
	public static final int REQUEST_CODE_CARD_READER_PERMISSIONS = 1041;

	/**
	 * Null until onCreate runs; used for app-wide cache lookups.
	 */
	protected Context appContext;
	/**
	 * Tells onDialogButtonClicked which question was asked; 0 means none.
	 */
	protected int currentDialogAction;
	/**
	 * Not assigned in this class; it must hold the order uid before
	 * DIALOG_ACTION_OPEN_FUTURE_ORDER is asked.
	 */
	protected String selectedOdUID2Open;
	/**
	 * Non-null only from onServiceConnected until a disconnect or unbind.
	 */
	public ManageCardReaderService manageCardReaderService;
	/**
	 * Guards against binding twice and against unbinding a connection that was never bound.
	 */
	private boolean manageCardReaderServiceBound;

	private final ServiceConnection manageCardReaderServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's own binder class to reach the service object
			// directly.
			manageCardReaderService = ((ManageCardReaderService.ManageCardReaderServiceBinder) service).getService();
			manageCardReaderServiceBound = true;
			// Called after both fields are set, so the hook sees a usable service.
			onManageCardReaderServiceBinded();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			manageCardReaderService = null;
			// Clearing the flag lets the next bindManageCardReaderService bind again.
			manageCardReaderServiceBound = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
	}

	@Override
	protected void onDestroy() {
		// Unbinds before super.onDestroy so the connection does not outlive the activity.
		unbindManageCardReaderService();
		super.onDestroy();
	}

	/** Sets up the layout's toolbar with the app's own navigate-up and home buttons. */
	protected void setupCustomToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The built-in title is hidden; the custom toolbar layout supplies its own.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		View navUp = findViewById(R.id.ivNavUp);
		// Null checks because not every layout's toolbar has these buttons.
		if (navUp != null) {
			navUp.setOnClickListener(v -> onBackPressed());
		}
		View home = findViewById(R.id.ivHome);
		if (home != null) {
			home.setOnClickListener(v -> NavigationUtil.navigate2RealTimeActivity(CommonActionBarActivity.this, true));
		}
	}

	/** Sets up the layout's toolbar as the action bar with the given title. */
	protected void setCustomToolbar(String title) {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(title);
	}

	/** Sets up the layout's toolbar with a title and an up button, and returns it. */
	protected Toolbar setUpToolbar(String title) {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setToolbarTitleWithLogo(title, false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return toolbar;
	}

	/** The title with the app's logo beside it. */
	public void setToolbarTitleWithLogo(String title) {
		setToolbarTitleWithLogo(title, true);
	}

	public void setToolbarTitleWithLogo(String title, boolean showLogo) {
		ActionBar actionBar = getSupportActionBar();
		// Without an action bar it adopts the layout's toolbar, and without one of those it falls
		// back to the window title.
		if (actionBar == null) {
			Toolbar toolbar = findViewById(R.id.toolbar);
			if (toolbar == null) {
				setTitle(title);
				return;
			}
			setSupportActionBar(toolbar);
			actionBar = getSupportActionBar();
		}
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(title);
		actionBar.setDisplayUseLogoEnabled(showLogo);
		if (showLogo) {
			actionBar.setLogo(R.drawable.ic_launcher);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_action_bar_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow enabled by setUpToolbar arrives as android.R.id.home.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.action_home) {
			NavigationUtil.navigate2RealTimeActivity(this, true);
			return true;
		} else if (id == R.id.action_review_order) {
			String ordUID = RestoAppCache.getAppState(appContext).getCurrentInprogressOdUID();
			// With no order in progress the click is consumed and nothing opens.
			if (AppUtil.isNotBlank(ordUID)) {
				NavigationUtil.navigateToReviewOrder(ordUID, this, false);
			}
			return true;
		} else if (id == R.id.action_opencash) {
			openCashDrawerDialog(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Hook for screens that act once the card reader service is bound. */
	protected void onManageCardReaderServiceBinded() {
	}

	public void bindManageCardReaderService() {
		if (!manageCardReaderServiceBound) {
			// Binding is asynchronous, so the hook runs later from onServiceConnected. When
			// already bound, the else branch calls it at once, so callers get the same callback
			// either way.
			bindService(new Intent(this, ManageCardReaderService.class), manageCardReaderServiceConnection, Context.BIND_AUTO_CREATE);
		} else {
			onManageCardReaderServiceBinded();
		}
	}

	public void unbindManageCardReaderService() {
		if (manageCardReaderServiceBound) {
			try {
				// unbindService throws if the connection is not registered; the error is logged
				// and the state is cleared regardless.
				unbindService(manageCardReaderServiceConnection);
			} catch (Throwable t) {
				Timber.e(t);
			}
			manageCardReaderServiceBound = false;
			manageCardReaderService = null;
		}
	}

	/** Asks for the permissions the card reader needs that are not granted yet. */
	protected void requestPermissionsIfNecessary() {
		Set<String> notGranted = AndroidAppUtil.getNotGrantedPermissions4CardSwipe(this);
		// Nothing is requested when every permission is granted or the helper returns null.
		if (notGranted != null && notGranted.size() > 0) {
			ActivityCompat.requestPermissions(this, notGranted.toArray(new String[0]), REQUEST_CODE_CARD_READER_PERMISSIONS);
		}
	}

	/**
	 * Prints an order's PDF receipt ("PTK" the kitchen receipt, else the invoice) through the
	 * Android print framework, downloading it from the server first when it is not on the device.
	 */
	public void printPdf(int serverOrderId, String printerType, String ordUID) {
		int facilityId = RestoAppCache.getAppState(this).getFacilityId();
		// "PTK" matches in any case; every other value, null included, picks the invoice file.
		String fileName = "PTK".equalsIgnoreCase(printerType)
				? AppUtil.getKitchenInvoiceFileName(facilityId, serverOrderId)
				: AppUtil.getInvoiceFileName(facilityId, serverOrderId);
		File receiptFile = AndroidAppUtil.getReceiptFile(this, fileName);
		// A receipt already on the device is printed directly; otherwise DownloadReceiptTask
		// fetches it and prints from onPostExecute.
		if (receiptFile.exists()) {
			new PrintReceipt(this, receiptFile, fileName, serverOrderId, printerType, ordUID).printReceipt();
		} else {
			new DownloadReceiptTask(this, fileName, serverOrderId, printerType, ordUID).execute();
		}
	}

	/**
	 * Opens the cash drawer of the receipt printer. With askPrinter the printers are listed when
	 * more than one could serve; without it the default receipt printer is used, after a prompt.
	 */
	public void openCashDrawerDialog(boolean askPrinter) {
		// The activity receives printer selection callbacks only if it implements
		// PrinterSelectionCallback; otherwise null is passed.
		PrinterSelectionCallback callback = this instanceof PrinterSelectionCallback ? (PrinterSelectionCallback) this : null;
		if (askPrinter) {
			// The two PrintReceiptTask calls differ only in the twelfth argument, true here and
			// false below, following askPrinter.
			new PrintReceiptTask(this, true, null, 0, 0, false, null, null, 0, true, "PTR",
					true, callback, null, null, false, true).execute();
		} else {
			// An anonymous listener takes this answer, so currentDialogAction and the activity's
			// own onDialogButtonClicked are left untouched.
			new POSAlertDialog(new RestoCustomListenerAdapter() {
				@Override
				public void onDialogButtonClicked(boolean okClicked) {
					if (okClicked) {
						new PrintReceiptTask(CommonActionBarActivity.this, true, null, 0, 0, false, null, null, 0, true, "PTR",
								false, callback, null, null, false, true).execute();
					}
				}
			}).showDialog(this, getString(R.string.msgOpenCashDrawer), getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
		}
	}

	/** Opens the screen or runs the job of a drawer entry. */
	public void onDrawerItemSelected(RestoFeature restoFeature) {
		switch (restoFeature) {
			case MENU_AND_CALENDAR:
				startActivity(new Intent(this, MenuAndCalendarActivity.class));
				break;
			case REPORTS:
				startActivity(new Intent(this, ReportsActivity.class));
				break;
			case SETUP_WIZARD:
				NavigationUtil.navigate2SetupWizardActivity(this, false, null);
				break;
			case SWITCH_RESTAURANT:
				SwitchRestaurantDialogFragment.showDialog(getSupportFragmentManager(), null);
				break;
			case MORE_OPTIONS:
				startActivity(new Intent(this, MoreOptionsActivity.class));
				break;
			case KDSDISPLAY_SETTINGS:
				startActivity(new Intent(this, KDSDisplaySettingsActivity.class));
				break;
			case SWITCH_DEVICE:
				// The main POS logged in as a kitchen screen becomes the main POS again.
				AppConfigData appConfigData = RestoAppCache.getAppConfig(this);
				appConfigData.setUsageType(AndroidAppConstants.WAITER_USAGE_TYPE_NormalWaiter);
				// The database is updated before the cache is rebuilt from it, so the sign-in
				// screen sees the new usage type.
				DatabaseManager.getInstance(this).getAppConfigDBHandler().updateAppConfig(appConfigData);
				RestoAppCache.reinitializeAppConfig(this);
				NavigationUtil.navigate2SignInWithPinActivity(this);
				break;
			case LOGOUT:
				// Set before the dialog is shown, because POSAlertDialog(this) reports the answer
				// to onDialogButtonClicked.
				currentDialogAction = DIALOG_ACTION_DEACTIVATE;
				new POSAlertDialog(this).showDialog(this, getString(R.string.msgDeactivateDevice),
						getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
				break;
			default:
				break;
		}
	}

	/**
	 * Any distinct non-zero values work, since 0 marks no pending question.
	 */
	private static final int DIALOG_ACTION_DEACTIVATE = 1001;
	private static final int DIALOG_ACTION_OPEN_FUTURE_ORDER = 54;

	@Override
	public void onDialogButtonClicked(boolean okClicked) {
		int action = currentDialogAction;
		// Reset before the okClicked check, so a "No" answer also clears the pending action.
		currentDialogAction = 0;
		if (!okClicked) {
			return;
		}
		if (action == DIALOG_ACTION_DEACTIVATE) {
			new DeactivateDeviceTask(this, true).execute();
		} else if (action == DIALOG_ACTION_OPEN_FUTURE_ORDER && AppUtil.isNotBlank(selectedOdUID2Open)) {
			NavigationUtil.navigate2OrderDetailActivity(this, selectedOdUID2Open);
		}
	}

	/**
	 * Empty defaults of RestoCustomListener; screens override the ones they use.
	 */
	@Override
	public void onItemSelected(int itemType, int selectedId, int updateType) {
	}

	@Override
	public void onDateTimeSelected(long timestamp) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedDeliveryOption) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String paymentProvider) {
	}

	@Override
	public void onApplyAdhocDiscount(float adhocDiscountVal, String adhocDiscountNote) {
	}

	/** A RestoCustomListener that answers every callback with nothing; override what is needed. */
	private abstract static class RestoCustomListenerAdapter implements RestoCustomListener {
		@Override
		public void onItemSelected(int itemType, int selectedId, int updateType) {
		}

		@Override
		public void onDateTimeSelected(long timestamp) {
		}

		@Override
		public void onDeliveryOptionSelected(DelAddressData selectedDeliveryOption) {
		}

		@Override
		public void onPaymentTokenCreated(String paymentToken, String paymentProvider) {
		}

		@Override
		public void onApplyAdhocDiscount(float adhocDiscountVal, String adhocDiscountNote) {
		}
	}

	/** Downloads an order's receipt PDF from the server's file renderer, then prints it. */
	private static class DownloadReceiptTask extends RestoCommonTask {
		private final String fileName;
		private final int serverOrderId;
		private final String printerType;
		private final String ordUID;
		private File file;

		DownloadReceiptTask(Activity activity, String fileName, int serverOrderId, String printerType, String ordUID) {
			super(activity, true);
			this.fileName = fileName;
			this.serverOrderId = serverOrderId;
			this.printerType = printerType;
			this.ordUID = ordUID;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				File folder = new File(AndroidAppUtil.getServerReceiptFolderPath(appContext));
				if (!folder.exists()) {
					// The receipt folder is created first so the download has somewhere to write.
					folder.mkdirs();
				}
				file = AndroidAppUtil.getReceiptFile(appContext, fileName);
				// The file name is appended to the server's file renderer URL, with reportReq=Y.
				String url = new MiscService(appContext).getBaseUrl()
						+ "FileRendererServlet?fileName=" + fileName + "&reportReq=Y";
				file = new FileMediator(appContext).downloadFile(file, url);
			} catch (Throwable t) {
				// A null file makes onPostExecute show the not-downloaded message.
				file = null;
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "DownloadReceiptTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (AndroidAppUtil.isActivityDestroyed(actContext)) {
				return;
			}
			// Both a null result and a missing file count as failure.
			if (file != null && file.exists()) {
				new PrintReceipt(actContext, file, fileName, serverOrderId, printerType, ordUID).printReceipt();
			} else {
				new POSAlertDialog().showOkDialog(actContext, actContext.getString(R.string.msgReceiptNotDownloaded));
			}
		}
	}

	/** Records who delivered an order ("R" the restaurant, "D" the driver) and syncs it. */
	public static class UpdateDeliveryDoneByTask extends RestoCommonTask {
		private final OrderData orderData;
		private final String deliveryDoneBy;
		private boolean result;

		public UpdateDeliveryDoneByTask(Activity activity, boolean showProgress, OrderData orderData, String deliveryDoneBy) {
			super(activity, showProgress);
			this.orderData = orderData;
			this.deliveryDoneBy = deliveryDoneBy;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Only an ApplicationException's message reaches the user; any other failure is
				// only logged, and result stays false.
				result = new OrderMediator(appContext).updateDeliveryDoneBy_Sync(orderData.getOrderId(), deliveryDoneBy, orderData.getOrdUID());
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			} catch (Throwable t) {
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "UpdateDeliveryDoneByTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (AndroidAppUtil.isActivityDestroyed(actContext)) {
				return;
			}
			if (result) {
				// The in-memory order is updated only after the server accepted the change.
				orderData.setDeliveryDoneBy(deliveryDoneBy);
				AndroidToastUtil.showToast(actContext, actContext.getString(R.string.msgDeliveryDoneByUpdated));
			} else if (AppUtil.isNotBlank(errorMsg)) {
				new POSAlertDialog().showOkDialog(actContext, errorMsg);
			}
		}
	}
}
