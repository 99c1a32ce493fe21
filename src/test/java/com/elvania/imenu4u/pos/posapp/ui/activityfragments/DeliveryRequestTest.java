/*
 * Walks a delivery-partner request end to end on the reports screen's request-delivery flow.
 * Addresses are picked through the street field's suggestion adapter and then checked by a tap on
 * the mobile field. One address outside the delivery zip codes is refused before an accepted one
 * is filled in. The saved request is read back from the cloud stub's deliveryRequests store,
 * listed on the requests tab, opened in its details screen and cancelled there.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import standin.cloud.CloudStubServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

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
 * A delivery by the delivery partner, from the reports screen: the drop-off address picked from
 * the place suggestions and checked, the request kept by the cloud stand-in, listed, followed in
 * its details, and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryRequestTest {

	private Context context;
	private CloudStubServer cloud;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		OrderTakingTestSupport.activateAndSignIn(context);
	}

	@After
	public void stop() {
		cloud.stop();
		OrderTakingTestSupport.tearDown();
	}

	/** Types into the street field and picks the suggestion that starts with the given text. */
	private static void pickAddress(AutoCompleteTextView street, String typed, String suggestion) throws Exception {
		// Setting the text starts the suggestion lookup, and the wait holds until the adapter has
		// at least one row.
		street.setText(typed);
		SignInTestSupport.waitFor("the suggestions", () -> street.getAdapter() != null && street.getAdapter().getCount() > 0);
		// No popup is shown in the test, so a plain ListView serves as the parent for rendering
		// rows and for the click callback.
		ListView suggestions = new ListView(street.getContext());
		suggestions.setAdapter(street.getAdapter());
		for (int i = 0; i < street.getAdapter().getCount(); i++) {
			View row = street.getAdapter().getView(i, null, suggestions);
			// Rows are matched by the start of their filter text, so the first suggestion
			// beginning with the given text is the one picked.
			if (((TextView) row.findViewById(R.id.tvFilterText)).getText().toString().startsWith(suggestion)) {
				// The field's item-click listener is called directly, which is the path that fills
				// the street, city, state and zip fields.
				street.getOnItemClickListener().onItemClick(suggestions, row, i, i);
				return;
			}
		}
		throw new AssertionError("no suggestion " + suggestion);
	}

	/** A tap on the mobile number field: the app checks the address then. */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same instant and point register as a tap with the view's touch
		// handling.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void aDeliveryIsRequestedToACheckedAddressFollowedAndCancelled() throws Exception {
		ReportsActivity reports = ReportsTestSupport.openReports();
		// Clearing first makes the next started activity the one opened by the request entry.
		SignInTestSupport.clearStartedActivities();
		ReportsTestSupport.openEntry(reports, R.string.lblRequestDelivery);
		Intent intent = SignInTestSupport.nextStartedActivity();
		assertEquals(RequestDeliveryActivity.class.getName(), intent.getComponent().getClassName());
		// The request screen is built from the captured intent, and the idle lets its form
		// fragment attach.
		RequestDeliveryActivity screen = Robolectric.buildActivity(RequestDeliveryActivity.class, intent).setup().get();
		OrderTakingTestSupport.idle();
		Fragment form = screen.getSupportFragmentManager().findFragmentById(R.id.fragContainer4DelReq);
		assertTrue(form instanceof RequestDeliveryFragment);
		View root = form.getView();
		AutoCompleteTextView street = root.findViewById(R.id.etUserStreet);

		// An address outside the delivery zip codes is refused with the app's message.
		pickAddress(street, "Wacker", "233 South Wacker Drive");
		OrderTakingTestSupport.idle();
		// The picked suggestion fills zip 60606, which is not a delivery zip code, so the tap
		// below brings the refusal.
		assertEquals("60606", ((EditText) root.findViewById(R.id.etUserZipcode)).getText().toString());
		tap(root.findViewById(R.id.etUserMobile));
		SignInTestSupport.waitFor("the address refused", () -> context.getString(R.string.msgDelAddrVal).equals(SignInTestSupport.shownDialogMessage()));
		SignInTestSupport.confirmShownDialog();

		pickAddress(street, "main st", "100 Main Street");
		OrderTakingTestSupport.idle();
		// The street is shown as its number and name joined by a comma with no space.
		assertEquals("100,Main Street", street.getText().toString());
		assertEquals("Springfield", ((EditText) root.findViewById(R.id.etUserCity)).getText().toString());
		assertEquals("IL", ((EditText) root.findViewById(R.id.etUserState)).getText().toString());
		assertEquals("62701", ((EditText) root.findViewById(R.id.etUserZipcode)).getText().toString());
		// Tapping again checks the accepted address in 62701 before the rest of the form is
		// filled.
		tap(root.findViewById(R.id.etUserMobile));

		OrderTakingTestSupport.type(root, R.id.etFirstName, "Robin");
		OrderTakingTestSupport.type(root, R.id.etLastName, "Guest");
		OrderTakingTestSupport.type(root, R.id.etUserMobile, "5550100171");
		OrderTakingTestSupport.type(root, R.id.etOrderTotal, "42.50");
		OrderTakingTestSupport.type(root, R.id.etTipAmount, "5");
		OrderTakingTestSupport.click(root, R.id.btnSaveOpenHours);
		// Saving without an item count leaves an error on that field, and nothing is sent.
		assertEquals(context.getString(R.string.msgNoOfItemVal), String.valueOf(((EditText) root.findViewById(R.id.etNoOfItem)).getError()));
		OrderTakingTestSupport.type(root, R.id.etNoOfItem, "3");

		// The delivery time, from the screen's date and time dialog.
		OrderTakingTestSupport.click(root, R.id.tvDelReqTime);
		Dialog picker = OrderTakingTestSupport.shownDialog();
		// Tomorrow is computed from the app's calendar and set into the picker in the same
		// zero-based month form.
		Calendar tomorrow = DateUtil.getCalendar(context);
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		OrderTakingTestSupport.click(picker.findViewById(android.R.id.content), R.id.btnSetDateTime);

		OrderTakingTestSupport.click(root, R.id.btnSaveOpenHours);
		// One request in the cloud store marks a completed save.
		SignInTestSupport.waitFor("the request kept", () -> cloud.store().list("deliveryRequests").size() == 1);
		JsonObject kept = cloud.store().list("deliveryRequests").get(0);
		assertEquals("Robin Guest", kept.get("custName").getAsString());
		// The stored address joins the street, city, state and zip with a comma and a space.
		assertEquals("100,Main Street, Springfield, IL, 62701", kept.get("address").getAsString());
		assertEquals(3, kept.get("noOfItems").getAsInt());
		assertTrue(ShadowToast.showedToast("Driver request done successfully."));

		// The requests tab lists it.
		TabLayout tabs = screen.findViewById(R.id.tabLayoutDelReq);
		// After saving, the screen switches itself to the second tab, the requests list, in the
		// same fragment container.
		assertEquals(1, tabs.getSelectedTabPosition());
		OrderTakingTestSupport.idle();
		Fragment requests = screen.getSupportFragmentManager().findFragmentById(R.id.fragContainer4DelReq);
		RecyclerView list = requests.getView().findViewById(R.id.rvDelReqList);
		// The list loads asynchronously, so this waits for exactly one row.
		SignInTestSupport.waitFor("the request listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
		View row = OrderTakingTestSupport.rowWithText(list, "Robin Guest");
		assertNotNull(row);

		// Its details, then cancelled.
		SignInTestSupport.clearStartedActivities();
		OrderTakingTestSupport.click(row, R.id.txtViewShowDetails);
		Intent detailsIntent = SignInTestSupport.nextStartedActivity();
		DeliveryRequestDetailsActivity details = Robolectric.buildActivity(DeliveryRequestDetailsActivity.class, detailsIntent).setup().get();
		// The details screen shows the delivery id the cloud assigned to the stored request.
		assertEquals(kept.get("deliveryId").getAsString(), ((TextView) details.findViewById(R.id.tvDDDelIdVal)).getText().toString());
		OrderTakingTestSupport.click(details.findViewById(android.R.id.content), R.id.tvCancelOrder);
		assertEquals(context.getString(R.string.msgCancelDel), SignInTestSupport.shownDialogMessage());
		SignInTestSupport.confirmShownDialog();
		// Confirming the cancel sets the stored request's status to cancelled.
		SignInTestSupport.waitFor("cancelled", () -> "cancelled".equals(cloud.store().list("deliveryRequests").get(0).get("deliveryStatus").getAsString()));
		// The details screen closes itself once the cancellation has gone through.
		SignInTestSupport.waitFor("the details closed", details::isFinishing);
	}
}
