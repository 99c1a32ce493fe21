/*
 * Tests a customer-facing tablet against a sync-server stub on which a bare WebSocket stands in
 * for order manager OM_31. Setup creates a device account of usage type C in the cloud stub,
 * activates the tablet with its key, and starts the sync service. Setup then waits until both the
 * order manager and the tablet are connected. Pairing happens through
 * CustomerFacingPairingActivity by code. After that, sendCommand sends CP messages to the tablet,
 * and each one is checked by the next screen it starts and by the cached config and state.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;
import standin.cloud.CloudStubServer;
import standin.syncserver.SyncServerStub;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * A customer-facing tablet (usage type C) on the order manager's LAN: paired with the order
 * manager "OM_31" by its code, then showing what the order manager sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerFacingTabletTest {

	/**
	 * The sync-server id the tablet's client connects under; setup waits for it at the stub.
	 */
	private static final String TABLET = "WT_" + KitchenDisplayTestSupport.CF_WAITER_ID;

	private Context context;
	private CloudStubServer cloud;
	private SyncServerStub syncServer;
	private ServiceController<PosSyncClientABGService> syncClient;
	private OkHttpClient http;
	private WebSocket orderManager;

	@Before
	public void tabletAndOrderManagerOnTheLan() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		KitchenDisplayTestSupport.addDeviceAccount(cloud, KitchenDisplayTestSupport.CF_WAITER_ID, "Counter Display", "C", "",
				KitchenDisplayTestSupport.CF_KEY);
		KitchenDisplayTestSupport.activateOnLan(context, KitchenDisplayTestSupport.CF_KEY);
		syncServer = new SyncServerStub().start();
		http = new OkHttpClient();
		// The listener overrides nothing, so anything the stub sends to the order manager is
		// ignored.
		orderManager = http.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + syncServer.getPort())
				.addHeader("deviceid", KitchenDisplayTestSupport.ORDER_MANAGER).build(), new WebSocketListener() {
		});
		// The order manager must be connected before the tablet's sync client is created.
		KitchenDisplayTestSupport.await("the order manager", () -> syncServer.isDeviceConnected(KitchenDisplayTestSupport.ORDER_MANAGER));
		syncClient = Robolectric.buildService(PosSyncClientABGService.class).create();
		// Waits for the resolver to report a connection and for the stub to list the tablet, as
		// both sides can lag.
		KitchenDisplayTestSupport.await("the tablet's sync client", () -> SyncClientResolver.isClientConnected() && syncServer.isDeviceConnected(TABLET));
	}

	@After
	public void stop() {
		// The client side is shut down before the stub stops, and the databases are closed last.
		syncClient.destroy();
		orderManager.cancel();
		http.dispatcher().executorService().shutdown();
		KitchenDisplayTestSupport.stopSync(syncServer);
		cloud.stop();
		SignInTestSupport.closeDatabases();
	}

	/** What CustomerFacingMediator.sendMessageToCF sends from the order manager: a CP message to the tablet. */
	private void sendCommand(String cfMsg) {
		JsonObject h = new JsonObject();
		h.addProperty("m", "CP");
		// The g value joins the sender id with System.nanoTime(), so each command gets its own id.
		h.addProperty("g", KitchenDisplayTestSupport.ORDER_MANAGER + "_" + System.nanoTime());
		h.addProperty("o", KitchenDisplayTestSupport.ORDER_MANAGER);
		h.addProperty("d", TABLET);
		// Action a1034 with sub-action s6021; the command text goes in the body as cfMsg.
		h.addProperty("a", "a1034");
		h.addProperty("s", "s6021");
		JsonObject b = new JsonObject();
		b.addProperty("cfMsg", cfMsg);
		JsonObject msg = new JsonObject();
		msg.add("h", h);
		msg.add("b", b);
		orderManager.send(msg.toString());
	}

	private String nextScreen() throws InterruptedException {
		Intent[] started = new Intent[1];
		// The condition stores each intent it takes in the one-element array, so the one that
		// ended the wait can be read after the lambda.
		KitchenDisplayTestSupport.await("the next screen", () -> (started[0] = SignInTestSupport.nextStartedActivity()) != null);
		return started[0].getComponent().getClassName();
	}

	@Test
	public void theTabletPairsByTheCodeAndShowsTheCartTheOrderManagerSends() throws Exception {
		CustomerFacingPairingActivity pairing = Robolectric.buildActivity(CustomerFacingPairingActivity.class).setup().get();
		// Drops intents started while the pairing screen was set up, so nextScreen sees only what
		// Connect starts.
		SignInTestSupport.clearStartedActivities();

		((EditText) pairing.findViewById(R.id.etAuthCode)).setText("31");
		pairing.findViewById(R.id.btnConnect).performClick();

		assertEquals(RealTimeOrderActivity.class.getName(), nextScreen());
		assertEquals(31, RestoAppCache.getAppConfig(context).getParentObjId());
		assertEquals("OM", RestoAppCache.getAppConfig(context).getParentObjType());

		// This command leads to the cart and sets o-cf-1 as the current in-progress order; the
		// 0001 command that follows leads back to RealTimeOrderActivity.
		sendCommand("0002~o-cf-1~N");
		assertEquals(OrderCartActivity.class.getName(), nextScreen());
		assertEquals("o-cf-1", RestoAppCache.getAppState(context).getCurrentInprogressOdUID());

		sendCommand("0001");
		assertEquals(RealTimeOrderActivity.class.getName(), nextScreen());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		CustomerFacingPairingActivity pairing = Robolectric.buildActivity(CustomerFacingPairingActivity.class).setup().get();

		((EditText) pairing.findViewById(R.id.etAuthCode)).setText("77");
		pairing.findViewById(R.id.btnConnect).performClick();

		String[] shown = new String[1];
		KitchenDisplayTestSupport.await("the refusal", () -> (shown[0] = SignInTestSupport.shownDialogMessage()) != null);
		assertNotNull(shown[0]);
		assertEquals(0, RestoAppCache.getAppConfig(context).getParentObjId());
	}
}
