/*
 * Activates a device against a CloudStubServer started on port 0 with its default seed, then
 * checks what activation and the later downloads leave in the local store. Before each test, app
 * state is reset, RestoAppCache is reinitialised and URLUtil is pointed at the server's base URL,
 * so the test's remote calls reach that server; afterwards the server is stopped and state is
 * reset again. Activation goes through UserMediator with only a key, and the expected ids, user
 * type and menu items come from the seed.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.URLUtil;
import com.elvania.imenu4u.pos.posapp.andservice.ServiceTestSupport;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import standin.cloud.CloudStubServer;
import com.google.gson.JsonObject;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device activation against the cloud stand-in, through UserMediator as AdminLoginActivity calls
 * it, and the setup downloads that follow it filling the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudActivationTest {

	/**
	 * The key the seed accepts; the first test shows it activates the device as a waiter (WT) with
	 * person id 21 at restaurant 100.
	 */
	private static final String SEED_KEY = "HB-WAITER-2101";

	private CloudStubServer cloud;
	private Context context;

	@Before
	public void startCloudAndPointTheAppAtIt() throws Exception {
		// Runs before the context is taken, so state left by an earlier test cannot reach this
		// activation.
		closeDatabases();
		context = RuntimeEnvironment.getApplication();
		RestoAppCache.reinitializeAppState(context);
		cloud = CloudStubServer.start(0, Paths.get(CloudStubServer.DEFAULT_SEED));
		// Must follow the reinitialisation above; the activation test asserts this URL is still
		// the server URL afterwards.
		URLUtil.setServerURL(context, cloud.baseUrl());
	}

	@After
	public void stopCloud() {
		cloud.stop();
		closeDatabases();
	}

	private static void closeDatabases() {
		ServiceTestSupport.resetAppState();
	}

	/** As AdminLoginActivity's key button does: no login id or password, the typed key. */
	private String activate(String key) throws ApplicationException {
		// The fifth argument is the key; the result is Y for an accepted key and null for a
		// refused one, as the tests below assert.
		return new UserMediator(context).authenticateUser(null, null, "fcm-token", null, key, false);
	}

	@Test
	public void theSeedsKeyActivatesTheDeviceAsItsWaiter() throws Exception {
		assertEquals("Y", activate(SEED_KEY));

		assertTrue(AndroidAppUtil.isDeviceActivated(context));
		assertEquals("WT", RestoAppCache.getAppConfig(context).getUserType());
		assertEquals(21, RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		assertEquals(100, RestoAppCache.getAppConfig(context).getRestaurantId());
		assertEquals(cloud.baseUrl(), URLUtil.getServerUrl(context));
		assertEquals("Fish and Chips", new LocalMenuItemService(context).getMenuItemData(203).getShortDesc());
	}

	@Test
	public void aWrongKeyIsRefusedAndLeavesTheDeviceInactive() throws Exception {
		// no result and no error: AdminLoginActivity then shows its own msgInValidLoginCredles
		assertNull(activate("HB-NOT-A-KEY"));

		assertFalse(AndroidAppUtil.isDeviceActivated(context));
	}

	@Test
	public void theMenuDownloadMirrorsTheCloudInTheLocalStore() throws Exception {
		activate(SEED_KEY);
		// The server's store is edited after activation, so the next menu sync has to pick up the
		// new price of 203 and the removal of 208.
		JsonObject fishAndChips = cloud.store().find("menuItems", "menuId", "203");
		fishAndChips.addProperty("price1", 16.5);
		cloud.store().delete("menuItems", "menuId", "208");

		new RemoteMenuItemService(context).getMenuItemList_sync();

		LocalMenuItemService local = new LocalMenuItemService(context);
		assertEquals(16.5f, local.getMenuItemData(203).getPrice1(), 0.001f);
		assertFalse(DatabaseManager.getInstance(context).getMenuItemDBHandler().getCurrentMenuIds().contains(208));
		// The count of 7 pins that the sync added or dropped nothing besides the removal of 208.
		assertEquals(7, DatabaseManager.getInstance(context).getMenuItemDBHandler().getCurrentMenuIds().size());
	}

	@Test
	public void anErrorTheCloudAnswersReachesTheCallerWithItsMessage() throws Exception {
		activate(SEED_KEY);
		try {
			// The server refuses PIN 0000 for this number, and the call must turn that reply into
			// an ApplicationException carrying the server's text.
			new RemoteLoyaltyPointService(context).redeemLoyaltyPoint("5550100171", "0000", 20);
			fail("a wrong customer PIN must be refused");
		} catch (ApplicationException e) {
			assertEquals("Invalid mobile number or PIN", e.getMessage());
		}
	}
}
