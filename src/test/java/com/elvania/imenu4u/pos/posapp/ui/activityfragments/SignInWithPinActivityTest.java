package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import standin.cloud.CloudStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * PIN sign-in on an activated device: the PIN pad of SignInWithPinActivity checks four digits
 * against the staff list the activation downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInWithPinActivityTest {

	private Context context;
	private CloudStubServer cloud;

	@Before
	public void activateTheDevice() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		SignInTestSupport.activate(context, SignInTestSupport.WAITER_KEY);
	}

	@After
	public void stopCloud() {
		cloud.stop();
		SignInTestSupport.closeDatabases();
	}

	/**
	 * Each PIN character picks its button by its offset from '0': for '5', '5' minus '0' is 5, so
	 * lbtn5 is clicked.
	 */
	private static void typePin(SignInWithPinActivity activity, String pin) {
		int[] digitButtons = {R.id.lbtn0, R.id.lbtn1, R.id.lbtn2, R.id.lbtn3, R.id.lbtn4, R.id.lbtn5, R.id.lbtn6, R.id.lbtn7, R.id.lbtn8, R.id.lbtn9};
		for (char digit : pin.toCharArray()) {
			activity.findViewById(digitButtons[digit - '0']).performClick();
		}
	}

	@Test
	public void aStaffPinOpensTheDashboard() {
		SignInWithPinActivity activity = Robolectric.buildActivity(SignInWithPinActivity.class).setup().get();
		// Anything started while the screen was set up is dropped, so nextStartedActivity below
		// returns only what the PIN entry starts.
		SignInTestSupport.clearStartedActivities();

		// No submit button is clicked: the fourth digit alone leads to the check.
		typePin(activity, SignInTestSupport.MANAGER_PIN);

		Intent next = SignInTestSupport.nextStartedActivity();
		assertEquals(RealTimeOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(context.getString(R.string.msgLogInSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("Y", RestoAppCache.getAppConfig(context).isUserSignedIn());
		assertEquals("Jamie Chef", RestoAppCache.getAppConfig(context).getCurrentLoggedInStaffName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aWrongPinIsRefusedWithTheAppsMessage() {
		SignInWithPinActivity activity = Robolectric.buildActivity(SignInWithPinActivity.class).setup().get();
		SignInTestSupport.clearStartedActivities();

		// Four digits that match no PIN of the seed's staff, so the check after the fourth digit
		// fails.
		typePin(activity, "9090");

		assertEquals(context.getString(R.string.msgInvalidPin), SignInTestSupport.shownDialogMessage());
		// Null means the refusal started no screen at all.
		assertNull(SignInTestSupport.nextStartedActivity());
		// the entry starts again empty
		assertEquals("", ((TextView) activity.findViewById(R.id.dotText)).getText().toString());
	}
}
