/*
 * Plays a service-call ringtone as a foreground media service and shows a notification listing
 * each table that has asked for service while the service is alive. Each start command adds the
 * intent's table to a shared set and refreshes the notification, but the player is created and
 * started only once. Its completion listener replays the sound until the configured play count is
 * reached, then stops the service. A wake lock taken in onCreate keeps the screen on during the
 * ring and is released on failure or in onDestroy.
 */
package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.andbaseservice.AndroidCommonStickyService;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.HashSet;
import java.util.Set;

public class Call4ServiceRingerService extends AndroidCommonStickyService {

    /**
     * Held from onCreate until playback fails or the service is destroyed, and set to null once
     * released on the failure path.
     */
    PowerManager.WakeLock wakeLock = null;
    PowerManager powerMan = null;
    /**
     * playCounter counts the replays already done. maxPlayLimit is the total number of plays and
     * is read from configuration in onCreate.
     */
    int playCounter = 0, maxPlayLimit = 1;
    private MediaPlayer mp;
    /**
     * Collects table numbers over all start commands for the life of this instance. As a HashSet
     * it drops duplicates and gives no fixed order in the notification text.
     */
    Set<String> setTables4CallService;

    @Override
    public void onCreate() {
        super.onCreate();
        powerMan = (PowerManager) getSystemService(POWER_SERVICE);
        try{
            // ON_AFTER_RELEASE keeps the screen lit a little longer after release. A failure here
            // is only logged, and the service still rings.
            wakeLock = powerMan.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "iServe4uPOS:wakelockTag");
            wakeLock.acquire();
        } catch (Throwable e){
            AppLoggingUtility.logError(getApplicationContext(),"Call4ServiceRingerService: "+e.getMessage());
        }
        this.maxPlayLimit = POSAppConfigsUtil.getServiceCallRepeatCount(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent newIntent = NavigationUtil.getDashboardActivityIntent(this);
        newIntent.putExtra("isCall4ServiceNotif",true);
        // Tapping the notification opens the dashboard with the call-for-service flag and clears
        // the activities above it.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String tableNo = "";
        if(intent != null){
            tableNo = intent.getStringExtra("tableNo");
        }

        if(setTables4CallService == null){
            setTables4CallService = new HashSet<String>();
        }
        if(!AppUtil.isBlank(tableNo) && !setTables4CallService.contains(tableNo)){
            setTables4CallService.add(tableNo);
        }

        PendingIntent pending = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = POSAndroidAppUtil.getNotification(this,
                "Service call request from " + TextUtils.join(",",setTables4CallService),
                pending);

        // From Android Q the foreground service type must be given, and media playback matches the
        // ringing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            startForeground(AndroidAppConstants.CALL_4_SERVICE_RINGER_FOREGROUND_SERVICE_NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(AndroidAppConstants.CALL_4_SERVICE_RINGER_FOREGROUND_SERVICE_NOTIF_ID, notification);
        }

        try {
            try{
                AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
                int volValue = POSAppConfigsUtil.getRingerVolume(getApplicationContext());
                if(volValue > 0) {
                    // volValue is a percentage of the stream maximum. For example, 50 with a
                    // maximum of 15 gives 750 / 100 = 7 by integer division before rounding. A
                    // value of 0 or less leaves the volume unchanged.
                    int currentVolume = Math.round((volValue * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) / 100);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                }
            } catch (Throwable e){
                AppLoggingUtility.logError(getApplicationContext(), e, "Call4ServiceRingerService : setStreamVolume ");
            }

            // The player is created only once per instance, so later calls made while it rings
            // only update the table list and the notification; they do not restart the sound.
            if (mp == null) {
                mp = MediaPlayer.create(getApplicationContext(), R.raw.service_ringer);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // With maxPlayLimit 3 the sound replays while playCounter is 0 and 1,
                            // so it plays three times in all. A limit of 1 or less plays it once.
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
            // On any playback failure the wake lock is released and nulled here, so onDestroy does
            // not release it a second time.
            mp = null;
            stopForeground(true);
            stopSelf();
            if(wakeLock != null){
                wakeLock.release();
                wakeLock = null;
            }
            AppLoggingUtility.logError(getApplicationContext(), e ,"Call4ServiceRingerService : MediaPlayer ");
        }

        return super.onStartCommand(newIntent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The player is stopped if it is still playing, and released in either case.
        if(mp != null) {
            if(mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
        try {
            // Any exception from release is swallowed so that super.onDestroy always runs.
            if(wakeLock != null){
                wakeLock.release();
            }
        } catch (Throwable e) {
        }
        super.onDestroy();
    }
}
