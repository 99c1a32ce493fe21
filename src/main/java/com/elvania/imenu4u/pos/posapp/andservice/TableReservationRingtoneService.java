/*
 * Ringing is spread over callbacks that share mp, playCounter, maxPlayLimit and wakeLock. onCreate
 * takes the wake lock and reads the play limit once per service instance. onStartCommand posts the
 * notification, sets the volume and starts one MediaPlayer, and the player's completion listener
 * either replays or stops the service. onDestroy stops and frees the player and lets go of the
 * wake lock. playCounter is never reset within an instance, so a later start refreshes the
 * notification and volume but does not lengthen the ringing.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.PowerManager;

import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonStickyService;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

/**
 * Foreground service that rings the default notification sound when a new table reservation
 * arrives. It stops after the configured number of plays, or when the reservation is looked at
 * (AndroidServiceManager.ringtoneService_stop).
 */
public class TableReservationRingtoneService extends AndroidCommonStickyService {

    /**
     * wakeLock stays null if newWakeLock throws; onDestroy checks for that before releasing.
     */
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
                    | PowerManager.ON_AFTER_RELEASE, "iServe4uPOS:reservationRingerWakelockTag");
            wakeLock.acquire();
        } catch (Throwable e){
            AppLoggingUtility.logError(getApplicationContext(),"TableReservationRingtoneService: "+e.getMessage());
        }
        // The limit is read only here, so a changed repeat count in settings takes effect only
        // when a new service instance is created.
        this.maxPlayLimit = POSAppConfigsUtil.getNotificationRingerRepeatCount(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent newIntent = NavigationUtil.getDashboardActivityIntent(this);
        newIntent.putExtra("isNewTableReservationNotif", true);
        // With FLAG_ACTIVITY_CLEAR_TOP, a tap on the notification returns to a dashboard already
        // in the task and closes the activities above it, instead of adding another dashboard on
        // top.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE states the mutability that Android 12 and later require of every
        // PendingIntent.
        PendingIntent pending = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = POSAndroidAppUtil.getNotification(this, "New table reservation received", pending);

        // The service type argument exists only from API 29, where it marks this foreground
        // service as media playback.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            startForeground(AndroidAppConstants.TABLE_RESERVATION_RINGER_FOREGROUND_SERVICE_NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(AndroidAppConstants.TABLE_RESERVATION_RINGER_FOREGROUND_SERVICE_NOTIF_ID, notification);
        }

        try {
            try{
                AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                int volValue = POSAppConfigsUtil.getRingerVolume(getApplicationContext());
                // A setting of 0 or less leaves the stream volume as it is.
                if(volValue > 0) {
                    // The setting is a percentage of the music stream's maximum, worked out in int
                    // arithmetic: a setting of 50 with a maximum of 15 gives 750 / 100 = 7, and
                    // Math.round leaves 7.
                    int currentVolume = Math.round((volValue * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                }
            } catch (Throwable e){
                AppLoggingUtility.logError(getApplicationContext(), e, "TableReservationRingtoneService : setStreamVolume ");
            }

            // Another reservation while the sound plays does not restart it.
            if (mp == null) {
                mp = MediaPlayer.create(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // Playing on STREAM_MUSIC ties the sound to the volume just set above.
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // With maxPlayLimit 3, the first play ends with 0 < 2, so the counter
                            // becomes 1 and the sound replays. The next end has 1 < 2, so the
                            // counter becomes 2 and it replays again. At the third end 2 < 2 fails
                            // and the service stops, after three plays in all. A limit of 0 or 1
                            // stops after the first play.
                            if (playCounter < maxPlayLimit - 1) {
                                playCounter++;
                                mp.seekTo(0);
                                mp.start();
                            } else {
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
            // A sound that can't be played (MediaPlayer.create gives null) stops the service.
            mp = null;
            stopForeground(true);
            stopSelf();
            AppLoggingUtility.logError(getApplicationContext(), e ,"TableReservationRingtoneService : MediaPlayer ");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The player is freed here on every stop, whether the plays ran out or the ringing was
        // stopped early.
        if(mp != null) {
            if(mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
        try {
            // isHeld guards the release, since the lock was never acquired if onCreate failed.
            if(wakeLock != null && wakeLock.isHeld()){
                wakeLock.release();
            }
        } catch (Throwable e) {
        }
        super.onDestroy();
    }
}
