package com.elvania.imenu4u.pos.posapp.andservice;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the cloud's push messages. Data pushes carry a sync sub-action and go to
 * RestoAppSyncProcessor; a notification push is shown as a notification.
 */
public class PosFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message may carry data, a notification or both, and each part is handled on its own.
        Map<String, String> data = remoteMessage.getData();
        if (data != null && !data.isEmpty()) {
            new RestoAppSyncProcessor(getApplicationContext()).processRequest(data);
        }
        if (remoteMessage.getNotification() != null) {
            // Only the notification's body is shown; its title is not passed on.
            POSAndroidAppUtil.showFCMNotificationMessage(getApplicationContext(), remoteMessage.getNotification().getBody());
        }
    }

    /**
     * A new token is stored with its sync flag on, so the next setup sync sends it to the cloud.
     * Before activation the token is taken at login instead.
     */
    @Override
    public void onNewToken(String token) {
        if (AndroidAppUtil.isDeviceActivated(getApplicationContext())) {
            new LocalAppService(getApplicationContext()).updateGCMRegKey(token, true);
        }
    }
}
