package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.stub.cloud.CloudStubServer;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Setting up the card reader through the card reader service, as the setup and payment screens
 * drive it: the reader is found, connected with a token from the cloud, updated, and reconnected
 * by its saved serial number after a disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSetupTest {

    private Application app;
    private CloudStubServer cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = CardReaderTestSupport.startApp(app, "I");
    }

    @After
    public void tearDown() {
        CardReaderTestSupport.stopApp(cloud);
    }

    @Test
    public void theReaderIsPairedUpdatedDisconnectedAndReconnected() {
        ManageCardReaderService service = CardReaderTestSupport.startReaderService(app);

        Reader reader = CardReaderTestSupport.pairReader(service);
        assertEquals(ConnectionStatus.CONNECTED, Terminal.getInstance().getConnectionStatus());
        assertEquals(ManageCardReaderService.TERMINAL_STATE_Connected, ManageCardReaderService.getCurrentTerminalState());
        assertEquals(reader.getSerialNumber(), RestoAppCache.getAppConfig(app).getCardReaderSerialNo());
        assertEquals("BT", RestoAppCache.getAppConfig(app).getReaderConnectionMode());
        ReaderSoftwareUpdate update = reader.getAvailableUpdate();
        assertNotNull(update);
        // the reader reported its update on connecting, and the service noted the version
        assertEquals(update.getVersion(), new LocalAppService(app).getCurrentReaderSoftwareUpdateVersion());

        // the remote update request, as RestoAppSyncProcessor starts the service
        service.onStartCommand(new Intent("actRmFmUpdate"), 0, 2);
        CardReaderTestSupport.idle(6000);
        assertNull(Terminal.getInstance().getConnectedReader().getAvailableUpdate());
        assertEquals(update.getVersion(), Terminal.getInstance().getConnectedReader().getSoftwareVersion());
        assertEquals(ManageCardReaderService.TERMINAL_STATE_Connected, ManageCardReaderService.getCurrentTerminalState());

        // disconnect and search again: the saved reader is found and connected by itself
        service.disconnectReader(true, false);
        CardReaderTestSupport.idle(200);
        assertEquals(ManageCardReaderService.TERMINAL_STATE_SearchingReader, ManageCardReaderService.getCurrentTerminalState());
        CardReaderTestSupport.idle(3000);
        assertEquals(ConnectionStatus.CONNECTED, Terminal.getInstance().getConnectionStatus());
        assertEquals(ManageCardReaderService.TERMINAL_STATE_Connected, ManageCardReaderService.getCurrentTerminalState());
        assertEquals(update.getVersion(), new LocalAppService(app).getStripeSoftVersion());

        // change the reader: disconnected and unpaired
        service.disconnectReader(false, true);
        CardReaderTestSupport.idle(200);
        assertEquals(ConnectionStatus.NOT_CONNECTED, Terminal.getInstance().getConnectionStatus());
        assertEquals(ManageCardReaderService.TERMINAL_STATE_NotConnected, ManageCardReaderService.getCurrentTerminalState());
        assertTrue(AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(app).getCardReaderSerialNo()));
    }

    @Test
    public void aUsbSearchWithNoReaderPluggedInTimesOutAsNoReaderFound() {
        ManageCardReaderService service = CardReaderTestSupport.startReaderService(app);
        // a paired USB reader that is not plugged in
        new LocalAppService(app).updateSerialNo4ConnectedCardReader("STRM26SIM0000001", "USB");
        List<Intent> failures = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failures.add(intent);
            }
        }, new IntentFilter("rd_con_failed"));

        service.searchPairedCardReader();
        assertEquals(ManageCardReaderService.TERMINAL_STATE_SearchingReader, ManageCardReaderService.getCurrentTerminalState());
        assertEquals(1, ManageCardReaderService.getCurrentDiscoveryMethod());
        CardReaderTestSupport.idle(11000);

        assertEquals(ManageCardReaderService.TERMINAL_STATE_NotConnected, ManageCardReaderService.getCurrentTerminalState());
        assertEquals(1, failures.size());
        assertEquals("USB_DISCOVERY_TIMED_OUT", failures.get(0).getStringExtra(ManageCardReaderService.ARGS_ErrorCode));
        assertEquals("N", RestoAppCache.getAppState(app).getIsUsbReaderDiscoveryRunning());
        assertEquals(ConnectionStatus.NOT_CONNECTED, Terminal.getInstance().getConnectionStatus());
    }
}
