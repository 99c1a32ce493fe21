package com.elvania.imenu4u.pos.posapp.synclient.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.db.MessageQueueDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;
import com.elvania.imenu4u.pos.posapp.synclient.service.ClientQueueMessageDBService;
import com.elvania.imenu4u.pos.posapp.synclient.service.IncomingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import standin.syncserver.SyncServerStub;

import java.net.ServerSocket;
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
 * A remote waiter (WT_5, connection type "R") reaches the sync server through the socket.io relay
 * whose URL is in its POS config; the order manager OM_1 is a plain WebSocket client on the LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteWaiterSyncTest {
    private static final String OTHER_DEVICE = "OM_1";

    private Context context;
    private SyncServerStub server;
    private OkHttpClient http;
    private WebSocket otherDevice;
    private ServiceController<PosSyncClientABGService> syncClientService;
    private final BlockingQueue<JSONObject> otherDeviceInbox = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new SyncServerStub().start();
        int socketIoPort;
        try (ServerSocket free = new ServerSocket(0)) {
            socketIoPort = free.getLocalPort();
        }
        server.startSocketIo(socketIoPort);

        AppConfigData config = new AppConfigData();
        config.setUserType("WT");
        config.setCurrentLoginPersonId(5);
        config.setUserLoginId("waiter5");
        config.setUserName("Waiter 5");
        config.setOrganizationId(1);
        config.setFacilityId(10);
        config.setRestaurantId(100);
        config.setConnectionType("R");
        config.setSyncServerDeviceId(OTHER_DEVICE);
        DatabaseManager.getInstance(context).getAppConfigDBHandler().createAppConfig(config);
        RestoAppCache.reinitializeAppConfig(context);
        posConfig("APP_CONFIG_WAITER_CONNECTION_TYPE", "R");
        posConfig("POS_CONFIG_SOCKETO_SERVER_URL", "http://127.0.0.1:" + socketIoPort);
        POSAppConfigsUtil.clearPosAppConfigsMap();

        http = new OkHttpClient();
        otherDevice = http.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + server.getPort())
                .addHeader("deviceid", OTHER_DEVICE).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JSONObject msg = new JSONObject(text);
                    JSONObject ack = new JSONObject().put("h", new JSONObject(msg.getJSONObject("h").toString()).put("o", OTHER_DEVICE).put("m", "SA"));
                    webSocket.send(ack.toString());
                    otherDeviceInbox.add(msg);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        await(() -> server.isDeviceConnected(OTHER_DEVICE));
    }

    @After
    public void tearDown() {
        if (syncClientService != null) {
            syncClientService.destroy();
        }
        SyncClientResolver.clearInstance();
        OutgoingSyncMessageProcessor.cleanUp();
        IncomingSyncMessageProcessor.cleanUp();
        otherDevice.cancel();
        http.dispatcher().executorService().shutdown();
        server.stop();
        POSAppConfigsUtil.clearPosAppConfigsMap();
        RestoAppCache.clearTechPropertiesCache();
        DatabaseManager.closeDatabaseConnection();
        AdditionalDatabaseManager.closeAdditionalDatabaseConnection();
        MessageQueueDatabaseManager.closeAdditionalDatabaseConnection();
    }

    @Test
    public void remoteWaiterOrderIsAckedAndReachesTheLanDevice() throws Exception {
        syncClientService = Robolectric.buildService(PosSyncClientABGService.class).create();
        assertTrue(SyncClientResolver.getSyncClientInstance(context) instanceof POSSyncClient_Remote);
        await(() -> SyncClientResolver.isClientConnected() && POSAndroidAppUtil.isSyncServerConnectedRemotely(context));

        OrderData order = new OrderMediator(context).initiateNewOrderPosServer(0, "T", 0, "N",
                System.currentTimeMillis(), "", "N", "N");

        JSONObject relayed = nextMessage("a1034", "s003");
        assertEquals("WT_5", relayed.getJSONObject("h").getString("o"));
        assertEquals(order.getOrdUID(), relayed.getJSONObject("b").getString("ordUID"));
        // acked over socket.io: the message left this device's queue
        await(() -> new ClientQueueMessageDBService(context).getMessageToPublish() == null);
        // a6001/s6007 came back over socket.io with the server order id
        await(() -> server.getServerOrderId(order.getOrdUID()) != null);
        int serverOrderId = server.getServerOrderId(order.getOrdUID());
        await(() -> new LocalOrderService(context).getOrderDataByOdUID(order.getOrdUID()).getOrderId() == serverOrderId);
    }

    private void posConfig(String name, String value) {
        POSConfigMapData row = new POSConfigMapData();
        row.setAppConfigName(name);
        row.setAppConfigVal(value);
        row.setPurpose("C");
        DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().createRecord(row);
    }

    private JSONObject nextMessage(String action, String subAction) throws Exception {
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
    private static void await(Callable<Boolean> condition) throws Exception {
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
