/*
 * Provides the shared setup for sync tests. It runs a local sync-server stub, stores an app config
 * for a waiter session, and connects a second device, OM_1, as a bare OkHttp WebSocket whose
 * listener acks every message and queues it. The main looper is idled inside each wait loop, so
 * callbacks posted there can run while a test blocks. A test class calls startServerAndDevices
 * first, may then start syncClientService, and reads what OM_1 received through nextMessage.
 * tearDown shuts the client side down before the socket and the stub, and resets app state last.
 */
package com.elvania.imenu4u.pos.posapp.synclient.clients;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.posapp.andservice.ServiceTestSupport;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;
import standin.syncserver.SyncServerStub;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * What the sync tests share: the sync-server stand-in, this device signed in as waiter WT_5, and
 * another device, OM_1, a plain WebSocket client that acks and keeps what it is sent.
 */
abstract class SyncDevicesTestBase {
    /**
     * The same id is used as the deviceid header of the second socket and stored as the config's
     * sync-server device id.
     */
    static final String OTHER_DEVICE = "OM_1";

    Context context;
    SyncServerStub server;
    ServiceController<PosSyncClientABGService> syncClientService;
    /**
     * Written on OkHttp's socket thread and drained by nextMessage on the test thread, so a
     * blocking queue is used. Messages are kept in arrival order.
     */
    final BlockingQueue<JSONObject> otherDeviceInbox = new LinkedBlockingQueue<>();
    private OkHttpClient http;
    private WebSocket otherDevice;

    /** Starts the stand-in, signs this device in (its connection set by the test class) and connects OM_1. */
    void startServerAndDevices(Consumer<AppConfigData> connection) throws Exception {
        // Anything that needs context or server, including tearDown, depends on this method having
        // run first.
        context = RuntimeEnvironment.getApplication();
        server = new SyncServerStub().start();

        AppConfigData config = new AppConfigData();
        config.setUserType("WT");
        config.setCurrentLoginPersonId(5);
        config.setUserLoginId("waiter5");
        config.setUserName("Waiter 5");
        config.setOrganizationId(1);
        config.setFacilityId(10);
        config.setRestaurantId(100);
        config.setSyncServerDeviceId(OTHER_DEVICE);
        // The caller's consumer runs after the defaults are set, so it can change any of them
        // before the row is written.
        connection.accept(config);
        DatabaseManager.getInstance(context).getAppConfigDBHandler().createAppConfig(config);
        // The cache is reloaded from the stored row, so code that reads the cache sees this config
        // and not an earlier one.
        RestoAppCache.reinitializeAppConfig(context);

        http = new OkHttpClient();
        otherDevice = http.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + server.getPort())
                .addHeader("deviceid", OTHER_DEVICE).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JSONObject msg = new JSONObject(text);
                    JSONObject h = msg.getJSONObject("h");
                    // acked like the app does, so the stand-in drops it from its store
                    JSONObject ack = new JSONObject().put("h", new JSONObject(h.toString()).put("o", OTHER_DEVICE).put("m", "SA"));
                    webSocket.send(ack.toString());
                    otherDeviceInbox.add(msg);
                } catch (Exception e) {
                    // If a message can't be parsed, the exception is thrown on the socket thread
                    // and the message is never queued, so a nextMessage waiting for it ends in its
                    // 20 s AssertionError.
                    throw new RuntimeException(e);
                }
            }
        });
        // Blocks until the stub lists OM_1 as connected, so no test sends to it before it is
        // registered.
        await(() -> server.isDeviceConnected(OTHER_DEVICE));
    }

    @After
    public void tearDown() {
        // Stays null when a test never starts the service.
        if (syncClientService != null) {
            syncClientService.destroy();
        }
        ServiceTestSupport.stopSyncWorkers();
        // Cancelling the socket and shutting down OkHttp's dispatcher executor stops the client's
        // threads before the stub's port is closed.
        otherDevice.cancel();
        http.dispatcher().executorService().shutdown();
        server.stop();
        ServiceTestSupport.resetAppState();
    }

    /** The next message OM_1 got with this action and sub-action. */
    JSONObject nextMessage(String action, String subAction) throws Exception {
        // Allows 20 s in all. Each pass idles the main looper, then waits up to 200 ms for a
        // message. Any polled message whose h.a and h.s don't both match is discarded and can't be
        // found by a later call.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject msg = otherDeviceInbox.poll(200, TimeUnit.MILLISECONDS);
            if (msg != null && action.equals(msg.getJSONObject("h").optString("a"))
                    && subAction.equals(msg.getJSONObject("h").optString("s"))) {
                return msg;
            }
        }
        throw new AssertionError("no " + action + "/" + subAction + " reached " + OTHER_DEVICE);
    }

    /** The socket.io client reports its connection through the main looper, so it is run here. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Re-checks about every 100 ms, idling the main looper before each check. A false or null
        // result keeps waiting, and a NullPointerException from the condition counts as not yet.
        // Any other exception ends the wait at once.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (NullPointerException notYet) {
                // the row is not there yet
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met in 20 s");
    }
}
