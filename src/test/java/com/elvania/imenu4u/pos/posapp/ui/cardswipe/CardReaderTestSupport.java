/*
 * Builds and tears down the shared fixture for the card reader tests. startApp resets the
 * databases and cached state, starts a CloudStubServer from its default seed and points the app's
 * server URL at it, writes an app config and a card reader location record, and then grants
 * permissions and turns location on. startReaderService creates the ManageCardReaderService and
 * registers its binder, so any activity that binds to the service gets this same instance.
 * pairReader drives that service through a Bluetooth search and a connect. stopApp must run after
 * each test, because the Terminal singleton, the service's static state and the Firebase instances
 * live for the whole process.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.URLUtil;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.andservice.ServiceTestSupport;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport;
import standin.cloud.CloudStubServer;
import com.google.firebase.FirebaseApp;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.models.DiscoveryMethod;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.TerminalException;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * An activated order-manager device whose restaurant has a card reader location, pointed at the
 * cloud stand-in, with the permissions and location services the card reader needs; and a reader
 * set up the way the setup screen does it.
 */
final class CardReaderTestSupport {

    /**
     * Stored below as the value of POS_CONFIG_STRIPE_LOC_ID, and visible to the tests in this
     * package.
     */
    static final String LOCATION_ID = "tml_test_location";

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private CardReaderTestSupport() {
    }

    /**
     * The reset runs before any write, so the rows below go through the DatabaseManager handlers
     * that exist after it. settlementMode is copied unchanged into the config. The caller owns the
     * returned server and must pass it to stopApp.
     */
    static CloudStubServer startApp(Application app, String settlementMode) throws Exception {
        closeDatabases();
        RestoAppCache.reinitializeAppState(app);
        // as the launcher screen does at every start
        FirebaseApp.initializeApp(app);
        // The server URL is set right after the server starts, before anything below could read
        // it.
        CloudStubServer cloud = CloudStubServer.start(0, Paths.get(CloudStubServer.DEFAULT_SEED));
        URLUtil.setServerURL(app, cloud.baseUrl());

        // The signed-in user and facility the app starts with. Person id 7 is the same id that
        // ReaderSetupScreenTest passes to updateCurrentLoggedInStaffDetails.
        AppConfigData config = new AppConfigData();
        config.setUserLoginId("owner@resto.test");
        config.setUserName("Owner");
        config.setUserType("OM");
        config.setCurrentLoginPersonId(7);
        config.setFacilityId(101);
        config.setCurrencyType("$");
        config.setSettlementMode(settlementMode);
        DatabaseManager.getInstance(app).getAppConfigDBHandler().createAppConfig(config);
        // Reloads the cache after the insert, so RestoAppCache.getAppConfig reflects the row just
        // written.
        RestoAppCache.reinitializeAppConfig(app);

        // The restaurant's reader location, stored as a POS config entry with purpose C.
        POSConfigMapData location = new POSConfigMapData();
        location.setAppConfigName("POS_CONFIG_STRIPE_LOC_ID");
        location.setAppConfigVal(LOCATION_ID);
        location.setPurpose("C");
        DatabaseManager.getInstance(app).getPOSConfigMapDBHandler().createRecord(location);
        // Cleared after the insert, so later lookups are not answered from a map that was read
        // before this record existed.
        POSAppConfigsUtil.clearPosAppConfigsMap();

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        return cloud;
    }

    /**
     * The terminal and the service's state are process-wide and would outlive the test's
     * application.
     */
    static void stopApp(CloudStubServer cloud) {
        // The null check lets tearDown run even when setUp failed before the server was returned.
        if (cloud != null) {
            cloud.stop();
        }
        // Terminal's private static instance is cleared by reflection, so the next test does not
        // begin with this test's terminal.
        ReflectionHelpers.setStaticField(Terminal.class, "instance", null);
        // A plain static field, set back by hand so the next service starts as not connected.
        ManageCardReaderService.currentTerminalState = ManageCardReaderService.TERMINAL_STATE_NotConnected;
        FirebaseApp.clearInstancesForTest();
        closeDatabases();
    }

    /**
     * Delegates to ServiceTestSupport.resetAppState. It is called at the start of startApp and at
     * the end of stopApp.
     */
    static void closeDatabases() {
        ServiceTestSupport.resetAppState();
    }

    /** The card reader service as screens reach it: created, and bound for the activities. */
    static ManageCardReaderService startReaderService(Application app) {
        // The service is only created, not started. The binder from onBind(null) is registered for
        // the service's component, so bindService from any activity reaches this instance.
        ManageCardReaderService service = Robolectric.buildService(ManageCardReaderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManageCardReaderService.class), service.onBind(null));
        return service;
    }

    /** As the setup screen does it: a Bluetooth search, then the reader chosen from the list. */
    static Reader pairReader(ManageCardReaderService service) {
        List<Reader> found = new ArrayList<>();
        // Found readers reach the list through the first callback. NO_CALLBACK ignores how the
        // search completes.
        service.searchCardReadersManually(found::addAll, NO_CALLBACK, DiscoveryMethod.BLUETOOTH_SCAN);
        PaymentTestSupport.idle(2000);
        // Exactly one reader must be found. Any other count fails here, before connectReader is
        // reached.
        assertTrue("the reader is found", found.size() == 1);
        service.connectReader(found.get(0), true);
        PaymentTestSupport.idle(2000);
        // The reader returned is the discovered object, not the one Terminal reports as connected.
        return found.get(0);
    }

    /**
     * A shared no-op Callback for calls whose outcome the tests check through terminal and service
     * state instead.
     */
    static final Callback NO_CALLBACK = new Callback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(TerminalException e) {
        }
    };
}
