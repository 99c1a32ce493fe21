/*
 * Checks the app's start path. The launcher's splash routes to the admin login when there is no
 * app config and to the PIN screen once the device is activated. The admin login's key button
 * refuses a wrong key and activates with a right one. Dates follow the restaurant's time zone and
 * format once activation has run. Each test that needs the cloud starts it itself; tearDown stops
 * it only when it was started and always drops the app's singletons, so the tests do not depend on
 * their order.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.URLUtil;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;

import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStubServer;

/**
 * The start from the launcher, and the foundation rules the start path rests on: the app config
 * cache (RestoAppCache) that decides where the splash goes, and the restaurant's time zone and
 * date format that activation brings (DateUtil).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Stays null in the tests that never start the cloud, which tearDown checks before stopping
	 * it.
	 */
	private CloudStubServer cloud;

	@After
	public void tearDown() {
		if (cloud != null) {
			cloud.stop();
		}
		SignInTestSupport.closeDatabases();
	}

	/** The launcher's splash, then the screen it routes to once its 3 s delay has run. */
	private Intent screenAfterSplash() {
		// The intent is read from the package manager, so the test also proves that the manifest
		// makes the splash the launcher activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(FlashScreenActivity.class.getName(), launch.getComponent().getClassName());
		SignInTestSupport.clearStartedActivities();
		Robolectric.buildActivity(FlashScreenActivity.class, launch).setup();
		// Idling the main looper through 4 s of its clock runs the splash's 3 s delayed step
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return SignInTestSupport.nextStartedActivity();
	}

	@Test
	public void freshInstallGoesFromSplashToAdminLogin() {
		// With no cloud, no activation and the databases closed, there is no app config, which is
		// the state a fresh install starts from.
		SignInTestSupport.closeDatabases();
		Intent next = screenAfterSplash();
		assertEquals(AdminLoginActivity.class.getName(), next.getComponent().getClassName());

		AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.etActivationKey));
		assertNotNull(login.findViewById(R.id.btnLgnUsingIdPwd));
	}

	@Test
	public void adminLoginActivatesWithTheSeedsKeyAndRefusesAWrongOne() throws Exception {
		// startCloud does not activate, so the login screen opens on an unactivated device.
		cloud = SignInTestSupport.startCloud(app);
		AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etActivationKey)).setText("HB-NO-SUCH-KEY");
		login.findViewById(R.id.btnLgnUsingIdPwd).performClick();
		// The key is checked by a background task, so the dialog is polled for instead of being
		// read right after the click.
		SignInTestSupport.waitFor("the refusal", () -> SignInTestSupport.shownDialogMessage() != null);
		assertEquals(login.getString(R.string.msgInValidLoginCredles), SignInTestSupport.shownDialogMessage());
		// A refused key leaves no app config behind.
		assertNull(RestoAppCache.getAppConfig(app));

		// the refusal cleared the user data, the server setting with it: the device is set up again
		URLUtil.setServerURL(app, cloud.baseUrl());
		// Drops the activities started so far, so the wait below only sees what the second key
		// starts.
		SignInTestSupport.clearStartedActivities();
		((EditText) login.findViewById(R.id.etActivationKey)).setText(SignInTestSupport.WAITER_KEY);
		login.findViewById(R.id.btnLgnUsingIdPwd).performClick();
		// Each poll takes one started intent off the queue, so any screen started before the PIN
		// screen is passed over.
		SignInTestSupport.waitFor("the PIN screen", () -> {
			Intent next = SignInTestSupport.nextStartedActivity();
			return next != null && SignInWithPinActivity.class.getName().equals(next.getComponent().getClassName());
		});
		// Item 203 can only be in the local database if activation downloaded the seed's menu.
		assertEquals("Fish and Chips", new LocalMenuItemService(app).getMenuItemData(203).getShortDesc());
	}

	@Test
	public void activatedDeviceGoesToPinAndBackToAdminLoginOnceItsDataIsCleared() throws Exception {
		cloud = SignInTestSupport.startCloud(app);
		SignInTestSupport.activate(app, SignInTestSupport.WAITER_KEY);
		assertNotNull(RestoAppCache.getAppConfig(app));

		Intent next = screenAfterSplash();
		assertEquals(SignInWithPinActivity.class.getName(), next.getComponent().getClassName());

		// the cache must not keep the config the logout removed
		new UserMediator(app).clearAllUserData4Logout();
		assertNull(RestoAppCache.getAppConfig(app));
		// A second splash run reads the cache anew, and with the config gone it routes to the
		// admin login.
		assertEquals(AdminLoginActivity.class.getName(), screenAfterSplash().getComponent().getClassName());
	}

	@Test
	public void datesFollowTheRestaurantsTimeZoneAndFormat() throws Exception {
		cloud = SignInTestSupport.startCloud(app);
		SignInTestSupport.activate(app, SignInTestSupport.WAITER_KEY);

		// the seed's restaurant is in America/Chicago with MM/dd/yyyy
		assertEquals("01/01/2026 06:00 AM", DateUtil.getDateTimeStr(app, new Date(1767268800000L)));
		// Start and end of today are computed in the restaurant's zone, so, printed in that same
		// zone, they fall on 12:00 AM and 11:59 PM.
		long start = DateUtil.getTodaysStartTime(app);
		long end = DateUtil.getTodaysEndTime(app);
		assertTrue(DateUtil.getDateTimeStr(app, start).endsWith(" 12:00 AM"));
		assertTrue(DateUtil.getDateTimeStr(app, end).endsWith(" 11:59 PM"));
		// The current instant must lie inside the day those two bounds enclose.
		assertTrue(start <= System.currentTimeMillis() && System.currentTimeMillis() <= end);
	}
}
