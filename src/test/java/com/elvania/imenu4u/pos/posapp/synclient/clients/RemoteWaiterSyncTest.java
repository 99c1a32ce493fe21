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
public class RemoteWaiterSyncTest extends SyncDevicesTestBase {

    @Before
    public void setUp() throws Exception {
        startServerAndDevices(config -> config.setConnectionType("R"));
        int socketIoPort;
        try (ServerSocket free = new ServerSocket(0)) {
            socketIoPort = free.getLocalPort();
        }
        server.startSocketIo(socketIoPort);
        // Written straight into this device's database with purpose "C"; the client built in the
        // test reads these values.
        posConfig("APP_CONFIG_WAITER_CONNECTION_TYPE", "R");
        posConfig("POS_CONFIG_SOCKETO_SERVER_URL", "http://127.0.0.1:" + socketIoPort);
        // Cleared after the rows are written, so the next read loads them from the database
        // instead of a map cached before they existed.
        POSAppConfigsUtil.clearPosAppConfigsMap();
    }

    @Test
    public void remoteWaiterOrderIsAckedAndReachesTheLanDevice() throws Exception {
        syncClientService = Robolectric.buildService(PosSyncClientABGService.class).create();
        // With connection type "R" the resolver must hand out POSSyncClient_Remote, not the LAN
        // client.
        assertTrue(SyncClientResolver.getSyncClientInstance(context) instanceof POSSyncClient_Remote);
        // Both must hold: the client reports itself connected, and the app records the sync server
        // as reached remotely.
        await(() -> SyncClientResolver.isClientConnected() && POSAndroidAppUtil.isSyncServerConnectedRemotely(context));

        OrderData order = new OrderMediator(context).initiateNewOrderPosServer(0, "T", 0, "N",
                System.currentTimeMillis(), "", "N", "N");

        // The order leaves as a1034/s003. The header's "o" field names the sender, this waiter
        // WT_5, and the body carries the same order uid.
        JSONObject relayed = nextMessage("a1034", "s003");
        assertEquals("WT_5", relayed.getJSONObject("h").getString("o"));
        assertEquals(order.getOrdUID(), relayed.getJSONObject("b").getString("ordUID"));
        // acked over socket.io: the message left this device's queue
        await(() -> new ClientQueueMessageDBService(context).getMessageToPublish() == null);
        // a6001/s6007 came back over socket.io with the server order id
        await(() -> server.getServerOrderId(order.getOrdUID()) != null);
        // Read only after the await has seen a value, so unboxing into an int cannot meet null.
        int serverOrderId = server.getServerOrderId(order.getOrdUID());
        // Last leg of the round trip: the server's order id must be written onto the local order
        // found by its uid. The local store is updated off the test thread, hence the await.
        await(() -> new LocalOrderService(context).getOrderDataByOdUID(order.getOrdUID()).getOrderId() == serverOrderId);
    }

    /**
     * Adds one POS config row to this device's database. Callers clear POSAppConfigsUtil's map
     * afterwards so the row is read.
     */
    private void posConfig(String name, String value) {
        POSConfigMapData row = new POSConfigMapData();
        row.setAppConfigName(name);
        row.setAppConfigVal(value);
        row.setPurpose("C");
        DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().createRecord(row);
    }
}
