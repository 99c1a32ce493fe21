/*
 * Drives the forgot-PIN screen under Robolectric against the cloud server that SignInTestSupport
 * starts for each test. Setup activates the device with the waiter key before any activity is
 * built, and teardown stops the cloud and closes the databases. Each test types a mobile number
 * into a newly built ForgetPinActivity and presses the get-PIN button. A known number must lead to
 * SignInWithPinActivity being started. An unknown one must show the app's invalid-mobile message
 * and start nothing.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elvania.imenu4u.iserve4u.R;
import standin.cloud.CloudStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Forgot PIN: the staff member's mobile number asks the cloud to text the PIN, then the PIN
 * screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPinActivityTest {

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

	private ForgetPinActivity askPinFor(String mobileNo) {
		ForgetPinActivity activity = Robolectric.buildActivity(ForgetPinActivity.class).setup().get();
		// Launches recorded while the activity was being built are cleared here, so
		// nextStartedActivity can only report what the button press started.
		SignInTestSupport.clearStartedActivities();
		((EditText) activity.findViewById(R.id.etMobileNo)).setText(mobileNo);
		activity.findViewById(R.id.btnGetPin).performClick();
		return activity;
	}

	@Test
	public void aStaffMobileGetsThePinTextedAndReturnsToThePinScreen() throws Exception {
		askPinFor("5550100152");

		// A one-element array lets the lambda keep the Intent it polls for, because a lambda may
		// only capture effectively final locals; the kept Intent is then checked outside the
		// lambda.
		Intent[] next = new Intent[1];
		SignInTestSupport.waitFor("the PIN screen", () -> (next[0] = SignInTestSupport.nextStartedActivity()) != null);
		assertEquals(SignInWithPinActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void anUnknownMobileIsRefusedWithTheAppsMessage() throws Exception {
		askPinFor("5550199999");

		SignInTestSupport.waitFor("the refusal", () -> SignInTestSupport.shownDialogMessage() != null);
		assertEquals(context.getString(R.string.msgInvalidMobile), SignInTestSupport.shownDialogMessage());
		// A null here confirms that the refused number started no activity after the click.
		assertNull(SignInTestSupport.nextStartedActivity());
	}
}
