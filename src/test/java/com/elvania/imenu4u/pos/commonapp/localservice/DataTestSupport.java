package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantDeploymentData;
import com.elvania.imenu4u.pos.posapp.andservice.ServiceTestSupport;

/**
 * An activated order-manager device of restaurant RESTO_ID, as activation leaves it (config row and
 * the selected restaurant in the app state), and an app restart: the databases are closed and the
 * caches dropped, so what is read next comes from the database files again.
 */
final class DataTestSupport {

    /**
     * The restaurant id the tests expect to read back after a restart.
     */
    static final int RESTO_ID = 55;

    private DataTestSupport() {
    }

    /**
     * Returns the config as read back through the cache, not the object built here.
     */
    static AppConfigData activateDevice(Context context) {
        AppConfigData config = new AppConfigData();
        config.setUserLoginId("owner@resto.test");
        config.setUserType("OM");
        config.setCurrentLoginPersonId(7);
        config.setLoggedInStaffUserId(7);
        config.setFacilityId(101);
        config.setRestaurantId(RESTO_ID);
        config.setTax(10f);
        config.setCurrencyType("$");
        DatabaseManager.getInstance(context).getAppConfigDBHandler().createAppConfig(config);
        // Reloads the cache from the row just written, so getAppConfig below sees it.
        RestoAppCache.reinitializeAppConfig(context);

        RestaurantDeploymentData deployment = new RestaurantDeploymentData();
        deployment.setFacilityId(101);
        deployment.setOrganizationId(11);
        deployment.setRestaurantId(RESTO_ID);
        deployment.setRestName("Test Resto");
        new LocalAppService(context).updateAppState4DeploymentData(deployment);
        return RestoAppCache.getAppConfig(context);
    }

    /**
     * Robolectric gives every test a new data folder while the database singletons and caches live
     * on, so each test starts by dropping what the previous one left.
     */
    static void startApp(Context context) {
        closeDatabases();
        RestoAppCache.reinitializeAppState(context);
    }

    /**
     * Same steps as startApp. Closing the databases and dropping the caches is all a restart means
     * here.
     */
    static void restartApp(Context context) {
        startApp(context);
    }

    static void closeDatabases() {
        ServiceTestSupport.resetAppState();
    }
}
