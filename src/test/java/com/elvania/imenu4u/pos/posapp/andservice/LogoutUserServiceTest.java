/*
 * Activates a waiter device against the local CloudStubServer, delivers the log out push to
 * RestoAppSyncProcessor and runs the LogoutUserService it starts. Afterwards the local activation
 * and app config must be gone and the server must show the waiter as inactive. The app must also
 * open FlashScreenActivity, which opens AdminLoginActivity after a three-second idle. Before the
 * push, the app process is reported as foreground. The steps run in a fixed order: push, service
 * start, looper idle, splash.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.AdminLoginActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.FlashScreenActivity;

import standin.cloud.CloudStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The cloud's "log out" push (s1309) starts LogoutUserService, which clears the session and sends
 * the app back through the splash screen to admin login.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutUserServiceTest {

    private Application app;
    private CloudStubServer cloud;

    @Before
    public void setUp() throws Exception {
        ServiceTestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        cloud = ServiceTestSupport.startCloud(app);
        // The logout task's background part runs in the test thread; its end runs on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        cloud.stop();
        ShadowPausedAsyncTask.reset();
        ServiceTestSupport.resetAppState();
    }

    @Test
    public void logoutPushClearsTheSessionAndReturnsToAdminLogin() throws Exception {
        ServiceTestSupport.activateWithKey(app, "HB-WAITER-2101");
        // Read after activation because the push carries this id as facId in its queue message.
        int facilityId = RestoAppCache.getAppConfig(app).getFacilityId();
        // The shadow ActivityManager is made to report this app's process as foreground before the
        // push is handled.
        ActivityManager.RunningAppProcessInfo foreground = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        foreground.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(foreground));

        Map<String, String> push = new HashMap<>();
        push.put("_subAction", "s1309");
        push.put("carrierAppQueueMsg", "facId=" + facilityId);
        // The push is a map of string pairs with the sub action and the queue message, in the form
        // the sync processor reads.
        new RestoAppSyncProcessor(app).processRequest(push);

        Intent logoutStart = ServiceTestSupport.startedService(app, LogoutUserService.class);
        assertNotNull(logoutStart);

        // The service is built from the captured intent, so it gets exactly what the processor
        // sent.
        Robolectric.buildService(LogoutUserService.class, logoutStart).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AndroidAppUtil.isDeviceActivated(app));
        assertNull(RestoAppCache.getAppConfig(app));
        // The cloud has the device marked as logged out.
        assertEquals("N", cloud.store().find("waiters", "waiterId", "21").get("activationStatus").getAsString());
        // The splash screen must be the first activity the logout path starts.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashScreenActivity.class.getName(), splash.getComponent().getClassName());

        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class, splash).setup().get();
        // Three seconds of idle lets the splash screen's delayed move to admin login run.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(AdminLoginActivity.class.getName(),
                shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
    }
}
