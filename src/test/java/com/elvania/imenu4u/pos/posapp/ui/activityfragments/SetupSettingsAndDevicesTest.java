package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.idle;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.pos.posapp.andservice.ServiceTestSupport;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.andservice.SetupSyncService;
import com.elvania.imenu4u.pos.posapp.networkservice.NetworkWaiterService;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.cloud.CloudStubServer;
import standin.printer.NetworkPrinterStandIn;
import standin.syncserver.SyncServerStub;

/**
 * The settings and device jobs of the setup screens on the order manager's device (the setup
 * list offers them there): each setting changed on its screen is stored, reaches the cloud
 * stand-in with the setup sync, and shows again on the screen opened anew; a waiter added on the
 * waiter setup reaches the cloud and gets its connect code from the POS server; a printer the
 * printer setup's search finds is added and prints its test receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupSettingsAndDevicesTest {

	/**
	 * This key activates the order manager's device, where the setup list offers the options these
	 * tests open; the stations and tables tests use SignInTestSupport.WAITER_KEY instead.
	 */
	private static final String ORDER_MANAGER_KEY = "HB-COUNTER-3101";

	private Context context;
	private CloudStubServer cloud;

	@Before
	public void activateAndSignIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// startCloud closes the databases and resets the app state first, so it must run before
		// activate and signIn.
		cloud = SignInTestSupport.startCloud(context);
		SignInTestSupport.activate(context, ORDER_MANAGER_KEY);
		SignInTestSupport.signIn(context, SignInTestSupport.MANAGER_PIN);
		// the settings the activation made are in the cloud already, as after the first setup sync,
		// so a change reaches it only when its screen flags it
		runSetupSync();
	}

	@After
	public void stopCloud() {
		// The cloud stops before the databases close, so no sync posts to a database that is being
		// dropped.
		cloud.stop();
		SignInTestSupport.closeDatabases();
	}

	/** The Menu and calendar screen with the given setup option chosen. */
	private ActivityController<MenuAndCalendarActivity> openOption(int wizardOptionId) {
		// setup() runs create, start and resume; the idle lets posted work finish before the
		// option is chosen.
		ActivityController<MenuAndCalendarActivity> controller = Robolectric.buildActivity(MenuAndCalendarActivity.class).setup();
		idle();
		controller.get().onWizardOptionSelected(wizardOptionId);
		idle();
		return controller;
	}

	/** The row of the list that shows the text, scrolled into view. */
	private static View rowWithText(RecyclerView list, String text) {
		// A RecyclerView only binds rows near the screen, so each position is scrolled to before
		// its holder is read; an unbound position gives a null holder.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			idle();
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
			if (holder != null && showsText(holder.itemView, text)) {
				return holder.itemView;
			}
		}
		// fail throws, so the return below only satisfies the compiler.
		fail("no row shows " + text);
		return null;
	}

	/** The setup sync the app's alarm starts: pushes the flagged settings to the cloud. */
	private void runSetupSync() throws Exception {
		FirebaseApp.initializeApp(context);
		// Flags 0 and start id 1, as a single start of the service.
		Robolectric.buildService(SetupSyncService.class).create().startCommand(0, 1);
		// The sync is done once no setting is left flagged; the query then gives null, not an
		// empty list.
		SignInTestSupport.waitFor("the setup sync",
				() -> DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getAllPosConfigs2Sync() == null);
	}

	private JsonObject cloudConfig(String name) {
		// Null until the sync has posted a setting with this name.
		return cloud.store().find("posConfigs", "appConfigName", name);
	}

	@Test
	public void changeAnOrderSetting() throws Exception {
		ActivityController<MenuAndCalendarActivity> controller = openOption(R.integer.wizardOrderConfigs);
		RecyclerView list = controller.get().findViewById(R.id.rvOrderConfigs);
		String printTip = context.getString(R.string.lblOrdConfig_PrintTipInRcpt);
		rowWithText(list, printTip).findViewById(R.id.switchOrdConfigCO).performClick();
		assertTrue(POSOrderConfigUtil.isPrintTipInReceipt(context, "T"));
		// leaving the screen flags the changed settings for the sync
		controller.pause().stop().destroy();

		runSetupSync();
		// The null check comes first because the setting is missing from the cloud until the sync
		// posts it.
		SignInTestSupport.waitFor("the order setting in the cloud", () -> cloudConfig("ORD_CONFIG_PRINT_TIP_RCPT") != null
				&& "Y".equals(cloudConfig("ORD_CONFIG_PRINT_TIP_RCPT").get("configValCO").getAsString()));

		RecyclerView again = openOption(R.integer.wizardOrderConfigs).get().findViewById(R.id.rvOrderConfigs);
		// This is a new screen, so the switch's state comes from the stored setting and not from
		// the earlier view.
		SwitchButton carryOut = rowWithText(again, printTip).findViewById(R.id.switchOrdConfigCO);
		assertTrue(carryOut.isChecked());
	}

	@Test
	public void changeAnAppSetting() throws Exception {
		ActivityController<MenuAndCalendarActivity> controller = openOption(R.integer.wizardAppSettings);
		String taxOnGiftCards = context.getString(R.string.lblApplyTaxOnBuyGC);
		SwitchButton setting = rowWithText(controller.get().findViewById(R.id.rvAppConfigs), taxOnGiftCards).findViewById(R.id.sbAppSetting);
		// The seed has this setting off, so the click below turns it on.
		assertFalse(setting.isChecked());
		setting.performClick();
		assertTrue(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context));
		controller.pause().stop().destroy();

		runSetupSync();
		SignInTestSupport.waitFor("the app setting in the cloud", () -> cloudConfig("APP_CONFIG_APPLYTAX_ON_GC_IN_ORDER") != null
				&& "Y".equals(cloudConfig("APP_CONFIG_APPLYTAX_ON_GC_IN_ORDER").get("appConfigVal").getAsString()));

		RecyclerView again = openOption(R.integer.wizardAppSettings).get().findViewById(R.id.rvAppConfigs);
		assertTrue(((SwitchButton) rowWithText(again, taxOnGiftCards).findViewById(R.id.sbAppSetting)).isChecked());
	}

	@Test
	public void changeTheLockScreenSettings() throws Exception {
		ActivityController<MenuAndCalendarActivity> controller = openOption(R.integer.wizard_LockScreen);
		Activity activity = controller.get();
		// the screen saver, after 15 minutes
		((Spinner) activity.findViewById(R.id.spLockType)).setSelection(1);
		idle();
		((Spinner) activity.findViewById(R.id.spTimeoutDuration)).setSelection(5);
		idle();
		// Choosing the screen saver shows the row for picking its image.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutSetScreenSaverImg).getVisibility());
		assertEquals("SS", POSAppConfigsUtil.getLockScreenType(context));
		assertEquals(15, POSAppConfigsUtil.getScreenSaverIntervalTime(context));
		controller.pause().stop().destroy();

		runSetupSync();
		SignInTestSupport.waitFor("the lock-screen settings in the cloud", () -> cloudConfig("POS_APP_CONFIG_SCREEN_SAVER_TYPE") != null
				&& "SS".equals(cloudConfig("POS_APP_CONFIG_SCREEN_SAVER_TYPE").get("appConfigVal").getAsString())
				&& "15".equals(cloudConfig("APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME").get("appConfigVal").getAsString()));

		Activity again = openOption(R.integer.wizard_LockScreen).get();
		assertEquals(1, ((Spinner) again.findViewById(R.id.spLockType)).getSelectedItemPosition());
		// The spinner's items are strings, so the chosen entry is "15" and not 15.
		assertEquals("15", ((Spinner) again.findViewById(R.id.spTimeoutDuration)).getSelectedItem());
	}

	@Test
	public void changeTheScreenSaverImage() throws Exception {
		ActivityController<MenuAndCalendarActivity> controller = openOption(R.integer.wizard_ScreenSaverSetup);
		MenuAndCalendarActivity activity = controller.get();
		// The file name depends on the facility id, so the device and the cloud name the same
		// file.
		String fileName = AndroidAppUtil.getFileName4ScreenSaver(RestoAppCache.getAppConfig(context).getFacilityId());
		// the screen first fetches the current image from the cloud (it has none yet, so the file is
		// left empty); the picked image is only copied over it once that file is there
		SignInTestSupport.waitFor("the screen saver download", () -> AndroidAppUtil.getClientFile(context, fileName).exists());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4 by 3 PNG is enough; the cloud's copy is compared with these bytes exactly.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		byte[] picture = png.toByteArray();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The supplier opens a new stream each time, so the app can read the picked image more
		// than once.
		shadowOf(context.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(picture));
		activity.findViewById(R.id.btnChangeScreenSaver).performClick();
		// Taking the chooser intent out of the queue lets the picked image be returned as the
		// result of that very request.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		idle();

		SignInTestSupport.waitFor("the image in the cloud", () -> {
			try (InputStream in = new URL(cloud.baseUrl() + "FileRendererServlet?fileName=" + fileName).openStream()) {
				return Arrays.equals(picture, in.readAllBytes());
			} catch (IOException notYet) {
				return false;
			}
		});
		controller.pause().stop().destroy();

		ImageView shown = openOption(R.integer.wizard_ScreenSaverSetup).get().findViewById(R.id.iv_screen_saver);
		// The reopened screen shows the image from the local file that the picked image was copied
		// over.
		assertEquals(AndroidAppUtil.getClientFile(context, fileName).getAbsolutePath(),
				shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());
	}

	@Test
	public void addAWaiterAndShowItsConnectCode() throws Exception {
		// the POS server on this machine (the seed's posServerIp) hands out the connect codes
		SyncServerStub posServer = new SyncServerStub().start();
		try {
			// a device on the POS server's subnet: the code's last digits name the server's host there
			ServiceTestSupport.connectWifi(context, "127.0.0.20");
			Activity activity = openOption(R.integer.wizardWaiterSetup).get();
			// the seed's waiter is listed among the waiters
			rowWithText(activity.findViewById(R.id.listViewWaiterList), "Sam Rivera");
			activity.findViewById(R.id.btnAddNewWaiter).performClick();
			idle();
			AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();

			form.findViewById(R.id.btnAddUpdateWaiter).performClick();
			// An empty name is refused with a field error, and the form stays open.
			assertEquals("Please enter Name", ((EditText) form.findViewById(R.id.editTxtWName)).getError().toString());

			((EditText) form.findViewById(R.id.editTxtWName)).setText("Robin Lee");
			((EditText) form.findViewById(R.id.editTxtWPhNo)).setText("555-010-0177");
			form.findViewById(R.id.btnAddUpdateWaiter).performClick();
			SignInTestSupport.waitFor("the waiter added", () -> !form.isShowing());
			JsonObject saved = cloud.store().find("waiters", "waiterName", "Robin Lee");
			// The dashes of the typed number are dropped: "555-010-0177" is stored as
			// "5550100177".
			assertEquals("5550100177", saved.get("waiterPhNumber").getAsString());
			assertEquals("N", saved.get("usageType").getAsString());

			View row = rowWithText(activity.findViewById(R.id.listViewWaiterList), "Robin Lee");
			row.findViewById(R.id.btnConnectWithCode).performClick();
			// A lambda cannot assign a local variable, so the code view is kept in a one-element
			// array; the assignment happens inside the condition.
			TextView[] code = new TextView[1];
			SignInTestSupport.waitFor("the connect code", () -> {
				AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
				return shown != null && shown.isShowing() && (code[0] = shown.findViewById(R.id.tvConnectCode)) != null;
			});

			// the waiter's device trades the code shown for the new waiter's login at the POS server
			String loginKey = new NetworkWaiterService(context).authConnectCode(code[0].getText().toString());
			// Only the start of the key is checked, "loginId~~loginPassword~~"; anything after the
			// last "~~" is left unchecked.
			assertTrue(loginKey.startsWith(saved.get("loginId").getAsString() + "~~" + saved.get("loginPassword").getAsString() + "~~"));
		} finally {
			posServer.stop();
		}
	}

	@Test
	public void aPrinterFoundBySearchIsAddedAndPrintsTheTestReceipt() throws Exception {
		// a network printer on this machine, on the raw print port the app's Wi-Fi printers use
		try (NetworkPrinterStandIn printer = new NetworkPrinterStandIn(9100)) {
			Activity activity = openOption(R.integer.wizardPrinterSetup).get();
			// with no printer type chosen before, the search looks for network (Rongta) printers
			activity.findViewById(R.id.btnSearchPrinters).performClick();
			RecyclerView printers = activity.findViewById(R.id.rvPrinters);
			// Exactly one printer has to be found: the one started above.
			SignInTestSupport.waitFor("the printer found", () -> printers.getAdapter() != null && printers.getAdapter().getItemCount() == 1);

			rowWithText(printers, "IP: 127.0.0.1").findViewById(R.id.btnPrintTestReceipt).performClick();
			// Waits up to 20000 ms for the test receipt's text to reach the printer.
			assertTrue(printer.awaitText("Test Item 2", 20000));
			SignInTestSupport.waitFor("the printed notice", () -> ShadowToast.showedToast("Test receipt printed successfully."));
		}
	}
}
