package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.posapp.andservice.ServiceTestSupport;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import standin.cloud.CloudStubServer;
import standin.payment.CardTokenStandIn;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A device activated against the cloud stand-in (its seed: the waiter key, the manager's PIN 5151
 * and the server's PIN 5252), signed in as the app does it, and the waits the screens' background
 * tasks need. The databases are closed between tests: Robolectric gives every test a new data
 * folder while the app's database singletons live on.
 */
final class SignInTestSupport {

	static final String WAITER_KEY = "HB-WAITER-2101";
	static final String MANAGER_PIN = "5151";
	static final String SERVER_PIN = "5252";

	private SignInTestSupport() {
	}

	static CloudStubServer startCloud(Context context) throws Exception {
		// The databases close before the cache is set up again, so no singleton keeps the last
		// test's files.
		closeDatabases();
		RestoAppCache.reinitializeAppState(context);
		return ServiceTestSupport.startCloud(context);
	}

	/**
	 * The app's fixed cloud hosts (AndroidAppUtil.getServerURL, what a login tries once a logout has
	 * cleared the stored server URL) reached at the cloud stand-in through the JVM's HTTPS proxy
	 * setting: the proxy stand-in ends their TLS and hands the requests on to the cloud's port. The
	 * app's HTTP client keeps the trust the JVM had when it was built, so it is dropped here and built
	 * again with the proxy's certificate trusted; close the proxy before closeDatabases() drops it again.
	 */
	static CardTokenStandIn reachCloudAtTheAppsHosts(CloudStubServer cloud) throws Exception {
		int port = URI.create(cloud.baseUrl()).getPort();
		Map<String, Integer> hosts = new LinkedHashMap<>();
		hosts.put("us.mainhost.example", port);
		hosts.put("poshost.example", port);
		// Both hosts are sent to the cloud's port.
		CardTokenStandIn proxy = new CardTokenStandIn(0, hosts);
		proxy.useForThisJvm();
		// The client is dropped after the proxy is set, so it is built again with the proxy's
		// certificate trusted.
		dropHttpClient();
		return proxy;
	}

	/** The app builds its cloud HTTP client once, with the JVM's settings of the time. */
	private static void dropHttpClient() {
		try {
			Field client = ServerCommunicationService.class.getDeclaredField("okHttpClient");
			client.setAccessible(true);
			// The field is static, so the target object is null; nulling the field makes the app
			// build its client again.
			client.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** As AdminLoginActivity's key button: no login id or password, the typed key. */
	static void activate(Context context, String key) throws Exception {
		// "Y" means the key was accepted and the device is activated.
		assertEquals("Y", new UserMediator(context).authenticateUser(null, null, "fcm-token", null, key, false));
	}

	/** As SignInWithPinActivity does with a valid PIN. */
	static void signIn(Context context, String pin) {
		assertEquals(true, new UserMediator(context).signInUsingPin(pin));
		// Reset after the sign-in, so the access codes are those of the user just signed in.
		UserAuthorizationUtil.resetUserAccessAuthCodeCache(context);
	}

	static void setPosConfig(Context context, String name, String value) {
		POSConfigMapData config = new POSConfigMapData();
		config.setAppConfigName(name);
		config.setAppConfigVal(value);
		config.setPurpose("C");
		new LocalPOSConfigMapService(context).createRecord(config);
		// The cached map is cleared so that the next read sees the new value.
		POSAppConfigsUtil.clearPosAppConfigsMap();
	}

	/**
	 * Drops what a test leaves in the app's process-wide singletons: a sync client still
	 * reconnecting, and (as the services tests do it) the log trees that would open an earlier
	 * test's database again, the databases, the caches and Firebase; and the cloud HTTP client, which
	 * may hold a proxy's trust.
	 */
	static void closeDatabases() {
		// The client goes first because it may still hold a proxy's trust from this test.
		dropHttpClient();
		ServiceTestSupport.resetAppState();
		UserAuthorizationUtil.clearUserAccessAuthCodeCache();
	}

	/** Runs the main looper until the condition holds; background tasks finish on real threads. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline is 15 s; each pass runs the main looper so that results posted from
		// background threads arrive.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The started activities so far are dropped, so the next one a test reads is its own. */
	static void clearStartedActivities() {
		Application app = RuntimeEnvironment.getApplication();
		// Drains the queue; the loop ends when nothing is left.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drop
		}
	}

	static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The message of the app's latest POSAlertDialog, or null when none is showing. */
	static String shownDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null for a dialog that was dismissed as well as when there is none.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView content = dialog.findViewById(R.id.txtViewDialogContent);
		return content == null ? null : content.getText().toString();
	}

	/** Presses the latest POSAlertDialog's first (positive) button. */
	static void confirmShownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.btnPositive).performClick();
		// The idle runs what the button's click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
