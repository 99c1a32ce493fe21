/*
 * Calls ManageCardReaderService directly, with no screens, in three flows. In the first, a remote
 * update arrives as an actRmFmUpdate start command and is checked both during and after the
 * install. In the second, disconnectReader(true, false) must move the service to searching and
 * then reconnect the same serial. In the third, a saved USB reader with no device attached is
 * searched for; after 11000 ms of idle time the search must end with exactly one rd_con_failed
 * broadcast carrying USB_DISCOVERY_TIMED_OUT. setUp and tearDown share the fixture lifecycle of
 * the other reader tests.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport;
import standin.cloud.CloudStubServer;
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
 * The card reader service's own paths: a remote update request installs the reader's update, a
 * disconnect with a search connects the saved reader again, and a USB search with nothing plugged
 * in ends as "no reader found".
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSetupTest {

    private Application app;
    /**
     * Kept so that tearDown can stop the server that startApp returned.
     */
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
    public void theRemoteUpdateRequestInstallsTheReadersUpdate() {
        ManageCardReaderService service = CardReaderTestSupport.startReaderService(app);
        Reader reader = CardReaderTestSupport.pairReader(service);
        // The reader that pairReader returned must report an available update. Its version is
        // compared below, before and after the install.
        ReaderSoftwareUpdate update = reader.getAvailableUpdate();
        assertNotNull(update);
        // the reader reported its update on connecting, and the service noted the version
        assertEquals(update.getVersion(), new LocalAppService(app).getCurrentReaderSoftwareUpdateVersion());

        // as RestoAppSyncProcessor starts the service for a remote update request
        service.onStartCommand(new Intent("actRmFmUpdate"), 0, 2);
        // At 2500 ms the service must still be in UpdatingFirmware. The next 3000 ms let the
        // install finish.
        PaymentTestSupport.idle(2500);
        assertEquals(ManageCardReaderService.TERMINAL_STATE_UpdatingFirmware, ManageCardReaderService.getCurrentTerminalState());
        PaymentTestSupport.idle(3000);
        // After the install, the connected reader offers no update, and its software version
        // equals the update version noted before.
        assertNull(Terminal.getInstance().getConnectedReader().getAvailableUpdate());
        assertEquals(update.getVersion(), Terminal.getInstance().getConnectedReader().getSoftwareVersion());
        assertEquals(ManageCardReaderService.TERMINAL_STATE_Connected, ManageCardReaderService.getCurrentTerminalState());
    }

    @Test
    public void aDisconnectWithASearchReconnectsTheSavedReader() {
        ManageCardReaderService service = CardReaderTestSupport.startReaderService(app);
        Reader reader = CardReaderTestSupport.pairReader(service);
        // pairReader's connect saved the serial and the connection mode BT in the cached config.
        assertEquals(reader.getSerialNumber(), RestoAppCache.getAppConfig(app).getCardReaderSerialNo());
        assertEquals("BT", RestoAppCache.getAppConfig(app).getReaderConnectionMode());

        // as the payment screen asks when the reader is lost during a payment
        service.disconnectReader(true, false);
        // After 200 ms the service must already be searching. The reconnect is checked after a
        // further 3000 ms.
        PaymentTestSupport.idle(200);
        assertEquals(ManageCardReaderService.TERMINAL_STATE_SearchingReader, ManageCardReaderService.getCurrentTerminalState());
        PaymentTestSupport.idle(3000);
        assertEquals(ConnectionStatus.CONNECTED, Terminal.getInstance().getConnectionStatus());
        assertEquals(ManageCardReaderService.TERMINAL_STATE_Connected, ManageCardReaderService.getCurrentTerminalState());
        // The serial matches the paired reader, so the search reconnected the saved reader and not
        // some other one.
        assertEquals(reader.getSerialNumber(), Terminal.getInstance().getConnectedReader().getSerialNumber());
    }

    @Test
    public void aUsbSearchWithNoReaderPluggedInTimesOutAsNoReaderFound() {
        ManageCardReaderService service = CardReaderTestSupport.startReaderService(app);
        // a paired USB reader that is not plugged in
        new LocalAppService(app).updateSerialNo4ConnectedCardReader("STRM26SIM0000001", "USB");
        // Collects rd_con_failed local broadcasts. It is registered before the search so that the
        // failure is counted.
        List<Intent> failures = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failures.add(intent);
            }
        }, new IntentFilter("rd_con_failed"));

        // The state and the discovery method are checked right after the call, before any idle, so
        // both must be set when searchPairedCardReader returns.
        service.searchPairedCardReader();
        assertEquals(ManageCardReaderService.TERMINAL_STATE_SearchingReader, ManageCardReaderService.getCurrentTerminalState());
        assertEquals(1, ManageCardReaderService.getCurrentDiscoveryMethod());
        // 11000 ms of idle time, long enough for the USB search to end by timing out.
        PaymentTestSupport.idle(11000);

        assertEquals(ManageCardReaderService.TERMINAL_STATE_NotConnected, ManageCardReaderService.getCurrentTerminalState());
        // Exactly one failure broadcast. The running-discovery flag in app state must be back to
        // N, and the terminal must still be NOT_CONNECTED.
        assertEquals(1, failures.size());
        assertEquals("USB_DISCOVERY_TIMED_OUT", failures.get(0).getStringExtra(ManageCardReaderService.ARGS_ErrorCode));
        assertEquals("N", RestoAppCache.getAppState(app).getIsUsbReaderDiscoveryRunning());
        assertEquals(ConnectionStatus.NOT_CONNECTED, Terminal.getInstance().getConnectionStatus());
    }
}
