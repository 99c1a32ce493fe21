/*
 * Drives the reader setup UI through SetupWizardActivity, opened by NavigationUtil from a plain
 * Activity the way the payment screen opens it. setUp signs the owner in, adds the
 * SET_CARD_READER_SETUP auth code, clears the auth cache so the new code is read, and starts the
 * reader service before any screen exists. The single test clicks real views in the child fragment
 * shown inside ManageCardReaderSoftUpdateFragment. That fragment moves from
 * ReaderNotConnectedFragment to DiscoverReaderFragment, then to UpdateReaderFragment, and back to
 * DiscoverReaderFragment. After each step the test checks the terminal's connection, the service's
 * static state and the saved serial. readerScreen is looked up again after every step, because the
 * child fragment changes.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.UserAuthRefData;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SetupWizardActivity;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import standin.cloud.CloudStubServer;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The card reader setup screen, as the card payment screen's "Click here" opens it: no reader is
 * paired; the search finds the reader, it is connected from the list, its update is checked and
 * installed, and Change Reader unpairs it and searches again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSetupScreenTest {

    private Application app;
    private CloudStubServer cloud;
    /**
     * Set only once the test opens the screen. tearDown skips it while it is still null.
     */
    private ActivityController<SetupWizardActivity> setup;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = CardReaderTestSupport.startApp(app, "I");
        // the owner, signed in as sign-in leaves it, may set up the card reader
        DatabaseManager.getInstance(app).getAppConfigDBHandler().updateCurrentLoggedInStaffDetails(7, "Owner", "RO", "Y", 7, "", "", "RO");
        // Reloaded so the cached config holds the staff details just written.
        RestoAppCache.reinitializeAppConfig(app);
        // A link id of 0 is used for this row. The auth cache is cleared right after the insert so
        // the next check reads this row rather than an earlier result.
        UserAuthRefData readerSetup = new UserAuthRefData();
        readerSetup.setAuthCode("SET_CARD_READER_SETUP");
        readerSetup.setLinkId(0);
        DatabaseManager.getInstance(app).getUserAuthRefDBHandler().createUserAuthRefRecord(readerSetup);
        UserAuthorizationUtil.clearUserAccessAuthCodeCache();
        // Started before the screen exists, so the screen's bind reaches this service through the
        // registered binder.
        CardReaderTestSupport.startReaderService(app);
    }

    @After
    public void tearDown() {
        if (setup != null) {
            // The activity is taken through pause, stop and destroy before stopApp clears the
            // terminal and the databases.
            setup.pause().stop().destroy();
        }
        UserAuthorizationUtil.clearUserAccessAuthCodeCache();
        CardReaderTestSupport.stopApp(cloud);
    }

    /** The reader screen shown inside the setup screen's card reader fragment. */
    private Fragment readerScreen() {
        // Looks only at the activity's top-level fragments. It returns the child in
        // com.stripe.android.R.id.container of the first ManageCardReaderSoftUpdateFragment, or
        // null when none is attached.
        for (Fragment fragment : setup.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ManageCardReaderSoftUpdateFragment) {
                return fragment.getChildFragmentManager().findFragmentById(com.stripe.android.R.id.container);
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException when the view at id is not a TextView, and NullPointerException
     * when no view has that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theReaderIsFoundConnectedUpdatedAndChanged() throws Exception {
        // The bare Activity only supplies the context for navigate2SetupWizardActivity. Its next
        // started intent then launches the setup screen, so the screen gets exactly the extras
        // that the navigation set.
        Activity paymentScreen = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtil.navigate2SetupWizardActivity(paymentScreen, true, null);
        setup = Robolectric.buildActivity(SetupWizardActivity.class, shadowOf(paymentScreen).getNextStartedActivity()).setup();
        PaymentTestSupport.idle(100);
        assertTrue(readerScreen() instanceof ReaderNotConnectedFragment);

        // search: the reader shows in the Bluetooth list
        readerScreen().getView().findViewById(R.id.btnSearchReaders).performClick();
        // 1500 ms of idle time for the search to run and the list fragment to appear.
        PaymentTestSupport.idle(1500);
        assertTrue(readerScreen() instanceof DiscoverReaderFragment);
        Fragment list = readerScreen().getChildFragmentManager().findFragmentById(R.id.containerReaderList);
        assertTrue(list instanceof ReaderListFragment);
        RecyclerView readers = list.getView().findViewById(R.id.rvReaderList);
        // The RecyclerView is measured and laid out by hand at 1000 by 1000, because
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        readers.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        readers.layout(0, 0, 1000, 1000);
        View row = readers.findViewHolderForAdapterPosition(0).itemView;
        // Only the serial's prefix is checked on the first row.
        assertTrue(text(row, R.id.tvReaderSerialNo).startsWith("STRM26SIM000"));

        // connect from the list
        row.findViewById(R.id.btnConnectReader).performClick();
        PaymentTestSupport.idle(1500);
        assertEquals(ConnectionStatus.CONNECTED, Terminal.getInstance().getConnectionStatus());
        assertTrue(readerScreen() instanceof UpdateReaderFragment);
        View update = readerScreen().getView();
        assertEquals("Bluetooth Connected", text(update, R.id.current_status));
        // Connecting from the list also saves the reader's full serial in the cached app config.
        assertEquals("STRM26SIM0000001", RestoAppCache.getAppConfig(app).getCardReaderSerialNo());

        // check for the update, then install it
        update.findViewById(R.id.check_for_update_button).performClick();
        // The first click only checks for an update. The same button then changes its label to
        // "Install update", so the second click installs it.
        PaymentTestSupport.idle(100);
        assertEquals("Reader software 2.01.00.18 is available.", text(update, R.id.check_for_update_description));
        assertEquals("Install update", text(update, R.id.check_for_update_button));
        update.findViewById(R.id.check_for_update_button).performClick();
        // At 2500 ms the install is still running, so the progress bar must be visible. The next
        // 3000 ms let the install finish.
        PaymentTestSupport.idle(2500);
        assertEquals(View.VISIBLE, update.findViewById(R.id.pbReaderSoftUpdate).getVisibility());
        PaymentTestSupport.idle(3000);
        assertEquals(ManageCardReaderService.TERMINAL_STATE_Connected, ManageCardReaderService.getCurrentTerminalState());
        assertEquals("2.01.00.18", Terminal.getInstance().getConnectedReader().getSoftwareVersion());
        // Once installed, the reader runs the new version and offers no further update.
        assertNull(Terminal.getInstance().getConnectedReader().getAvailableUpdate());

        // change the reader: it is unpaired and a new search starts
        readerScreen().getView().findViewById(R.id.btnDisconnectReader).performClick();
        // Change Reader first asks for confirmation. getLatestAlertDialog returns that dialog, and
        // its positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.btnPositive).performClick();
        PaymentTestSupport.idle(200);
        // After 200 ms the reader is unpaired, its saved serial is blank, the service is searching
        // again, and the screen is back on the discovery fragment.
        assertEquals(ConnectionStatus.NOT_CONNECTED, Terminal.getInstance().getConnectionStatus());
        assertTrue(AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(app).getCardReaderSerialNo()));
        assertEquals(ManageCardReaderService.TERMINAL_STATE_SearchingReader, ManageCardReaderService.getCurrentTerminalState());
        assertTrue(readerScreen() instanceof DiscoverReaderFragment);
    }
}
