/*
 * Checks the unplug path from start to finish. A USB reader device is registered with the shadow
 * UsbManager, found by a USB search, connected, and then dropped by a USB_DEVICE_DETACHED
 * broadcast. The test expects the terminal to become NOT_CONNECTED and an audit entry that names
 * the reader's serial. It then opens CardReaderAlertActivity with the same detach intent, presses
 * its positive button, and expects one crsetupnav local broadcast and a SetupWizardActivity start
 * that carries the detach action. setUp and tearDown wrap the test in
 * CardReaderTestSupport.startApp, with settlement mode I, and stopApp.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.vo.DeviceAuditData;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CardReaderAlertActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SetupWizardActivity;
import standin.cloud.CloudStubServer;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.DiscoveryMethod;
import com.stripe.stripeterminal.external.models.Reader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A USB reader that is unplugged while connected: the terminal reports it lost, and the card
 * reader alert tells the user and leads to the reader setup.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderDropTest {

    private Application app;
    /**
     * Kept so that tearDown can stop the server that startApp returned.
     */
    private CloudStubServer cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Settlement mode I, the same mode the other reader tests use.
        cloud = CardReaderTestSupport.startApp(app, "I");
    }

    @After
    public void tearDown() {
        CardReaderTestSupport.stopApp(cloud);
    }

    @Test
    public void anUnpluggedUsbReaderIsReportedLostAndTheAlertLeadsToTheSetup() {
        // Built with the framework's UsbDevice.Builder and an empty configuration list. The serial
        // reader passed to build returns an empty serial.
        UsbDevice readerUsb = new UsbDevice.Builder("/dev/bus/usb/001/002", 5538, 1, 0, 0, 0, "BBPOS LIMITED",
                "Card reader", "1.0", new UsbConfiguration[0], "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
        // The true argument marks the app as already having permission for this device, so the
        // search can see it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(readerUsb, true);
        ManageCardReaderService service = CardReaderTestSupport.startReaderService(app);

        List<Reader> found = new ArrayList<>();
        // A USB-only search, so the device registered above is the only one it can find.
        service.searchCardReadersManually(found::addAll, CardReaderTestSupport.NO_CALLBACK, DiscoveryMethod.USB);
        PaymentTestSupport.idle(2000);
        assertEquals(1, found.size());
        assertNotNull(found.get(0).getUsbDevice());
        service.connectReader(found.get(0), true);
        PaymentTestSupport.idle(2000);
        // The detach step below only means something if the reader really was connected first.
        assertEquals(ConnectionStatus.CONNECTED, Terminal.getInstance().getConnectionStatus());

        // The same intent is reused below as the alert activity's launch intent, so both paths see
        // the same device extra.
        Intent detached = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, readerUsb);
        app.sendBroadcast(detached);
        // Only a short idle here, because the drop is expected straight after the broadcast.
        PaymentTestSupport.idle(100);
        assertEquals(ConnectionStatus.NOT_CONNECTED, Terminal.getInstance().getConnectionStatus());
        // Any audit entry whose text contains the serial followed by " reader unexpectedly
        // disconnected" counts. The |= keeps the result true once a match is found.
        boolean logged = false;
        for (DeviceAuditData audit : new LocalDeviceAuditService(app).getAuditList()) {
            logged |= audit.getAuditInfo().contains(found.get(0).getSerialNumber() + " reader unexpectedly disconnected");
        }
        assertTrue("the drop is in the payment log", logged);

        // the alert the system opens for the detached reader
        ActivityController<CardReaderAlertActivity> alert = Robolectric.buildActivity(CardReaderAlertActivity.class, detached).setup();
        // setup() runs the alert's creation, and getLatestDialog returns the dialog it showed. The
        // content text view must read exactly "USB card reader disconnected".
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("USB card reader disconnected", ((TextView) dialog.findViewById(R.id.txtViewDialogContent)).getText().toString());
        // Collects every crsetupnav local broadcast. It is registered before the click so the
        // broadcast the click sends is caught.
        List<Intent> setupNav = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setupNav.add(intent);
            }
        }, new IntentFilter("crsetupnav"));

        dialog.findViewById(R.id.btnPositive).performClick();
        PaymentTestSupport.idle(100);
        // Exactly one navigation broadcast must follow the single click.
        assertEquals(1, setupNav.size());
        // The setup screen's start is read from the alert activity's shadow, because the alert is
        // the activity that started it.
        Intent setup = shadowOf(alert.get()).getNextStartedActivity();
        assertEquals(SetupWizardActivity.class.getName(), setup.getComponent().getClassName());
        // The setup screen must receive the detach action under the readerEventAction extra.
        assertEquals(UsbManager.ACTION_USB_DEVICE_DETACHED, setup.getStringExtra("readerEventAction"));
        // Checked before destroy, while the alert is finishing but not yet torn down.
        assertTrue(alert.get().isFinishing());
        alert.destroy();
    }
}
