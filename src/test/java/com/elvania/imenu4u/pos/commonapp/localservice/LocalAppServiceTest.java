/*
 * Checks that app config and app state written through LocalAppService and the config handler are
 * read back from the database after a simulated restart. It also checks that resetting the state
 * and deleting the tech properties leaves no config. A second test stores the Wi-Fi feature flag
 * and the Wi-Fi mode with different values and expects each back unchanged.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalAppServiceTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataTestSupport.startApp(context);
    }

    @After
    public void tearDown() {
        DataTestSupport.closeDatabases();
    }

    @Test
    public void appConfigAndAppStateAreThereAfterARestart() {
        // A fresh start has no config, so anything read after the restart comes from this test's
        // writes.
        assertNull(RestoAppCache.getAppConfig(context));
        DataTestSupport.activateDevice(context);
        LocalAppService appService = new LocalAppService(context);
        appService.changeCurrentOIPId("o-123");
        appService.updateLastNormalDispOrderId(41);

        // Closes the databases and drops the caches, so the asserts below read the rows written
        // above.
        DataTestSupport.restartApp(context);

        assertEquals(DataTestSupport.RESTO_ID, RestoAppCache.getAppConfig(context).getRestaurantId());
        assertEquals("OM", RestoAppCache.getAppConfig(context).getUserType());
        assertEquals(DataTestSupport.RESTO_ID, RestoAppCache.getAppState(context).getSelectedRestoId());
        assertEquals("Test Resto", RestoAppCache.getAppState(context).getSelectedRestoName());
        assertEquals("o-123", RestoAppCache.getAppState(context).getCurrentInprogressOdUID());
        assertEquals(41, RestoAppCache.getAppState(context).getLastNormalDisplayOrderId());

        // resetAppStateInDB and deleteTechProp together leave getAppConfig null after the next
        // restart.
        appService.resetAppStateInDB();
        appService.deleteTechProp();
        DataTestSupport.restartApp(context);
        assertNull(RestoAppCache.getAppConfig(context));
    }

    @Test
    public void theWifiFeatureFlagIsKeptApartFromTheWifiMode() {
        AppConfigData config = DataTestSupport.activateDevice(context);
        // as a restaurant settings refresh stores the config again
        config.setFeatureWifi("Y");
        // The values "Y" and "H" differ, so if one field overwrote the other, one of the asserts
        // below would fail.
        config.setWifiMode("H");
        DatabaseManager.getInstance(context).getAppConfigDBHandler().updateAppConfig(config);

        DataTestSupport.restartApp(context);

        assertEquals("Y", RestoAppCache.getAppConfig(context).getFeatureWifi());
        assertEquals("H", RestoAppCache.getAppConfig(context).getWifiMode());
    }
}
