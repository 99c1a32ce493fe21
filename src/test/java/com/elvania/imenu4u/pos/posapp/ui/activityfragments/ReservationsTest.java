/*
 * Drives the reservations tab of the dashboard, the create-reservation screen and the reservation
 * details screen against a cloud server, checking results by reading the cloud's stored
 * reservations. Setup saves an all-day, every-day dine-in calendar before activation and sign-in,
 * so the create screen offers time slots for tomorrow. Cloud calls finish asynchronously, so each
 * check polls the store or the list through SignInTestSupport.waitFor. Rows are located by
 * customer name with OrderTakingTestSupport.rowWithText, which lays the list out on every poll.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TableReservationListAdapter;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import standin.cloud.CloudStubServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Table reservations from the dashboard's reservations tab, kept by the cloud stand-in: a new
 * reservation in an open slot of the calendar, listed when the tab comes back and after a search,
 * accepted, given a table (which starts its dine-in order), another cancelled with a reason, and
 * one accepted from its details screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationsTest {

	private Context context;
	private CloudStubServer cloud;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The cloud must run before the calendar is saved into its store.
		cloud = SignInTestSupport.startCloud(context);
		// Open every day, all day, for dine-in.
		JsonObject calendar = new JsonObject();
		calendar.addProperty("restaurantId", 100);
		calendar.addProperty("calendarTag", "All day");
		// "OP" with all seven days set to "Y" and hours from 00:00 to 23:59 leaves every day open,
		// so tomorrow is guaranteed to have slots.
		calendar.addProperty("calendarType", "OP");
		for (String day : new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
			calendar.addProperty(day, "Y");
		}
		calendar.addProperty("delOptionDineIn", "Y");
		calendar.addProperty("delOptionCarryOut", "Y");
		// Only dine-in and carry-out are enabled; the reservation form is tested only for dine-in.
		calendar.addProperty("delOptionDelivery", "N");
		calendar.addProperty("restStartTime", "00:00");
		calendar.addProperty("restEndTime", "23:59");
		calendar.addProperty("restCalSequence", 1);
		// The calendar is saved before activation and sign-in, so it already exists whenever the
		// app asks the cloud for it.
		cloud.store().save("calendars", "calendarId", calendar);
		OrderTakingTestSupport.activateAndSignIn(context);
	}

	@After
	public void stop() {
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	/** A reservation the cloud already has for tomorrow evening. */
	private JsonObject cloudReservation(String name, String status) {
		// Tomorrow at hour 19; the minutes and seconds keep the current time's values.
		Calendar tomorrow = DateUtil.getCalendar(context);
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 19);
		JsonObject r = new JsonObject();
		r.addProperty("restaurantId", 100);
		r.addProperty("reservationTime", tomorrow.getTimeInMillis());
		r.addProperty("noOfGuest", 4);
		r.addProperty("name", name);
		r.addProperty("phone", "5550100222");
		r.addProperty("emailId", "");
		r.addProperty("customerComment", "Window seat");
		r.addProperty("commonUserId", "551");
		r.addProperty("reservationStatus", status);
		r.addProperty("createdTime", System.currentTimeMillis());
		r.addProperty("createdDate", System.currentTimeMillis());
		cloud.store().save("reservations", "reservationId", r);
		// The store fills in reservationId during save, so the reservation number, "R" followed by
		// that id, can only be built afterwards.
		r.addProperty("reservationNumber", "R" + r.get("reservationId").getAsString());
		return r;
	}

	private String status(String name) {
		// Reads the status the cloud holds now, so waits can poll this until an update from the
		// app lands.
		return cloud.store().find("reservations", "name", name).get("reservationStatus").getAsString();
	}

	private static TableReservationFragment reservationsTab(RealTimeOrderActivity dashboard) {
		TabLayout tabs = dashboard.findViewById(R.id.tabLayoutDashboard);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// There is no early return, so any tab whose tag matches gets selected.
			if (Integer.valueOf(R.string.lblTabReservations).equals(tabs.getTabAt(i).getTag())) {
				tabs.getTabAt(i).select();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = dashboard.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		// After idling, the fragment container must hold the reservations fragment, or the test
		// fails here.
		assertTrue(tab instanceof TableReservationFragment);
		return (TableReservationFragment) tab;
	}

	/** The more-options dialog of the reservation's row. */
	private View detailsOf(TableReservationFragment tab, String name) throws Exception {
		RecyclerView list = tab.getView().findViewById(R.id.rvTableReservationList);
		// Waits until the row is listed, then clicks that row's more-options icon; the returned
		// content view lets callers find the dialog's buttons.
		SignInTestSupport.waitFor(name + " listed", () -> OrderTakingTestSupport.rowWithText(list, name) != null);
		OrderTakingTestSupport.click(OrderTakingTestSupport.rowWithText(list, name), R.id.imgViewMoreOpt);
		return OrderTakingTestSupport.shownDialog().findViewById(android.R.id.content);
	}

	@Test
	public void aReservationIsCreatedAcceptedAndGivenATableAndAnotherIsCancelled() throws Exception {
		// An already accepted ("RA") reservation, so the list holds a row before the new one is
		// made.
		cloudReservation("Pat Visitor", "RA");
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		TableReservationFragment tab = reservationsTab(dashboard);

		// Create: tomorrow's first open slot for 3 guests.
		SignInTestSupport.clearStartedActivities();
		OrderTakingTestSupport.click(tab.getView(), R.id.btnCreateReservation);
		Intent intent = SignInTestSupport.nextStartedActivity();
		// The create button starts the create screen, which is then built from that same intent.
		assertEquals(CreateTableReservationActivity.class.getName(), intent.getComponent().getClassName());
		CreateTableReservationActivity create = Robolectric.buildActivity(CreateTableReservationActivity.class, intent).setup().get();
		Spinner slots = create.findViewById(R.id.spinnerReservationTime);
		// The progress bar hides once the calendar has loaded; selecting a date earlier would find
		// no slots.
		SignInTestSupport.waitFor("the calendar", () -> create.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);
		Calendar tomorrow = DateUtil.getCalendar(context);
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		create.onDateSelected(tomorrow.getTime());
		// At least two entries are required so that index 1 exists.
		assertTrue(slots.getAdapter().getCount() > 1);
		slots.setSelection(1);
		OrderTakingTestSupport.idle();
		View form = create.findViewById(android.R.id.content);
		OrderTakingTestSupport.type(form, R.id.edtQty, "3");
		OrderTakingTestSupport.click(form, R.id.btnSubmit);
		// Submitting without a name only sets an error on the name field, and nothing reaches the
		// cloud.
		assertEquals(create.getString(R.string.msgEnterName), String.valueOf(((EditText) form.findViewById(R.id.edtViewCustName)).getError()));
		OrderTakingTestSupport.type(form, R.id.edtViewCustName, "Robin Guest");
		OrderTakingTestSupport.type(form, R.id.edtViewCustMobNo, "5550100171");
		OrderTakingTestSupport.click(form, R.id.btnSubmit);
		SignInTestSupport.waitFor("the reservation kept", () -> cloud.store().find("reservations", "name", "Robin Guest") != null);
		JsonObject created = cloud.store().find("reservations", "name", "Robin Guest");
		assertEquals(3, created.get("noOfGuest").getAsInt());
		assertEquals("5550100171", created.get("phone").getAsString());
		// made at the POS, it is accepted from the start
		assertEquals("RA", created.get("reservationStatus").getAsString());
		SignInTestSupport.waitFor("the created notice", () -> ShadowToast.showedToast("Reservation Created Successfully!"));

		// The tab comes back with its view made again (as from the back stack) and lists both.
		dashboard.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		dashboard.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		RecyclerView list = tab.getView().findViewById(R.id.rvTableReservationList);
		SignInTestSupport.waitFor("both listed", () -> OrderTakingTestSupport.rowWithText(list, "Robin Guest") != null
				&& OrderTakingTestSupport.rowWithText(list, "Pat Visitor") != null);
		// A search cleared stays cleared when the list is fetched again.
		tab.onSearchQueryTextChanged("Pat");
		// A "Pat" search leaves out the reservation made at the POS.
		assertNull(OrderTakingTestSupport.rowWithText(list, "Robin Guest"));
		tab.onSearchQueryTextChanged("");
		TableReservationListAdapter adapter = (TableReservationListAdapter) list.getAdapter();
		ArrayList<ReservationTableData> shown = adapter.getList();
		tab.refreshListManually();
		// An identity comparison: the adapter's list is replaced only once the fetch completes, so
		// this waits for the refresh itself.
		SignInTestSupport.waitFor("the list fetched again", () -> adapter.getList() != shown);
		// The cleared search is not reapplied after the fetch, so the POS-made reservation is
		// back.
		assertNotNull(OrderTakingTestSupport.rowWithText(list, "Robin Guest"));

		// Give the new one table 2: its row alone leaves the list of new and accepted ones.
		int[] rowsRemoved = {0};
		// Counts removed rows, so the test can check that assigning a table removes exactly one.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				rowsRemoved[0] += itemCount;
			}
		});
		View details = detailsOf(tab, "Robin Guest");
		OrderTakingTestSupport.click(details, R.id.btnAssignReservation);
		Dialog assign = OrderTakingTestSupport.shownDialog();
		Spinner tables = assign.findViewById(R.id.spinnerTableList);
		OrderTakingTestSupport.idle();
		// The assign dialog is submitted with the table spinner's default selection.
		OrderTakingTestSupport.click(assign.findViewById(android.R.id.content), R.id.btnAssignTable);
		// "TA" marks a reservation that has been given a table, and the cloud records the table as
		// assignedTableNo.
		SignInTestSupport.waitFor("the table given", () -> "TA".equals(status("Robin Guest")));
		int tableId = cloud.store().find("reservations", "name", "Robin Guest").get("assignedTableNo").getAsInt();
		assertTrue(tableId > 0);
		SignInTestSupport.waitFor("its row removed", () -> rowsRemoved[0] > 0);
		assertEquals(1, rowsRemoved[0]);
		// Giving a table also starts an open dine-in order at that table.
		SignInTestSupport.waitFor("a dine-in order started at the reservation's table", () -> {
			for (OrderData order : new OrderMediator(context).getOrderList("D", "N").listOrders) {
				if (order.getRestaurantTableId() == tableId) {
					return true;
				}
			}
			return false;
		});

		// Cancel the other one, with the reason the dialog asks for.
		details = detailsOf(tab, "Pat Visitor");
		OrderTakingTestSupport.click(details, R.id.btnCancelReservation);
		View cancel = OrderTakingTestSupport.shownDialog().findViewById(android.R.id.content);
		OrderTakingTestSupport.click(cancel, R.id.btnSubmit);
		// Submitting without a reason only sets this error, so the status stays unchanged until
		// the reason is typed.
		assertEquals("Please enter the reason to cancel the reservation",
				String.valueOf(((EditText) cancel.findViewById(R.id.etReservationCancelComments)).getError()));
		OrderTakingTestSupport.type(cancel, R.id.etReservationCancelComments, "Guest called to cancel");
		OrderTakingTestSupport.click(cancel, R.id.btnSubmit);
		// "RC" marks the cancelled reservation, and the typed reason is kept as cancelReason.
		SignInTestSupport.waitFor("cancelled", () -> "RC".equals(status("Pat Visitor")));
		assertEquals("Guest called to cancel", cloud.store().find("reservations", "name", "Pat Visitor").get("cancelReason").getAsString());
	}

	@Test
	public void aReservationIsViewedAndAcceptedFromItsDetailsScreen() throws Exception {
		// A new request ("NR") in the cloud; the details screen gets a hand-built copy carrying
		// the same id and number.
		JsonObject kept = cloudReservation("Sam Walker", "NR");
		ReservationTableData reservation = new ReservationTableData();
		reservation.setReservationId(kept.get("reservationId").getAsInt());
		reservation.setReservationNumber(kept.get("reservationNumber").getAsString());
		reservation.setName("Sam Walker");
		reservation.setPhone("5550100222");
		reservation.setNoOfGuest(4);
		reservation.setCustomerComment("Window seat");
		reservation.setReservationStatus("NR");
		reservation.setCreatedTime(System.currentTimeMillis());
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		SignInTestSupport.clearStartedActivities();
		// The navigation helper builds the intent, and the details activity is started from
		// exactly that intent.
		NavigationUtil.navigate2TableReservationDetailsActivity(dashboard, reservation);
		Intent intent = SignInTestSupport.nextStartedActivity();
		TableReservationDetailsActivity details = Robolectric.buildActivity(TableReservationDetailsActivity.class, intent).setup().get();

		assertEquals("Sam Walker", ((TextView) details.findViewById(R.id.txtViewCustomerName)).getText().toString());
		assertEquals("4", ((TextView) details.findViewById(R.id.txtViewNoOfGuest)).getText().toString());
		assertEquals("Window seat", ((TextView) details.findViewById(R.id.txtViewCustomerComments)).getText().toString());

		// Accepted is "RA" for the whole app (the reservation list shows it as accepted).
		OrderTakingTestSupport.click(details.findViewById(android.R.id.content), R.id.btnAcceptReservation);
		SignInTestSupport.waitFor("accepted", () -> "RA".equals(status("Sam Walker")));
		// Once accepted, the accept button is disabled while reject stays enabled.
		SignInTestSupport.waitFor("the button follows", () -> !details.findViewById(R.id.btnAcceptReservation).isEnabled());
		assertTrue(details.findViewById(R.id.btnRejectReservation).isEnabled());
	}
}
