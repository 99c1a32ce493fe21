/*
 * Feeds OtpSmsReceiver hand-built SMS Retriever intents and records what it sends on as local
 * "gtOtp" broadcasts. A SUCCESS status whose message holds a four-digit code must produce exactly
 * one broadcast, with that code in the "otp" extra. A TIMEOUT status with no message must produce
 * none. The codes are collected by a LocalBroadcastManager receiver registered in setUp. The main
 * looper is idled before asserting because local broadcasts are delivered through it.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The OTP SMS handed over by the SMS Retriever is passed to the login screen as "gtOtp".
 */
@RunWith(RobolectricTestRunner.class)
public class OtpSmsReceiverTest {

    private Application app;
    /**
     * Filled as broadcasts are delivered; each test gets a new instance, so the list starts empty.
     */
    private final List<String> otps = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                otps.add(intent.getStringExtra("otp"));
            }
        }, new IntentFilter("gtOtp"));
    }

    /**
     * Builds the shape the SMS Retriever delivers: a Status parcelable under EXTRA_STATUS and the
     * message text, which may be null, under EXTRA_SMS_MESSAGE.
     */
    private Intent retrieved(int statusCode, String message) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        return intent;
    }

    @Test
    public void retrievedSmsHandsTheCodeToTheLoginScreen() {
        // The message has the code 4821 on its first line and a second line after it; only those
        // four digits may be passed on.
        new OtpSmsReceiver().onReceive(app, retrieved(CommonStatusCodes.SUCCESS,
                "<#> 4821 is your activation code.\nFA+9qCX9VSu"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, otps.size());
        assertEquals("4821", otps.get(0));
    }

    @Test
    public void retrieverTimeoutSendsNothing() {
        // With TIMEOUT and no message text nothing may be sent; the looper is still idled so a
        // late broadcast would show up in the list.
        new OtpSmsReceiver().onReceive(app, retrieved(CommonStatusCodes.TIMEOUT, null));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(otps.isEmpty());
    }
}
