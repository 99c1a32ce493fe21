package com.elvania.imenu4u.pos.posapp.synclient.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.db.MessageQueueDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.MessageQueueDatabase;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;
import com.elvania.imenu4u.pos.posapp.synclient.service.IncomingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import standin.syncserver.SyncServerAppConfigsProvider;
import standin.syncserver.SyncServerAppVersionProvider;
import standin.syncserver.SyncServerStub;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The sync client against the sync-server stand-in: this device is waiter WT_5 whose posServerIp
 * setting points at this machine; another device, OM_1, is a plain WebSocket client.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncClientTest extends SyncDevicesTestBase {

    @Before
    public void setUp() throws Exception {
        startServerAndDevices(config -> config.setPosServerIp("127.0.0.1"));
    }

    /** The sync client comes up the way the app starts it: through its foreground service. */
    private BasePosSyncClient connectThisDevice() throws Exception {
        // Kept in the base-class field so the service can be destroyed later; one test destroys it
        // itself and nulls the field.
        syncClientService = Robolectric.buildService(PosSyncClientABGService.class).create();
        // Returns only once connected; callers get the same client instance the resolver holds.
        await(SyncClientResolver::isClientConnected);
        return SyncClientResolver.getSyncClientInstance(context);
    }

    @Test
    public void orderStartedHereIsAckedRelayedAndGetsItsServerOrderId() throws Exception {
        connectThisDevice();

        OrderData order = new OrderMediator(context).initiateNewOrderPosServer(0, "T", 0, "N",
                System.currentTimeMillis(), "", "N", "N");

        // The relayed copy must be an a1034/s003 sent by WT_5 and carry the same order uid as the
        // order created here.
        JSONObject relayed = nextMessage("a1034", "s003");
        assertEquals("WT_5", relayed.getJSONObject("h").getString("o"));
        assertEquals(order.getOrdUID(), relayed.getJSONObject("b").getString("ordUID"));
        // acked: the message left this device's queue
        await(() -> new ClientQueueMessageDBService(context).getMessageToPublish() == null);
        // a6001/s6007 brought the server order id into the local store
        await(() -> server.getServerOrderId(order.getOrdUID()) != null);
        // Read only after the await has seen a value, so unboxing into an int cannot meet null.
        int serverOrderId = server.getServerOrderId(order.getOrdUID());
        // Compared inside an await because the local order is updated asynchronously once the
        // server's order id arrives.
        await(() -> new LocalOrderService(context).getOrderDataByOdUID(order.getOrdUID()).getOrderId() == serverOrderId);
    }

    @Test
    public void orderPublishedByAnotherDeviceLandsInTheLocalStore() throws Exception {
        connectThisDevice();

        OrderData order = new OrderData();
        order.setOrdUID("o_other_device_1");
        order.setOrderStatus("OIP");
        order.setDeliveryType("T");
        order.setOrderType("N");
        order.setOrderTime(System.currentTimeMillis());
        order.setCreatedTime(System.currentTimeMillis());
        // The order travels as a JSON string under "orderData", next to the organization, facility
        // and restaurant ids and its uid.
        JsonObject body = new JsonObject();
        body.addProperty("organizationId", "1");
        body.addProperty("facilityId", "10");
        body.addProperty("restaurantId", "100");
        body.addProperty("ordUID", order.getOrdUID());
        body.addProperty("orderData", new Gson().toJson(order, OrderData.class));
        server.sendAsFromDevice(OTHER_DEVICE, "WT_5", "a1034", "s003", body);

        // Waits for the row to appear, then checks that the status sent by the other device was
        // kept.
        await(() -> new LocalOrderService(context).getOrderDataByOdUID("o_other_device_1") != null);
        assertEquals("OIP", new LocalOrderService(context).getOrderDataByOdUID("o_other_device_1").getOrderStatus());
    }

    @Test
    public void unackedMessageStaysQueuedWithItsRetryCountAndHoldsBackTheNextOne() throws Exception {
        // not connected: nothing can be sent, so nothing is acked
        OutgoingSyncMessageProcessor.getInstance(context).addMessage2Queue(orderBody("o_q_1"), "a1034", "s4018");
        // Both messages are queued while no client is connected, so neither can be acked.
        OutgoingSyncMessageProcessor.getInstance(context).addMessage2Queue(orderBody("o_q_2"), "a1034", "s4018");
        // A single publish pass with no connection. Afterwards the first message must show at
        // least two tries, while the second, held behind it, still shows a count of 1.
        SyncClientResolver.getSyncClientInstance(context).publishMessage();

        // The queue hands out its oldest unsent row, so it still names o_q_1.
        ClientQueueMessageData first = new ClientQueueMessageDBService(context).getMessageToPublish();
        assertEquals("o_q_1", first.getOrdUID());
        assertTrue(first.getRetryCount() >= 2);
        // retryCountOf gives -1 when no row matches, so a missing row fails this assert instead of
        // passing it.
        assertEquals(1, retryCountOf("o_q_2"));

        // once connected, both go out in queue order and are acked
        connectThisDevice();
        // Once connected, the unsent rows are pushed out explicitly. The two nextMessage reads
        // below expect them in the order they were queued.
        OutgoingSyncMessageProcessor.getInstance(context).processUnsentMessages();
        await(() -> new ClientQueueMessageDBService(context).getMessageToPublish() == null);
        assertEquals("o_q_1", nextMessage("a1034", "s4018").getJSONObject("b").getString("ordUID"));
        assertEquals("o_q_2", nextMessage("a1034", "s4018").getJSONObject("b").getString("ordUID"));
    }

    @Test
    public void customerFacingMessageIsDroppedAfterOneAttempt() throws Exception {
        // A customer-facing message for WT_9, published once with no connection. Unlike an
        // ordinary message, it must not stay queued for a retry.
        OutgoingSyncMessageProcessor.getInstance(context).processCFMessage(orderBody("o_cf_1"), "a1034", "s6021", "WT_9");
        SyncClientResolver.getSyncClientInstance(context).publishMessage();
        assertNull(new ClientQueueMessageDBService(context).getMessageToPublish());
    }

    @Test
    public void sameIncomingMessageIsStoredOnceButAckedEachTime() throws Exception {
        BasePosSyncClient client = connectThisDevice();
        // A fixed gmid; the same id on both deliveries is what makes the second one a duplicate.
        String gmid = "OM_1_1700000000000_42";
        // a customer-facing message: its row stays in the queue after processing
        String msg = "{\"h\":{\"o\":\"OM_1\",\"d\":\"WT_5\",\"m\":\"SC\",\"t\":1700000000000,\"g\":\"" + gmid
                + "\",\"a\":\"a1034\",\"s\":\"s6022\"},\"b\":{\"cfMsg\":\"\"}}";
        client.processIncomingMessage(msg);
        client.processIncomingMessage(msg);

        await(() -> server.getAckCount(gmid) == 2);
        assertEquals(1, rowsWithGmid(gmid));
    }

    @Test
    public void orderManagerGateReadsTheCompanionProviders() {
        Robolectric.setupContentProvider(SyncServerAppConfigsProvider.class, SyncServerAppConfigsProvider.AUTHORITY);
        Robolectric.setupContentProvider(SyncServerAppVersionProvider.class, SyncServerAppVersionProvider.AUTHORITY);
        LocalUserService userService = new LocalUserService(context);
        assertFalse(userService.isSyncServerActivated());
        server.activate(1);
        assertTrue(userService.isSyncServerActivated());
        assertFalse(userService.isSyncServerAppUpdatedOnPlayStore());
    }

    @Test
    public void serviceStoppedRightAfterTheNetworkComesBackDoesNotCrash() throws Exception {
        connectThisDevice();
        // the network comes back: the client is stopped and its restart is due a second later
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // the service stops (as at logout) before that second is over
        syncClientService.destroy();
        syncClientService = null;
        // Two seconds covers the pending restart; the test passes if running it after the destroy
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject orderBody(String ordUID) throws Exception {
        // Carries the organization, facility and restaurant ids plus the uid that the queue row is
        // looked up by.
        return new JSONObject().put("organizationId", "1").put("facilityId", "10").put("restaurantId", "100").put("ordUID", ordUID);
    }

    private int retryCountOf(String ordUID) {
        // Reads RETRY_COUNT for the row with this order uid straight from the queue table; returns
        // -1 when no row matches.
        try (Cursor c = MessageQueueDatabase.getDatabase().rawQuery(
                "SELECT RETRY_COUNT FROM CLIENT_QUEUE_MSG_MASTER WHERE ORD_UID=?", new String[]{ordUID})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private int rowsWithGmid(String gmid) {
        // COUNT(*) always yields exactly one row, so moveToFirst needs no check; 0 means no row
        // carries the gmid.
        try (Cursor c = MessageQueueDatabase.getDatabase().rawQuery(
                "SELECT COUNT(*) FROM CLIENT_QUEUE_MSG_MASTER WHERE GMID=?", new String[]{gmid})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
