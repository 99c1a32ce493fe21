package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonStickyService;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

/**
 * Foreground service that rings the new order notification ringtone chosen in the app settings
 * when a new online or kitchen order arrives. It stops after the configured number of plays, or
 * when the order is looked at (AndroidServiceManager.ringtoneService_stop).
 */
public class OrderNotificationRingtoneService extends AndroidCommonStickyService {

    PowerManager.WakeLock wakeLock = null;
    PowerManager powerMan = null;
    /**
     * maxPlayLimit is the total number of plays: the ringtone plays once, then repeats until
     * playCounter reaches maxPlayLimit - 1.
     */
    int playCounter = 0, maxPlayLimit = 1;
    private MediaPlayer mp;

    @Override
    public void onCreate() {
        super.onCreate();
        powerMan = (PowerManager) getSystemService(POWER_SERVICE);
        try{
            // The screen is woken and kept on while ringing, until the service is destroyed.
            wakeLock = powerMan.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "iServe4uPOS:orderRingerWakelockTag");
            // acquire() without a timeout holds the lock until onDestroy releases it.
            wakeLock.acquire();
        } catch (Throwable e){
            AppLoggingUtility.logError(getApplicationContext(),"OrderNotificationRingtoneService: "+e.getMessage());
        }
        // Read once for each service instance, so a changed setting applies from the next time the
        // service is created. A count of 1 or less gives a single play.
        this.maxPlayLimit = POSAppConfigsUtil.getNotificationRingerRepeatCount(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A tap on the notification opens the dashboard with isOnlineOrderNotif set. CLEAR_TOP
        // reuses an open dashboard and clears the activities above it.
        Intent newIntent = NavigationUtil.getDashboardActivityIntent(this);
        newIntent.putExtra("isOnlineOrderNotif", true);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pending = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = POSAndroidAppUtil.getNotification(this, "New order received", pending);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            startForeground(AndroidAppConstants.ORDER_NOTIF_RINGER_FOREGROUND_SERVICE_NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(AndroidAppConstants.ORDER_NOTIF_RINGER_FOREGROUND_SERVICE_NOTIF_ID, notification);
        }

        try {
            try{
                AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                int volValue = POSAppConfigsUtil.getRingerVolume(getApplicationContext());
                if(volValue > 0) {
                    // volValue is taken as a percentage of the music stream's maximum. Example: 60
                    // with a maximum of 15 gives 900 / 100 = 9. The division is on ints and
                    // truncates before Math.round, so 70 gives 1050 / 100 = 10. A value of 0 or
                    // less leaves the volume as it is.
                    int currentVolume = Math.round((volValue * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100);
                    // Flag 0 sets the volume without showing the volume panel or playing a sound.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                }
            } catch (Throwable e){
                // A failure here is only logged, and the ringtone still plays at the current
                // volume.
                AppLoggingUtility.logError(getApplicationContext(), e, "OrderNotificationRingtoneService : setStreamVolume ");
            }

            // Another order while the ringtone plays does not restart it.
            if (mp == null) {
                // With no ringtone chosen in the settings, the default notification sound plays,
                // the same one the settings picker opens on.
                String ringtone = POSAppConfigsUtil.getNewOrderNotifRingtone(getApplicationContext());
                Uri ringtoneUri = AppUtil.isBlankCheckNullStr(ringtone) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(ringtone);
                mp = MediaPlayer.create(getApplicationContext(), ringtoneUri);
                // The music stream is used, the same stream whose volume was set above.
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // Example with maxPlayLimit 3: the first play ends with playCounter at
                            // 0 and it becomes 1, the second ends at 1 and it becomes 2, the third
                            // ends at 2 and the service stops, after 3 plays in all.
                            if (playCounter < maxPlayLimit - 1) {
                                playCounter++;
                                mp.seekTo(0);
                                mp.start();
                            } else {
                                // stopSelf leads to onDestroy, which releases the player and the
                                // wake lock.
                                stopForeground(true);
                                stopSelf();
                            }
                        }catch (Throwable e){
                            stopForeground(true);
                            stopSelf();
                        }
                    }
                });
                mp.start();
            }
        }catch (Throwable e){
            // A ringtone that can't be played (MediaPlayer.create gives null) stops the service.
            mp = null;
            stopForeground(true);
            stopSelf();
            AppLoggingUtility.logError(getApplicationContext(), e ,"OrderNotificationRingtoneService : MediaPlayer ");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stop only a player that is still playing, then release it and clear mp so nothing uses
        // the released player.
        if(mp != null) {
            if(mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
        try {
            // isHeld covers a lock that could not be acquired in onCreate. A failing release is
            // ignored so super.onDestroy still runs.
            if(wakeLock != null && wakeLock.isHeld()){
                wakeLock.release();
            }
        } catch (Throwable e) {
        }
        super.onDestroy();
    }
}
