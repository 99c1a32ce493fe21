package com.elvania.imenu4u.pos.posapp.andservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Gets the activation OTP SMS that the SMS Retriever (started by AdminLoginActivity before it asks
 * for an OTP) hands over, and passes the code to the login screen as a local "gtOtp" broadcast
 * with the "otp" extra.
 */
public class OtpSmsReceiver extends BroadcastReceiver {

    /**
     * The OTP is the 4-digit number in the message (the login screen takes 4 characters).
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Only the SMS Retriever broadcast is handled; any other action is ignored.
            if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                return;
            }
            Bundle extras = intent.getExtras();
            // A missing extras bundle is treated like a failed status.
            Status status = (extras == null) ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            // A timeout (no SMS within 5 minutes) leaves the code to be typed in.
            if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
                return;
            }
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            if (message == null) {
                return;
            }
            Matcher matcher = OTP_PATTERN.matcher(message);
            // find takes the first run of exactly 4 digits that stands alone. "Code 1234 valid for
            // 10 min" gives 1234, while a message holding only 123456 matches nothing and sends no
            // broadcast.
            if (matcher.find()) {
                Intent otpIntent = new Intent("gtOtp");
                otpIntent.putExtra("otp", matcher.group());
                // LocalBroadcastManager delivers only to receivers in this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
            }
        } catch (Throwable e) {
            Timber.e(e);
        }
    }
}
