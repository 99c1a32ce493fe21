/*
 * Checks the station, area, table, category print sequence and holiday jobs under Robolectric,
 * signed in with the manager PIN against a cloud server started for each test. Each test opens
 * MenuAndCalendarActivity on one wizard option through open. It forces a layout so list rows
 * exist, clicks those rows and fills the platform AlertDialogs they open. Each cloud answer is
 * awaited by polling a toast, a dialog's state or the cloud store. Changes that a screen holds
 * back are posted by running SetupSyncService directly, and results are read from both the cloud
 * store and the local services. One print sequence test holds the cloud store's lock to make a
 * change while a sync request is in flight.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderTakingTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantAreaService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteMenuItemService;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantAreaData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.posapp.andservice.SetupSyncService;
import com.elvania.imenu4u.pos.posapp.mediators.MenuCategoryMediator;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import standin.cloud.CloudStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The station, area, table, print sequence and holiday jobs of the drawer's Menu and calendar
 * screen: each change is stored on the device and reaches the cloud stand-in, and an entry the
 * screen checks gets the screen's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupStationsAndTablesTest {

	private Context context;
	private CloudStubServer cloud;

	@Before
	public void activateAndSignIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		SignInTestSupport.activate(context, SignInTestSupport.WAITER_KEY);
		SignInTestSupport.signIn(context, SignInTestSupport.MANAGER_PIN);
	}

	@After
	public void stopCloud() {
		cloud.stop();
		SignInTestSupport.closeDatabases();
	}

	private MenuAndCalendarActivity open(int wizardOption) {
		MenuAndCalendarActivity activity = Robolectric.buildActivity(MenuAndCalendarActivity.class).setup().get();
		idle();
		// The option is picked only after the activity is set up and idled, and the looper is
		// idled again so the chosen fragment is in place.
		activity.onWizardOptionSelected(wizardOption);
		idle();
		return activity;
	}

	/** The row at this position of a list, laid out so its rows exist. */
	private static View row(Activity activity, int listId, int position) {
		RecyclerView list = activity.findViewById(listId);
		// Without the forced layout the holder at this position may not exist, and itemView would
		// then be read from null.
		OrderTakingTestSupport.layout(list);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static AlertDialog shownDialog() {
		// Idles first so a dialog opened by posted work is already showing.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String errorOf(View field) {
		CharSequence error = ((EditText) field).getError();
		return error == null ? null : error.toString();
	}

	private static void waitForToast(String text) throws InterruptedException {
		SignInTestSupport.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The setup sync service's run, as its alarm starts it, which posts the pending setup changes. */
	private void runSetupSync() {
		FirebaseApp.initializeApp(context);
		// Firebase is initialized first; the service is then created and given one start command
		// with flags 0 and start id 1.
		Robolectric.buildService(SetupSyncService.class).create().startCommand(0, 1);
	}

	@Test
	public void editAStation() throws Exception {
		MenuAndCalendarActivity activity = open(R.integer.wizardStationSetup);
		View kitchen = row(activity, R.id.recylerviewStations, 0);
		// Row 0 is station 81, the station whose record is checked after the edit.
		assertEquals(context.getString(R.string.lblStationTypeBoth), ((TextView) kitchen.findViewById(R.id.tvStationStationType)).getText().toString());
		kitchen.findViewById(R.id.ivEditStation).performClick();
		AlertDialog dialog = shownDialog();

		((EditText) dialog.findViewById(R.id.etUpdateStDesc)).setText("");
		dialog.findViewById(R.id.btnSave).performClick();
		// An empty name is refused inside the dialog, with an error on the field.
		assertEquals("Please enter station name.", errorOf(dialog.findViewById(R.id.etUpdateStDesc)));

		((EditText) dialog.findViewById(R.id.etUpdateStDesc)).setText("Grill kitchen");
		dialog.findViewById(R.id.btnSave).performClick();
		SignInTestSupport.waitFor("the station dialog closed", () -> !dialog.isShowing());
		// The new name must appear both in the cloud record and in the device's station list.
		assertEquals("Grill kitchen", cloud.store().find("stations", "stationId", "81").get("stationDesc").getAsString());
		assertEquals("Grill kitchen", stationDesc(81));
	}

	@Test
	public void deleteAStation() throws Exception {
		MenuAndCalendarActivity activity = open(R.integer.wizardStationSetup);
		row(activity, R.id.recylerviewStations, 1).findViewById(R.id.ivDeleteStation).performClick();
		idle();
		assertEquals("Do you want to delete station  Drinks bar?", SignInTestSupport.shownDialogMessage());
		SignInTestSupport.confirmShownDialog();

		// Row 1 is station 82; its removal is polled on both sides because the delete completes
		// asynchronously.
		SignInTestSupport.waitFor("the station deleted in the cloud", () -> cloud.store().find("stations", "stationId", "82") == null);
		SignInTestSupport.waitFor("the station deleted here", () -> stationDesc(82) == null);
	}

	private String stationDesc(int stationId) {
		return new LocalMenuStationService(context).getAllStationList().stream()
				.filter(station -> station.getStationId() == stationId).map(StationData::getStationDesc).findFirst().orElse(null);
	}

	@Test
	public void allocateAMenuItemToAStation() throws Exception {
		MenuAndCalendarActivity activity = open(R.integer.wizardStationMenuAlloc);
		ExpandableListView list = activity.findViewById(R.id.expListView4MenuStAlloc);
		// Only the first group is expanded and laid out, so only its children have views that
		// findViewWithTag can find.
		list.expandGroup(0);
		OrderTakingTestSupport.layout(list);
		// Calamari (the first item of Starters) also goes to the bar
		list.findViewWithTag("82~0~0").performClick();
		// The click updates the local map at once: item 201's station set now includes 82.
		assertTrue(new LocalMenuStationService(context).getMenuIdStationsMap().get(201).contains(82));

		// leaving the screen marks the allocation for the setup sync, which posts it
		activity.onBackPressed();
		idle();
		// Runs the sync by hand after the back press has marked the allocation.
		runSetupSync();
		// Scans every stored menuStations record for the pair of item 201 and station 82.
		SignInTestSupport.waitFor("the allocation in the cloud", () -> cloud.store().list("menuStations").stream()
				.anyMatch(ms -> ms.get("menuId").getAsInt() == 201 && ms.get("stationId").getAsInt() == 82));
	}

	@Test
	public void addRenameAndDeleteAnArea() throws Exception {
		MenuAndCalendarActivity activity = open(R.integer.wizardTableSetup);
		activity.findViewById(R.id.btnAddNewArea).performClick();
		// The empty-name check sets the field error during the click, before any save.
		assertEquals("Please enter area name", errorOf(activity.findViewById(R.id.etAreaName)));

		((EditText) activity.findViewById(R.id.etAreaName)).setText("Terrace");
		activity.findViewById(R.id.btnAddNewArea).performClick();
		waitForToast("Area added successfully");
		assertNotNull(cloud.store().find("areas", "areaName", "Terrace"));
		assertNotNull(area("Terrace"));

		// the new area is the third row
		row(activity, R.id.rvRestAreas, 2).findViewById(R.id.ivEditArea).performClick();
		// The rename uses a generic single-field input dialog.
		AlertDialog input = shownDialog();
		((EditText) input.findViewById(R.id.editTxtInput)).setText("Roof Terrace");
		input.findViewById(R.id.btnOk).performClick();
		waitForToast("Area updated successfully");
		assertNotNull(cloud.store().find("areas", "areaName", "Roof Terrace"));
		assertNotNull(area("Roof Terrace"));

		row(activity, R.id.rvRestAreas, 2).findViewById(R.id.ivDeleteArea).performClick();
		idle();
		// The delete confirmation names the area.
		assertEquals("Do you want to delete Roof Terrace?", SignInTestSupport.shownDialogMessage());
		SignInTestSupport.confirmShownDialog();
		waitForToast("Area deleted successfully");
		assertNull(cloud.store().find("areas", "areaName", "Roof Terrace"));
		assertNull(area("Roof Terrace"));
	}

	private RestaurantAreaData area(String name) {
		return new LocalRestaurantAreaService(context).getRestAreaList().stream()
				.filter(area -> name.equals(area.getAreaName())).findFirst().orElse(null);
	}

	@Test
	public void addEditAndDeleteTables() throws Exception {
		MenuAndCalendarActivity activity = open(R.integer.wizardTableSetup);
		// Main Hall's tables
		row(activity, R.id.rvRestAreas, 0).performClick();
		idle();
		activity.findViewById(R.id.btnGenerateTables).performClick();
		assertEquals("Please enter the Prefix.", errorOf(activity.findViewById(R.id.editTxtTbPrefix)));

		((EditText) activity.findViewById(R.id.editTxtTbPrefix)).setText("H");
		((EditText) activity.findViewById(R.id.editTxtTbStartNo)).setText("5");
		((EditText) activity.findViewById(R.id.editTxtTbEndNo)).setText("6");
		((EditText) activity.findViewById(R.id.etTabCapacity)).setText("4");
		// Prefix H with start 5 and end 6 gives the tables H5 and H6, each with four seats; both
		// are looked up below.
		activity.findViewById(R.id.btnGenerateTables).performClick();
		waitForToast("Table setup saved successfully");
		// restAreaId 91 ties the generated table to the area selected above.
		assertEquals(91, cloud.store().find("tables", "tableNo", "H6").get("restAreaId").getAsInt());
		assertNotNull(table("H5"));

		// the new tables head the list: H5 gets six seats
		row(activity, R.id.rvTableSetup, 0).findViewById(R.id.ivEditArea).performClick();
		AlertDialog dialog = shownDialog();
		// Confirms that row 0 is H5 before its capacity is changed.
		assertEquals("H5", ((TextView) dialog.findViewById(R.id.etTableNo)).getText().toString());
		((EditText) dialog.findViewById(R.id.etCapacity)).setText("6");
		dialog.findViewById(R.id.btnSave).performClick();
		SignInTestSupport.waitFor("the table dialog closed", () -> !dialog.isShowing());
		assertEquals(6, cloud.store().find("tables", "tableNo", "H5").get("capacity").getAsInt());
		// The new capacity of 6 replaces the 4 set at generation, both in the cloud and on the
		// device.
		assertEquals(6, table("H5").getCapacity());

		row(activity, R.id.rvTableSetup, 0).findViewById(R.id.ivDeleteArea).performClick();
		idle();
		assertEquals("Do you want to delete table H5?", SignInTestSupport.shownDialogMessage());
		SignInTestSupport.confirmShownDialog();
		waitForToast("Table deleted successfully");
		assertNull(cloud.store().find("tables", "tableNo", "H5"));
		assertNull(table("H5"));
	}

	private RestaurantTableData table(String tableNo) {
		// Searches getAllRestTableList(0) by table number; returns null when the number is absent.
		return new LocalRestaurantTableService(context).getAllRestTableList(0).stream()
				.filter(table -> tableNo.equals(table.getTableNo())).findFirst().orElse(null);
	}

	@Test
	public void reorderTheCategoryPrintSequence() throws Exception {
		MenuAndCalendarActivity activity = open(R.integer.wizardMenuSetup);
		activity.findViewById(R.id.btnCatPrintSequence).performClick();
		idle();
		RecyclerView list = activity.findViewById(R.id.rvCatList4PrintSequence);
		OrderTakingTestSupport.layout(list);
		ItemTouchHelper touchHelper = null;
		// ItemTouchHelper attaches itself as an item decoration, so it is found by scanning the
		// decorations; if none is found, touchHelper stays null and startDrag below throws.
		for (int i = 0; i < list.getItemDecorationCount(); i++) {
			if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
				touchHelper = (ItemTouchHelper) list.getItemDecorationAt(i);
			}
		}

		// Starters is dragged one row down, below Mains, and let go
		RecyclerView.ViewHolder starters = list.findViewHolderForAdapterPosition(0);
		int height = starters.itemView.getHeight();
		// y is the vertical middle of the Starters row; for example, a row at top 0 with height
		// 100 gives y = 50.
		float y = starters.itemView.getTop() + height / 2f;
		// A down event sent before startDrag gives the helper a starting point for the drag.
		touch(list, MotionEvent.ACTION_DOWN, y);
		touchHelper.startDrag(starters);
		// Moves just past one row height so Starters crosses below Mains; the second move, one
		// pixel further, gives the helper another event at the new position.
		touch(list, MotionEvent.ACTION_MOVE, y + height + 1);
		touch(list, MotionEvent.ACTION_MOVE, y + height + 2);
		touch(list, MotionEvent.ACTION_UP, y + height + 2);
		// Advances the main looper by one second so the helper's drop animation and posted work
		// finish before the stored order is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		ArrayList<MenuCategoryData> stored = new LocalMenuCategoryService(context).getMenuCategoryList4PrintSequence("N");
		// The drag leaves Mains first and Starters second in the stored print sequence.
		assertEquals("Mains", stored.get(0).getShortDesc());
		assertEquals("Starters", stored.get(1).getShortDesc());

		// the menu setup holds its changes back until it is left
		activity.onBackPressed();
		activity.onBackPressed();
		idle();
		// the setup sync sends the changed categories (in the order the app's given query lists them)
		assertTrue(!DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getCategoryIdsPrintSequenceToSync("N").isEmpty());
		runSetupSync();
		SignInTestSupport.waitFor("the print sequence sent", () -> DatabaseManager.getInstance(context)
				.getMenuCategoryDBHandler().getCategoryIdsPrintSequenceToSync("N").isEmpty());
	}

	@Test
	public void theCloudGetsTheNewCategoryPrintSequence() throws Exception {
		// Mains is put above Starters, and the print sequence screen saves the list as dropped
		ArrayList<MenuCategoryData> categories = new LocalMenuCategoryService(context).getMenuCategoryList4PrintSequence("N");
		// Removing index 1 and inserting it at index 0 swaps the two top categories.
		categories.add(0, categories.remove(1));
		new MenuCategoryMediator(context).resetPrintSequences4Categories(categories, "N");

		runSetupSync();
		SignInTestSupport.waitFor("the print sequence sent", () -> DatabaseManager.getInstance(context)
				.getMenuCategoryDBHandler().getCategoryIdsPrintSequenceToSync("N").isEmpty());
		// Mains, category 102, now has print sequence 1, and Starters, category 101, has 2.
		assertEquals(1, cloud.store().find("menuCategories", "categoryId", "102").get("printSequenceId").getAsInt());
		assertEquals(2, cloud.store().find("menuCategories", "categoryId", "101").get("printSequenceId").getAsInt());

		// Starters goes back on top and is sent; while the cloud holds that request, Mains is put on
		// top again: that later order is still pending after the answer, and the next sync sends it
		categories.add(0, categories.remove(1));
		new MenuCategoryMediator(context).resetPrintSequences4Categories(categories, "N");
		// The sync runs on its own thread so this thread can act while the request is held.
		Thread sync = new Thread(() -> new RemoteMenuItemService(context).postMenuSyncUpdatesToCloud());
		// The store's monitor is held while the request is in flight, so the reorder below happens
		// during that request.
		synchronized (cloud.store()) {
			sync.start();
			// Scans every live thread's stack for a frame in a method named menuSequences, which
			// shows the request has reached the cloud.
			SignInTestSupport.waitFor("the request in the cloud", () -> Thread.getAllStackTraces().values().stream()
					.anyMatch(trace -> Arrays.stream(trace).anyMatch(f -> "menuSequences".equals(f.getMethodName()))));
			categories.add(0, categories.remove(1));
			new MenuCategoryMediator(context).resetPrintSequences4Categories(categories, "N");
		}
		// Waits for the held sync to end after the monitor is released.
		sync.join();
		// The cloud holds the order sent by the held request, with Starters (101) at 1.
		assertEquals(1, cloud.store().find("menuCategories", "categoryId", "101").get("printSequenceId").getAsInt());
		runSetupSync();
		// The next sync sends the reorder made during the held request, putting 102 back at 1.
		SignInTestSupport.waitFor("the later print sequence sent", () -> cloud.store()
				.find("menuCategories", "categoryId", "102").get("printSequenceId").getAsInt() == 1);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, x is fixed at 20 and only y varies; the event is
		// recycled after dispatch and the view laid out again so moved rows settle.
		MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		OrderTakingTestSupport.layout(view);
	}

	@Test
	public void addAHoliday() throws Exception {
		MenuAndCalendarActivity activity = open(R.integer.wizardCalendarSetup);
		// Waits until two tabs exist before selecting the second, which holds the holiday list
		// used below.
		SignInTestSupport.waitFor("the calendars loaded", () -> ((TabLayout) activity.findViewById(R.id.tabLayoutCalSetup)).getTabCount() == 2);
		((TabLayout) activity.findViewById(R.id.tabLayoutCalSetup)).getTabAt(1).select();
		idle();
		activity.findViewById(R.id.btnAddNewHolidayCal).performClick();
		AlertDialog dialog = shownDialog();

		dialog.findViewById(R.id.btnSave).performClick();
		// The description is checked first, and the dates keep the pickers' defaults.
		assertEquals("Please enter holiday information", errorOf(dialog.findViewById(R.id.etHolidayDesc)));

		// today, the pickers' first day
		((EditText) dialog.findViewById(R.id.etHolidayDesc)).setText("Staff party");
		dialog.findViewById(R.id.btnSave).performClick();
		waitForToast("New holiday added successfully.");
		// Stored with calendarType "HL" and found by its description in calendarTag.
		assertEquals("HL", cloud.store().find("calendars", "calendarTag", "Staff party").get("calendarType").getAsString());
		// the holiday is listed on the screen (calendars are kept in the cloud, not in a device table)
		assertEquals(View.GONE, activity.findViewById(R.id.tvLblNoHolidays).getVisibility());
		// The first holiday row's date text ends with the description.
		assertTrue(((TextView) row(activity, R.id.rvCalHolidays, 0).findViewById(R.id.tvHolidayDate))
				.getText().toString().endsWith("Staff party"));
	}
}
