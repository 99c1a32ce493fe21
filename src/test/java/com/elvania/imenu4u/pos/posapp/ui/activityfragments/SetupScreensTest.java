/*
 * Drives the setup screens under Robolectric, signed in with the manager PIN against a cloud
 * server started for each test. The checks cover both the validation message each form shows and
 * where a valid entry is stored. Most tests open MenuAndCalendarActivity, pick a wizard option by
 * its integer resource id and click through the fragment or dialog it shows, idling the main
 * looper after each step. Saves that reach the cloud are awaited by polling a dialog message, a
 * toast or the form's state, and only then are the cloud store or local services read. A few tests
 * instead build another activity or call a local service directly.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAliasService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AliasData;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import standin.cloud.CloudStubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * The setup jobs of the drawer's Menu and calendar screen (MenuAndCalendarActivity) and of the
 * screens it opens: each change is stored on the device and sent to the cloud stand-in, and an
 * entry the screen checks gets the screen's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

	private Context context;
	private CloudStubServer cloud;

	@Before
	public void activateAndSignIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Each test starts its own server, and stopCloud stops it after the test; activation and
		// sign-in follow in this order.
		cloud = SignInTestSupport.startCloud(context);
		SignInTestSupport.activate(context, SignInTestSupport.WAITER_KEY);
		SignInTestSupport.signIn(context, SignInTestSupport.MANAGER_PIN);
	}

	@After
	public void stopCloud() {
		cloud.stop();
		// Databases are closed after the server has stopped, once per test.
		SignInTestSupport.closeDatabases();
	}

	private MenuAndCalendarActivity openMenuAndCalendar() {
		MenuAndCalendarActivity activity = Robolectric.buildActivity(MenuAndCalendarActivity.class).setup().get();
		// Runs work posted during the activity's creation before the caller clicks anything.
		idle();
		return activity;
	}

	private static Fragment shownOption(MenuAndCalendarActivity activity) {
		// The fragment now in the wizard container, or null if there is none; tests check its
		// class to tell which form is showing.
		return activity.getSupportFragmentManager().findFragmentById(R.id.layoutWizardFragContainer);
	}

	private static void type(Activity activity, int editTextId, String text) {
		((EditText) activity.findViewById(editTextId)).setText(text);
	}

	private static String errorOf(Activity activity, int editTextId) {
		CharSequence error = ((EditText) activity.findViewById(editTextId)).getError();
		// Returns null when the field has no error, so a check can expect either a message or
		// null.
		return error == null ? null : error.toString();
	}

	@Test
	public void addACategoryFromTheMenuSetup() throws Exception {
		MenuAndCalendarActivity activity = openMenuAndCalendar();
		// Picks the option through the activity's callback rather than a drawer click.
		activity.onWizardOptionSelected(R.integer.wizardMenuSetup);
		idle();
		activity.findViewById(R.id.btnAddNewCategory).performClick();
		idle();
		assertTrue(shownOption(activity) instanceof MenuSetupEditCategoryFragment);

		// the name is checked first
		activity.findViewById(R.id.btnSaveCategoryDetails).performClick();
		// Read right after the click with no idling: the name check sets the field error during
		// the click itself.
		assertEquals("Please enter the category name.", errorOf(activity, R.id.etCategoryName));

		type(activity, R.id.etCategoryName, "Desserts");
		type(activity, R.id.etPriceLabel1, "Regular");
		activity.findViewById(R.id.btnSaveCategoryDetails).performClick();
		// The save goes to the cloud, so the dialog message is polled rather than read at once.
		SignInTestSupport.waitFor("the category saved", () -> "Category saved successfully.".equals(SignInTestSupport.shownDialogMessage()));

		JsonObject saved = cloud.store().find("menuCategories", "shortDesc", "Desserts");
		assertNotNull(saved);
		// The category's type is read from the cloud's stored record, not from the device.
		assertEquals("N", saved.get("categoryType").getAsString());

		// OK (the one-button dialog's button) closes the form and the menu setup shows again
		PaymentTestSupport.tapDialogButton(R.id.btnPositive2);
		// After OK, the wizard container holds the menu setup fragment again.
		assertTrue(shownOption(activity) instanceof MenuSetupFragment);
	}

	/** Types an answer into a row of the option dialog, which keeps it when the field loses focus. */
	private static void answer(View dialog, int row, String text) {
		RecyclerView answers = dialog.findViewById(R.id.rvOptionAnswers);
		EditText field = answers.getChildAt(row).findViewById(R.id.etOptionAns);
		// The field takes focus before the text is set, so the focus move to the question counts
		// as leaving it.
		field.requestFocus();
		field.setText(text);
		dialog.findViewById(R.id.etOptionQue).requestFocus();
	}

	@Test
	public void addAMenuItemWithAnOption() throws Exception {
		MenuAndCalendarActivity activity = openMenuAndCalendar();
		activity.onWizardOptionSelected(R.integer.wizardMenuSetup);
		idle();
		MenuSetupEditMenuFragment form = MenuSetupEditMenuFragment.getInstance(0, 101, "N");
		// The form is opened directly in the right drawer instead of through the menu list.
		activity.openRightDrawerWithFragment(form);
		idle();

		activity.findViewById(R.id.btnSaveMenuDetails).performClick();
		assertEquals("Please enter the menu name.", errorOf(activity, R.id.etMenuName));

		type(activity, R.id.etMenuName, "Lemon Tart");
		type(activity, R.id.etPrice1, "6.5");
		// the option, from its dialog: a save with one answer is refused, a row added takes the
		// second one and the next save hands the option back as new
		activity.findViewById(R.id.btnAddMenuOption).performClick();
		idle();
		// The dialog is found by its fragment tag; this same view is reused after the refused save
		// below.
		View dialog = activity.getSupportFragmentManager().findFragmentByTag("MenuOptionsSetupDialogFragment").getView();
		((EditText) dialog.findViewById(R.id.etOptionQue)).setText("Size");
		answer(dialog, 0, "Small");
		dialog.findViewById(R.id.btnSetMenuOptions).performClick();
		idle();
		// With a single answer the save is refused, and the message dialog has to be dismissed
		// before the option dialog is used again.
		assertEquals("Please add at least two option answers.", SignInTestSupport.shownDialogMessage());
		PaymentTestSupport.tapDialogButton(R.id.btnPositive2);
		// A one-element array lets the anonymous observer update the count.
		int[] rowsInserted = {0};
		((RecyclerView) dialog.findViewById(R.id.rvOptionAnswers)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				rowsInserted[0] += itemCount;
			}
		});
		dialog.findViewById(R.id.btnAddMenuOptionAnswer).performClick();
		idle();
		// The add click inserted exactly one row.
		assertEquals(1, rowsInserted[0]);
		// Child index 3 of the list, as laid out after the add, takes the second answer.
		answer(dialog, 3, "Large");
		dialog.findViewById(R.id.btnSetMenuOptions).performClick();
		idle();

		activity.findViewById(R.id.btnSaveMenuDetails).performClick();
		SignInTestSupport.waitFor("the menu saved", () -> "Menu details saved successfully.".equals(SignInTestSupport.shownDialogMessage()));

		JsonObject item = cloud.store().find("menuItems", "shortDesc", "Lemon Tart");
		assertNotNull(item);
		JsonObject savedOption = cloud.store().find("menuOptions", "optionDesc", "Size");
		assertNotNull(savedOption);
		// The option's menuId must equal the new item's menuId, which shows the two saves were
		// linked.
		assertEquals(item.get("menuId").getAsInt(), savedOption.get("menuId").getAsInt());
		// The answers are stored in option1 and option2 in the order they were typed.
		assertEquals("Small", savedOption.get("option1").getAsString());
		assertEquals("Large", savedOption.get("option2").getAsString());
	}

	@Test
	public void stopAndRestartServingAnItem() throws Exception {
		MenuAndCalendarActivity activity = openMenuAndCalendar();
		activity.onWizardOptionSelected(R.integer.wizardMenuSetup);
		idle();
		MenuSetupEditMenuFragment form = MenuSetupEditMenuFragment.getInstance(201, 101, "N");
		// Opens the form on the existing item 201, the item whose cloud record is checked below.
		activity.openRightDrawerWithFragment(form);
		idle();

		// "for today", as MenuServeStartStopDialogFragment answers
		Intent stop = new Intent();
		stop.putExtra("currentSelectedOption", 11);
		stop.putExtra("isMenuDisableFromPos", "N");
		// Hands the form the result the serve start/stop dialog would return, without showing that
		// dialog.
		form.onActivityResult(1024, Activity.RESULT_OK, stop);
		// the screen tells it once the cloud's answer is in (the cloud keeps it a moment before)
		SignInTestSupport.waitFor("serving stopped", () -> "Menu Serving stopped successfully.".equals(ShadowToast.getTextOfLatestToast()));
		// A positive expirationUntilDate marks the stopped item; zero, checked below, means it is
		// served again.
		assertTrue(cloud.store().find("menuItems", "menuId", "201").get("expirationUntilDate").getAsLong() > 0);

		// the switch on again asks, and Yes starts serving
		activity.findViewById(R.id.sbStartStopMenu).performClick();
		idle();
		// Turning serving back on asks for confirmation first, while the stop above went straight
		// through the result.
		assertEquals("Do you want to start to serve this menu?", SignInTestSupport.shownDialogMessage());
		SignInTestSupport.confirmShownDialog();
		SignInTestSupport.waitFor("serving started in the cloud",
				() -> cloud.store().find("menuItems", "menuId", "201").get("expirationUntilDate").getAsLong() == 0);
	}

	@Test
	public void setOpenHours() throws Exception {
		ActivityController<CalAddOpenHoursActivity> controller = Robolectric.buildActivity(CalAddOpenHoursActivity.class).setup();
		CalAddOpenHoursActivity activity = controller.get();

		activity.findViewById(R.id.btnSaveOpenHours).performClick();
		idle();
		// With no day picked, the save is refused before the times are looked at.
		assertEquals("Please select at least one open day.", SignInTestSupport.shownDialogMessage());

		activity.findViewById(R.id.cbMonday).performClick();
		activity.findViewById(R.id.cbTuesday).performClick();
		activity.findViewById(R.id.cbDineIn).performClick();
		// A dot in the open time fails the HH:mm check, while the close time is valid.
		type(activity, R.id.etOpenTime, "9.00");
		type(activity, R.id.etCloseTime, "22:00");
		activity.findViewById(R.id.btnSaveOpenHours).performClick();
		// Read without idling: the time check sets the field error during the click.
		assertEquals("Please enter the time as HH:mm, e.g. 09:30.", errorOf(activity, R.id.etOpenTime));

		type(activity, R.id.etOpenTime, "09:00");
		activity.findViewById(R.id.btnSaveOpenHours).performClick();
		// The activity finishing signals that the save has returned; the result code is then
		// RESULT_OK.
		SignInTestSupport.waitFor("the open hours saved", activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The record is stored among the calendars with the start time exactly as typed.
		assertNotNull(cloud.store().find("calendars", "restStartTime", "09:00"));
	}

	@Test
	public void addAnAlias() throws Exception {
		MenuAndCalendarActivity activity = openMenuAndCalendar();
		activity.onWizardOptionSelected(R.integer.wizardAliasSetup);
		idle();
		activity.findViewById(R.id.btnAddNewAlias).performClick();
		idle();
		assertTrue(shownOption(activity) instanceof AliasSetupAddAliasFragment);

		activity.findViewById(R.id.btnSaveAlias).performClick();
		assertEquals("Please enter the option.", errorOf(activity, R.id.etAliasLabel));

		type(activity, R.id.etAliasLabel, "Extra Spicy");
		type(activity, R.id.etKitchenRcptAlias, "XSP");
		activity.findViewById(R.id.btnSaveAlias).performClick();
		SignInTestSupport.waitFor("the alias form closed", () -> shownOption(activity) instanceof AliasSetupFragment);

		// AliasData goes to the cloud with its label under the key "lable"
		assertNotNull(cloud.store().find("aliases", "lable", "Extra Spicy"));
		// The alias is also kept on the device, in the map for "MO", keyed by its label and
		// holding the kitchen receipt alias as typed.
		AliasData stored = new LocalAliasService(context).getAliasMap("MO").get("Extra Spicy");
		assertNotNull(stored);
		assertEquals("XSP", stored.getKitchenAlias());
	}

	@Test
	public void setThePosServerIp() throws Exception {
		MenuAndCalendarActivity activity = openMenuAndCalendar();
		activity.onWizardOptionSelected(R.integer.wizard_SetPosServerIP);
		idle();
		activity.findViewById(R.id.btnChangePosServerIp).performClick();
		idle();
		// The IP form is a platform AlertDialog, fetched as the latest one shown.
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();

		((EditText) dialog.findViewById(R.id.editTxtPosServerIp)).setText("");
		dialog.findViewById(R.id.btnSubmit).performClick();
		// An empty entry is refused with a toast rather than a field error.
		assertEquals("Please enter POS Server IP addresses!!!", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.editTxtPosServerIp)).setText("127.0.0.1");
		dialog.findViewById(R.id.btnSubmit).performClick();
		idle();
		// The saved address is read back from the cached app config.
		assertEquals("127.0.0.1", RestoAppCache.getAppConfig(context).getPosServerIp());
	}

	@Test
	public void ownerAccessUnlockIsStoredInTheAppState() {
		// Owner access starts disabled after the manager sign-in.
		assertTrue(!RestoAppCache.getAppState(context).isOwnerAccessEnabled());
		new LocalAppService(context).updateOwnerAccessEnabledStatus(true);
		// The cached app state is rebuilt so the flag written by the service is read, not the copy
		// cached earlier.
		RestoAppCache.reinitializeAppState(context);
		assertTrue(RestoAppCache.getAppState(context).isOwnerAccessEnabled());
	}

	@Test
	public void webAdminPageOpensInTheWebView() throws Exception {
		SignInTestSupport.clearStartedActivities();
		Activity setup = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
		// The page name keeps its @ sign, which the url extra holds percent-encoded as %40.
		NavigationUtil.openReactReport(setup, "@posDeviceSetup");
		Intent started = SignInTestSupport.nextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("url").contains("page=%40posDeviceSetup"));

		WebViewActivity webActivity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
		idle();
		android.webkit.WebView webView = webActivity.findViewById(R.id.webView);
		// The web view loads exactly the url from the intent.
		assertEquals(started.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
		// with no page to step back to, Back leaves the screen
		webActivity.onBackPressed();
		assertTrue(webActivity.isFinishing());
	}

	@Test
	public void addAStation() throws Exception {
		MenuAndCalendarActivity activity = openMenuAndCalendar();
		activity.onWizardOptionSelected(R.integer.wizardStationSetup);
		idle();

		activity.findViewById(R.id.btnCreateStation).performClick();
		// The name check sets the field error during the click, as in the other forms.
		assertEquals("Please enter station name", errorOf(activity, R.id.etStationName));

		type(activity, R.id.etStationName, "Pastry Kitchen");
		type(activity, R.id.etStationShortCode, "PK");
		activity.findViewById(R.id.btnCreateStation).performClick();
		// An emptied name field signals that the station was created.
		SignInTestSupport.waitFor("the station form cleared", () -> ((EditText) activity.findViewById(R.id.etStationName)).getText().length() == 0);
		assertNotNull(cloud.store().find("stations", "stationDesc", "Pastry Kitchen"));
	}

	@Test
	public void setTheTipOptions() {
		MenuAndCalendarActivity activity = openMenuAndCalendar();
		activity.onWizardOptionSelected(R.integer.wizard_TipConfigs);
		idle();
		type(activity, R.id.editTxtTipOpt1, "10");
		type(activity, R.id.editTxtTipOpt2, "12");
		type(activity, R.id.editTxtTipOpt3, "15");
		type(activity, R.id.editTxtTipOpt4, "18");
		type(activity, R.id.editTxtTipOpt5, "20");
		activity.findViewById(R.id.btnSaveTipConfig).performClick();
		// Read at once: the toast is shown before the click returns.
		assertEquals("Tip Configuration saved.", ShadowToast.getTextOfLatestToast());
		// The five fields are stored in field order, joined by commas.
		assertEquals("10,12,15,18,20", new LocalPOSConfigMapService(context).getTipConfigData().getAppConfigVal());
	}
}
