/*
 * Static helpers for an Android point-of-sale app, grouped loosely by concern: view animations,
 * soft-keyboard control, device, network and location checks, folder and file paths under the
 * app's external files directory, number, date, phone and card formatting, Google web-service
 * calls for geocoding and directions, notification posting, permission checks, and links to the
 * server's pages. The class keeps no mutable state; it shares only constants such as CLASS_ID,
 * IPV4_PATTERN and the address-type keys. Folder paths build on each other: base, then facility,
 * then client or server, then their subfolders. Every HTTP call to Google goes through
 * getResponseFromGoogle, which returns null on any non-2xx status or I/O error. Many methods read
 * configuration through RestoAppCache.getAppConfig or MiscService.getBaseUrl, and several
 * dereference the config without a null check, so they expect it to be loaded.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.FloatRange;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.location.LocationManagerCompat;
import androidx.lifecycle.MutableLiveData;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.MiscService;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.dblib.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.hash.HashCode;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.hash.HashFunction;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.hash.Hashing;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class AndroidAppUtil {

    /**
     * Prefix added to messages this class passes to AppLoggingUtility, so log lines can be traced
     * back here.
     */
    private final static String CLASS_ID = "AndroidAppUtil:";

    /**
     * No slash is added between the server URL and the page path, because the path itself begins
     * with "/". The order id is not sent in plain form: it goes through AppUtil.encryptOrderId
     * with the "R" argument, and "hto=Y" is always appended after it.
     */
    public static String getTrackOrderURL(Context context , int orderId) {
        StringBuilder urlBuf = new StringBuilder();
        urlBuf.append(URLUtil.getServerUrl(context)).append("/hmpg/default/TrackOrderForm.jsp?")
                .append("trackorderId=")
                .append(AppUtil.encryptOrderId(orderId, "R")).append("&hto=Y");
        return urlBuf.toString();
    }

    /**
     * The view is made visible at alpha 0 first, so it fades in while it moves down by its own
     * height. If the view has not been laid out yet, getHeight() is 0 and the view only fades in
     * without moving.
     */
    public static void slideDownAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);
        view.animate()
                .translationY(view.getHeight())
                .alpha(1.0f);
    }

    /**
     * Moves the view back to translationY 0 while fading it out. The listener sets the view to
     * GONE only when the animation ends, so the view stays visible, though transparent, until
     * then.
     */
    public static void slideBackAnimation(final View view) {
        view.animate()
                .translationY(0)
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Returns {height, width}, with height first. If the metrics report zero in a dimension, that
     * entry falls back to 800 for height or 600 for width. Any exception gives the full 800x600
     * fallback.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = null;
        int screenSizeVar[] = new int[2];
        try {
            metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenSizeVar[0] = (metrics.heightPixels == 0 ? 800 : metrics.heightPixels);
            screenSizeVar[1] = (metrics.widthPixels == 0 ? 600 : metrics.widthPixels);
        } catch(Throwable e) {
            screenSizeVar[0]= 800;
            screenSizeVar[1] = 600;
        }
        return screenSizeVar;
    }

    /**
     * Dims the view from full opacity to 0.3. No duration is set, so the caller must set one for
     * the effect to be seen.
     */
    public static AlphaAnimation getClickAnimation() {
        AlphaAnimation anim = new AlphaAnimation(1.0f , .3f);
        return anim;
    }

    /**
     * Fades from 1.0 to 0.4 over one second. A repeat count of 1 with the default RESTART mode
     * plays it twice, about two seconds in all, jumping back to full opacity between the runs.
     */
    public static AlphaAnimation getHighlightAnimation() {
        AlphaAnimation anim = new AlphaAnimation(1.0f , .4f);
        anim.setDuration(1000);
        anim.setRepeatCount(1);
        return anim;
    }

    /**
     * Type 0 grows the view from 1x to 1.2x around its centre; any other value shrinks it from
     * 1.1x to 1x. The 0.5 RELATIVE_TO_SELF pivots keep the view centred while it scales.
     */
    public static ScaleAnimation getZoomAnimation(int type) {
        ScaleAnimation anim = null;
        if(0 == type)
            anim = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
        else
            anim = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);

        // Two seconds each way: one repeat in REVERSE mode plays forward and then backward, for
        // four seconds in all. fillAfter keeps the last frame applied when it stops.
        anim.setDuration(2000);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * A gentle pulse to 1.05x and back. The reversed single repeat makes one 2-second round trip,
     * and the view scales around its centre.
     */
    public static ScaleAnimation getZoomInOutAnimation() {
        ScaleAnimation anim = new ScaleAnimation(1, 1.05f, 1 , 1.05f, Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);

        anim.setDuration(1000);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setFillAfter(true);
        return anim;
    }

    public static AnimationSet getAnimation(int type, int animType) {
        TranslateAnimation tanim = null;
        ScaleAnimation sanim = null;
        if(0 == type)
            tanim = new TranslateAnimation(20, -20 ,0 , 0);
        else if(1 == type)
            tanim = new TranslateAnimation(-20, 20 ,0 , 0);
        else if(2 == type)
            tanim = new TranslateAnimation(0, 0 ,-20 , 20);
        else
            tanim = new TranslateAnimation(0, 0 ,20 , -20);

        // animType 0 scales the view up from 1x to 1.2x; any other value scales it from 1.2x down
        // to 1.1x. Both scale around the view's centre.
        if(0 == animType)
            sanim = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        else
            sanim = new ScaleAnimation(1.2f, 1.1f, 1.2f, 1.1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

        tanim.setDuration(5000);
        tanim.setRepeatCount(5);
        tanim.setRepeatMode(Animation.REVERSE);
        tanim.setFillAfter(true);

        // Five seconds per pass. Five repeats in REVERSE mode give six passes, 30 seconds in all,
        // ending on the reversed end value.
        sanim.setDuration(5000);
        sanim.setRepeatCount(5);
        sanim.setRepeatMode(Animation.REVERSE);
        sanim.setFillAfter(true);

        // The true argument makes the child animations share the set's interpolator. The set is
        // built from the scale animation configured above.
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(sanim);
        return animSet;
    }

    /**
     * Checks only whether the device has a GPS provider at all. It does not check whether that
     * provider is switched on.
     */
    public static boolean isGpsProviderAvailable(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        LocationProvider locProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
        return (locProvider != null);
    }

    /**
     * Asks whether the GPS provider is switched on in settings. It does not check location
     * permission; isGpsEnabled adds that check.
     */
    public static boolean isGpsProviderEnabled(Context context) {
        boolean enabled = false;
        LocationManager locMgr = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if(locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            enabled = true;
        }
        return enabled;
    }

    /**
     * The conditions are joined with short-circuit &&, so the LocationManager is queried only
     * after permission is confirmed. The result is true only when permission is granted, a GPS
     * provider exists and it is enabled.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = (checkPermissionForLocation(context)
                && (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        return enabled;
    }

    /**
     * Same check as isGpsProviderEnabled, but for the network (cell and Wi-Fi based) location
     * provider.
     */
    public static boolean isNetworkProviderEnabled(Context context) {
        boolean enabled = false;
        LocationManager locMgr = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if(locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            enabled = true;
        }
        return enabled;
    }

    /**
     * Uses the window token of the dialog's focused view. If nothing in the dialog has focus,
     * getCurrentFocus() returns null, and the resulting exception is swallowed, so the call does
     * nothing.
     */
    public static void hideKeyboard(Context baseActivity, AlertDialog alertDialog) {
        try {
            if(baseActivity == null || alertDialog == null) {
                return;
            }
            InputMethodManager inputMgrManager = (InputMethodManager)baseActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgrManager.hideSoftInputFromWindow(alertDialog.getCurrentFocus().getWindowToken(), 0);
        } catch(Exception e) {
            return;
        }
    }

    /**
     * Dialog overload of the method above. An argument whose static type is AlertDialog resolves
     * to the AlertDialog overload instead; the behaviour is the same.
     */
    public static void hideKeyboard(Context baseActivity, Dialog dialog) {
        try {
            if(baseActivity == null || dialog == null) {
                return;
            }
            InputMethodManager inputMgrManager = (InputMethodManager) baseActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgrManager.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
        } catch(Exception e) {
            return;
        }
    }

    /**
     * Hides the keyboard through the activity's focused view. Without a focused view the
     * NullPointerException is caught and the method returns silently.
     */
    public static void hideKeyboard(Activity activity) {

        if(activity == null) {
            return;
        }
        try {
            InputMethodManager inputMgrManager = (InputMethodManager)activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgrManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch(Exception e) {
            return;
        }
    }

    /**
     * Uses the EditText's own window token, so it works even when the field does not hold focus.
     * Any failure is ignored.
     */
    public static void hideEditTextKeyboard(Context context , EditText editText) {
        try {
            InputMethodManager inputMgrManager = (InputMethodManager)context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgrManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch(Exception e) {
            return;
        }
    }

    /**
     * Same as the two-argument version, but it takes the InputMethodManager from the EditText's
     * own context.
     */
    public static void hideEditTextKeyboard(EditText editText) {
        try {
            InputMethodManager inputMgrManager = (InputMethodManager)editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgrManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch(Exception e) {
            return;
        }
    }

    /**
     * toggleSoftInput toggles the keyboard: if it is already showing, this call can hide it
     * instead of showing it.
     */
    public static void showKeyboardForcefully(Context context) {
        try {
            InputMethodManager inputManager = (InputMethodManager)context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        } catch(Exception e) {
            return;
        }
    }

    /**
     * SHOW_IMPLICIT does not move focus to the field. The keyboard usually appears only if the
     * field already has focus; the one-argument overload requests focus first.
     */
    public static void showKeyboardForEditText(Context context , EditText editText) {
        try {
            InputMethodManager inputManager = (InputMethodManager)context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch(Exception e) {
            return;
        }
    }

    /**
     * Focus is requested before showSoftInput, because the input method only serves the view that
     * holds focus. SHOW_FORCED keeps the keyboard up even if the user moves away.
     */
    public static void showKeyboardForEditText(EditText editText) {
        try {
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)editText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
        } catch(Exception e) {
            return;
        }
    }

    /**
     * A null context counts as a phone. The masked size values rise from SMALL (1) to NORMAL (2),
     * LARGE (3) and XLARGE (4), so the >= test accepts the last two.
     */
    public static boolean isTablet(Context context) {
        if(context == null) {
            return false;
        }
        // large and xlarge screens are treated as tablets
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The value is read from a resource integer, so it depends on which resource qualifiers match
     * the device. The context is used without a null check.
     */
    public static boolean is18InchTablet(Context context) {
        // deviceType 3 is the 18 inch tablet
        return (context.getResources().getInteger(R.integer.deviceType) == 3);
    }

    /**
     * Depends on the current orientation, so the same device gives different results before and
     * after a rotation.
     */
    public static boolean isTabletWithLandscapeMode(Context context) {
        return (isTablet(context)
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * True when the telephony service reports a non-empty network operator code. It says nothing
     * about data connectivity. The result is a boxed Boolean.
     */
    public static Boolean isNWAvailable(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return (telephonyManager.getNetworkOperator() != null && !telephonyManager.getNetworkOperator().equals(""));
    }

    /**
     * Returns true whenever a ConnectivityManager exists and returns a network-info array. It does
     * not look at whether any network is connected; isInternetAvailable does that.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connMgr == null || connMgr.getAllNetworkInfo() == null) {
                flag = false;
            } else {
                flag = true;
            }
        } catch(Exception e) {
            AppLoggingUtility.logError(context, e, CLASS_ID + "Error in isNetworkAvailable");
        }
        return flag;
    }

    /**
     * True only when there is an active network that is connected or connecting. Any exception is
     * logged and gives false.
     */
    public static boolean isInternetAvailable(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if(activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                flag = true;
            } else {
                flag = false;
            }
        } catch(Exception e) {
            AppLoggingUtility.logError(context, e, CLASS_ID + "Error in isInternetAvailable");
        }
        return flag;
    }

    /**
     * Same result as isInternetAvailable, plus an error toast when there is no connection.
     */
    public static boolean isInternetAvailableWithMsg(Context ctx) {
        boolean flag = isInternetAvailable(ctx);
        if(!flag) {
            AndroidToastUtil.showErrorToast(ctx, "Internet is not available.");
        }
        return flag;
    }

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * The base URL from MiscService is used as is, so it must end with "/" for
     * "AppRequestProcessor?" to land on the right path. Callers append their query parameters
     * after the trailing "?".
     */
    public static String getAppRequestProcessorURL(Context context) {
        MiscService miscService = new MiscService(context);
        String urlBaseStr = miscService.getBaseUrl();
        return (new StringBuffer()).append(urlBaseStr).append("AppRequestProcessor").append("?").toString();
    }

    /**
     * The action and subAction values are appended without URL encoding. For example, action "a1"
     * and subAction "s2" give base + "pages/web/Web.jsp?&_action=a1&_subAction=s2".
     */
    public static String getWebURL(Context context, String action, String subAction) {

        MiscService miscService = new MiscService(context);
        String baseUrl = miscService.getBaseUrl();
        return (new StringBuffer()).append(baseUrl).append("pages/web/Web.jsp?&").append("_action=").append(action)
                .append("&_subAction=").append(subAction).toString();
    }

    /**
     * Returns an empty string when no view with that id exists in the activity. Otherwise it
     * returns the trimmed text. A view that exists but is not an EditText fails the cast.
     */
    public static String parseEditText(Activity activity, int id) {
        String result = "";
        EditText editText = (EditText) activity.findViewById(id);
        if(editText == null)
            return result;
        else
            return editText.getText().toString().trim();
    }

    /**
     * Joins the values with commas and no quoting, so ["3","7"] gives "3,7". An empty list returns
     * null, not an empty string.
     */
    public static String constructInCluase(ArrayList<String> arrlst) {
        int arrSize = arrlst.size();
        String str = null;
        for(int i = 0; i < arrSize; i++) {
            if(i == 0)
                str = arrlst.get(i);
            else
                str = str + "," + arrlst.get(i);
        }
        return str;
    }

    /**
     * True only in the MEDIA_MOUNTED state; a card mounted read-only reports a different state and
     * gives false.
     */
    public static boolean isSDCardPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Recursively sums the byte lengths of all files under dir. A path that does not exist gives
     * 0.
     */
    public static long getFolderSize(File dir) {
        if (dir.exists()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            for(int i = 0; i < fileList.length; i++) {
                if(fileList[i].isFile())
                    result += fileList[i].length();
                else
                    result += getFolderSize(fileList[i]);
            }
            return result;
        }
        return 0;
    }

    /**
     * Root of the app's folder tree, inside the external files directory. Below it: /facility,
     * then /facility/client with /miscfiles, and /facility/server with /receipts and /buffet. The
     * other path helpers build on these.
     */
    public static String getBaseFolderPath(Context context) {
        return (context.getExternalFilesDir(null) + "/iServe4uPOS");
    }

    public static String getClientFolderPath(Context context) {
        // The client folder also holds the /POS/logs and /POS/receiptBackup folders used further
        // down.
        return getFacilityFolderPath(context) + "/client";
    }

    public static String getServerReceiptFolderPath(Context context) {
        return getServerFolderPath(context) + "/receipts";
    }

    public static String getServerBuffetFolderPath(Context context) {
        return getServerFolderPath(context) + "/buffet";
    }

    public static String getServerFolderPath(Context context) {
        return getFacilityFolderPath(context) + "/server";
    }

    public static String getClientMiscFileFolderPath(Context context) {
        return getClientFolderPath(context) + "/miscfiles";
    }

    public static String getFacilityFolderPath(Context context) {
        return getBaseFolderPath(context) + "/facility";
    }

    public static String getClientFilePath(Context context, String fileName) {
        return (getClientFolderPath(context) + "/" + fileName);
    }

    /**
     * Only builds the File object; it does not create or check the file on disk.
     */
    public static File getClientFile(Context context, String fileName) {
        return new File(getClientFilePath(context, fileName));
    }

    public static String getServerFilePath(Context context, String fileName) {
        return (getServerFolderPath(context) + "/" + fileName);
    }

    public static File getServerFile(Context context, String fileName) {
        return new File(getServerFilePath(context, fileName));
    }

    public static String getReceiptFilePath(Context context, String fileName) {
        return (getServerReceiptFolderPath(context) + "/" + fileName);
    }

    public static File getReceiptFile(Context context, String fileName) {
        return new File(getReceiptFilePath(context, fileName));
    }

    public static String getBuffetImgFilePath(Context context, String fileName) {
        return (getServerBuffetFolderPath(context) + "/" + fileName);
    }

    public static String getSummaryFilePath(Context context, String fileName) {
        return (getClientMiscFileFolderPath(context) + "/" + fileName);
    }

    public static File getBuffetImgFile(Context context, String fileName) {
        return new File(getBuffetImgFilePath(context, fileName));
    }

    /**
     * Returns {versionName, versionCode as a string}. On any failure both entries are empty
     * strings and the error is logged.
     */
    public static String[] getAppVersionInfo(Context context) {
        PackageInfo packageInfo = null;
        String[] versionInfo = new String[2];
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionInfo[0] = packageInfo.versionName;
            versionInfo[1] = String.valueOf(packageInfo.versionCode);
        } catch (Throwable e) {
            versionInfo[0] = "";
            versionInfo[1] = "";
            AppLoggingUtility.logError(context, CLASS_ID + e.getMessage());
        }
        return versionInfo;
    }

    /**
     * Returns an empty string only when the package cannot be found. If the manifest declares no
     * version name, versionName is null and that null is returned.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = null;
        String versionName = "";
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLoggingUtility.logError(context, CLASS_ID + e.getMessage());
        }
        return versionName;
    }

    /**
     * Looks for a running process whose name matches a fixed package name, ignoring case, and
     * takes its uid. If none matches, appUid stays 0.
     */
    public static long getInternetUsage(Context context) {
        long interNetUsage = 0;
        int appUid = 0;
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if(runningAppProcessInfoList != null && runningAppProcessInfoList.size() > 0) {
            for (int i=0;i<runningAppProcessInfoList.size();i++) {
                if("com.elvania.pml.user.ui".equalsIgnoreCase(runningAppProcessInfoList.get(i).processName)) {
                    appUid = runningAppProcessInfoList.get(i).uid;
                    break;
                }
            }
        }
        // TrafficStats counts bytes since the device booted. The result is received plus
        // transmitted bytes for that uid.
        interNetUsage = (TrafficStats.getUidRxBytes(appUid) + TrafficStats.getUidTxBytes(appUid));
        return interNetUsage;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is flushed or closed here; the
     * caller owns both. Exceptions are swallowed, so a partial copy looks the same as a full one
     * to the caller.
     */
    public static void copyStream(InputStream sourceFile, OutputStream destFile) {
        try {

            byte[] buf = new byte[1024];
            int readcount;
            while ((readcount = sourceFile.read(buf, 0, buf.length)) != -1) {
                destFile.write(buf, 0, readcount);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the platform's Patterns.EMAIL_ADDRESS regex and needs the whole string to match. A null
     * argument throws inside matcher().
     */
    public static boolean isvalidEmailAddress(String emailAddress) {
        if(Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            return true;
        }
        else {
            return false;
        }
    }

    public static String trim(String string) {
        return AppUtil.trim(string);
    }

    /**
     * Delegates to AppUtil.isBlankCheckNullStr. isNotBlank is its exact negation, so both agree on
     * every input.
     */
    public static boolean isBlank(String string) {
        return AppUtil.isBlankCheckNullStr(string);
    }

    public static boolean isNotBlank(String string) {
        return (! isBlank(string));
    }

    /**
     * Only null and the empty string map to 0. Any other text goes straight to Integer.parseInt,
     * so " 5" or "5.0" throws NumberFormatException.
     */
    public static int parseInt(String string) {
        if(string == null || string.length() <= 0)
            return 0;
        else
            return Integer.parseInt(string);
    }

    /**
     * Same rules as parseInt: null or empty gives 0, and anything else not parsable as a long
     * throws.
     */
    public static long parseLong(String string) {
        if(string == null || string.length() <= 0)
            return 0;
        else
            return Long.parseLong(string);
    }

    /**
     * Null or empty gives 0.0f. Float.parseFloat trims surrounding whitespace and also accepts
     * forms such as "1e3".
     */
    public static float parseFloat(String string) {
        if(string == null || string.length() <= 0)
            return 0.0f;
        else
            return Float.parseFloat(string);
    }

    public static String formatNumber(double d) {
        return AppUtil.formatNumber(d);
    }

    /**
     * Null or empty gives 0.0; the rest is handled by Double.parseDouble.
     */
    public static double parseDouble(String string) {
        if(string == null || string.length() <= 0)
            return 0.0;
        else
            return Double.parseDouble(string);
    }

    /**
     * Scales the text from startIndx to the end by the given factor; "Rs 100" with size 0.5 and
     * start 3 halves " 100". startIndx must lie between 0 and the text length, or setSpan throws.
     */
    public static SpannableString getStringWithDiffSize(String text, float size, int startIndx) {
        SpannableString ss1= new SpannableString(text);
        ss1.setSpan(new RelativeSizeSpan(size), startIndx, ss1.length(), 0);
        return ss1;
    }

    /**
     * Convenience overload that always posts the plain, non-expanded style.
     */
    public static void generateNotification(Context context, PendingIntent intent, String message,
                                            boolean autoRemove, int chatJobId, boolean playSound, Uri notifUri, String title) {
        generateNotification(context, intent, message, autoRemove, chatJobId, playSound, notifUri, title, false);
    }

    /**
     * A blank title falls back to the app name string. The builder and the Android O+ channel use
     * the same channel id "pos212", so the notification lands in the channel created below.
     */
    public static void generateNotification(Context context, PendingIntent intent, String message
            , boolean autoRemove, int jobId, boolean playSound
            , Uri notifUri, String title , boolean bigText) {
        if (AndroidAppUtil.isBlank(title)) {
            title = getString(context, R.string.lbliMenu4uPos);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "pos212");
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setSmallIcon(R.drawable.ic_small_notification);
        mBuilder.setTicker(title);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(autoRemove);
        mBuilder.setPriority(100);
        // BigTextStyle lets long messages expand in the shade. The plain branch leaves the
        // standard one-line content.
        if (bigText) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(message);
            mBuilder.setStyle(bigTextStyle);
        } else {
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O on, sound belongs to the channel, not the notification. Once a channel id
        // exists, the system keeps its original sound and importance, so later calls with a
        // different playSound or notifUri do not change it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "POS Notifications";
            String channelDescription = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new
                    NotificationChannel("pos212", channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // A null notifUri falls back to the default notification tone. USAGE_NOTIFICATION
            // routes it through the notification volume.
            if (playSound) {
                if(notifUri == null) {
                    notifUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                notificationChannel.setSound(notifUri,
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
            }
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            // Before Android O, sound is set on each notification individually.
            if (playSound) {
                if(notifUri == null) {
                    notifUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                mBuilder.setSound(notifUri);
            }
        }

        mBuilder.setContentIntent(intent);
        // Posting with the same jobId replaces the notification already shown under that id
        // instead of adding a second one.
        notificationManager.notify(jobId, mBuilder.build());
    }

    /**
     * A positive id cancels just that notification. Zero or a negative id cancels every
     * notification the app has posted.
     */
    public static void removeNotification(Context context, int notificationId) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationId > 0) {
                notificationManager.cancel(notificationId);
            } else {
                notificationManager.cancelAll();
            }
        } catch(Exception e) {
            AppLoggingUtility.logError(context, CLASS_ID + e.getMessage());
        }
    }

    /**
     * Builds a geo: URI that drops a pin and zooms in. Uri.encode escapes the comma but leaves the
     * parentheses, so 12.5, 77.1 gives "geo:12.5,77.1?q=12.5%2C77.1()&z=25".
     */
    public static String getLocationURLString(double latitude,
                                              double longitude) {
        String link = "";
        link = "geo:" + latitude + "," + longitude;
        link += "?q=" + Uri.encode(latitude + "," + longitude
                + "()");
        link += "&z=25";
        return link;
    }

    /**
     * Chooses the currency from the device's default time-zone ID. Only the exact ID
     * "Asia/Calcutta" selects the rupee string; every other ID selects dollar.
     */
    public static String getCurrencyType(Context context) {
        String currencyType = "";
        TimeZone timezone = TimeZone.getDefault();
        if (timezone.getID().equals("Asia/Calcutta")) {
            currencyType = context.getResources().getString(R.string.Currency_Rs);
        } else {
            currencyType = context.getResources().getString(R.string.Currency_Dollar);
        }
        return currencyType;
    }

    /**
     * Returns 1 when the config exists, at least one of the login id and the two activation codes
     * is non-blank, and the current login person id is positive. Every other case returns 2.
     */
    public static int getDeviceActivatedStatus(Context context) {
        return ((RestoAppCache.getAppConfig(context) != null
                && (!isBlank(RestoAppCache.getAppConfig(context).getUserLoginId())
                || !isBlank(RestoAppCache.getAppConfig(context).getActivationCodeSS())
                || !isBlank(RestoAppCache.getAppConfig(context).getActivationCodePos()))
                && (RestoAppCache.getAppConfig(context).getCurrentLoginPersonId() > 0))
                ? 1 : 2);
    }

    /**
     * True only when getDeviceActivatedStatus gives 1. The login-role checks below all build on
     * this.
     */
    public static boolean isDeviceActivated(Context context) {
        return (RestoAppCache.getAppConfig(context) != null
                && getDeviceActivatedStatus(context) == 1);
    }

    /**
     * These index helpers delegate to AppUtil, which defines their handling of short arrays and
     * unparsable values.
     */
    public static String getValueAtIndex(String[] strArr, int indx) {
        return AppUtil.getValAtIndex(strArr, indx);
    }

    public static int getIntValueAtIndex(String[] strArr, int indx) {
        return AppUtil.getIntValAtIndex(strArr, indx);
    }

    public static Double getDoubleValueAtIndex(String[] strArr, int indx) {
        return AppUtil.getDoubleValAtIndex(strArr, indx);
    }

    public static long getLongValueAtIndex(String[] strArr, int indx) {
        return AppUtil.getLongValAtIndex(strArr, indx);
    }

    public static float getFloatValueAtIndex(String[] strArr, int indx) {
        return AppUtil.getFloatValAtIndex(strArr, indx);
    }

    /**
     * Returns "delayed" unless the expected time is still in the future. The minutes keep a
     * fraction, taken modulo 60; hours and days are whole numbers held in doubles. So 90.5 minutes
     * away gives minutes 30.5 and hr 1.0, and the result is "1.0hr 30.5mins ".
     */
    public static String getExpDeliveryTime(long expDeliveryTimeCode) {
        Date bills = new Date();
        Long currentTimeCode = bills.getTime();
        String expTimeStr = "delayed";
        if (currentTimeCode < expDeliveryTimeCode) {
            long variance  = expDeliveryTimeCode - currentTimeCode;//in mili-seconds
            double minutes = (variance / 1000.0) / 60;
            minutes = minutes % 60;
            DecimalFormat fmt = new DecimalFormat("#.##");
            long hours = ((variance/1000) / 60) / 60;//intValue
            double hr = hours % 24;
            double days = hours / 24;//intValue
            // For example, 26 hours 15 minutes away gives days 1.0 and hr 2.0, so the text is "1.0
            // day 2.0hrs15mins ". The plural unit has no leading space, and the doubles print with
            // ".0".
            if (days > 0) {
                expTimeStr = days + ((days == 1) ? " day" : "days");
                expTimeStr += " " + hr +  "hrs" + fmt.format(minutes) + "mins ";
            } else if (hr > 0) {
                expTimeStr = hr + ((hr == 1) ? "hr" : "hrs");
                expTimeStr += " " + fmt.format(minutes) + "mins ";
            } else if (minutes > 0) {
                expTimeStr = (minutes == 1) ? "minute" : "minutes";
                expTimeStr = fmt.format(minutes) + " " + expTimeStr;
            }
        }
        return expTimeStr;
    }

    /**
     * Divides the difference down to whole minutes, then splits it into days, hours and minutes.
     * 125 minutes gives "2h 5m", and 24 hours or more gives "24h+". A zero or negative difference
     * falls through to "1m".
     */
    public static String getTimeDifference(long date1in, long date2in) {
        long minDiff = (date1in - date2in) / 1000 / 60;
        long diffInMin = minDiff % 60;
        long hours = minDiff  / 60;
        long actualHours = hours % 24;
        long days = hours / 24;
        String diffInHrs = "";
        if (days > 0) {
            diffInHrs = "24h+";
        } else if (actualHours > 0) {
            diffInHrs = actualHours + "h";
            diffInHrs += " " + diffInMin + "m";
        } else if (diffInMin > 0) {
            diffInHrs = diffInMin + "m";
        } else {
            diffInHrs = "1m";
        }
        return diffInHrs;
    }

    /**
     * Whole days elapsed from date2in until now, truncated toward zero. Forty-seven hours ago
     * gives 1, and a time in the future gives 0 or a negative count.
     */
    public static int getDateDifferenceInDays(long date2in) {
        long date1in  = new Date().getTime();
        long minDiff = (date1in - date2in) / 1000 / 60;
        long hours = minDiff  / 60;
        long days = hours / 24;
        return (int) days;
    }

    /**
     * Returns -1 when the end is before the start. Otherwise it returns whole elapsed days, so 36
     * hours gives 1.
     */
    public static int getDateDifferenceInDays(long startDateTimeMillis, long endDateTimeMillis) {
        int dayDiff = -1;
        if (endDateTimeMillis < startDateTimeMillis) {
            return dayDiff;
        }
        long minDiff = (endDateTimeMillis - startDateTimeMillis) / 1000 / 60;
        long hours = minDiff  / 60;
        dayDiff = (int) (hours / 24);
        return dayDiff;
    }

    /**
     * Maps 0 days to "Today", 1 to "1 day remaining" and larger counts to "N days remaining". The
     * -1 result for a reversed range gives an empty string.
     */
    public static String getDifferenceInDaysStr(long startDateTimeMillis, long endDateTimeMillis) {
        int dayDiff = getDateDifferenceInDays(startDateTimeMillis, endDateTimeMillis);
        String dayDiffStr = "";
        if (dayDiff >= 0 && dayDiff < 1) {
            dayDiffStr = "Today";
        }else if (dayDiff == 1) {
            dayDiffStr = dayDiff + " day remaining";
        } else if (dayDiff > 1) {
            dayDiffStr = dayDiff + " days remaining";
        }
        return dayDiffStr;
    }

    /**
     * The long division truncates to whole minutes before the int cast, so 90 seconds gives 1.0
     * and not 1.5.
     */
    public static double getTimeDifferenceInMin(long date1, long date2) {
        return  (int)((date1 - date2) / 1000/60);
    }

    /**
     * Also truncates first, because the division runs on longs before the double cast. It gives
     * the same values as getTimeDifferenceInMin without the int narrowing.
     */
    public static double getTimeDifferenceInMin2(long date1, long date2) {
        return  (double)((date1 - date2) / 1000/60);
    }

    /**
     * Puts a backslash before every single quote, so "it's" becomes "it\'s". Null and blank
     * strings come back unchanged.
     */
    public static String replaceSpecialChars(String orgStr) {
        if (AndroidAppUtil.isBlank(orgStr)) {
            return orgStr;
        }
        return orgStr.replace("'", "\\'");
    }

    /**
     * Decodes in two passes. The first pass reads only the image bounds, and the second decodes
     * with inSampleSize, so the full-size bitmap is never held in memory.
     */
    public static Bitmap decodeFile(File f){
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1=new FileInputStream(f);
            BitmapFactory.decodeStream(stream1,null,o);
            stream1.close();

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE=70;
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=1;
            // Halves while both halved sides stay at or above 70. For a 1000x600 image the loop
            // goes through 500x300, 250x150 and 125x75, then stops, because 62x37 would fall
            // below. That gives scale 8.
            while(true){
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                    break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            FileInputStream stream2=new FileInputStream(f);
            Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            // Returns null when the file is missing or reading fails; only IOExceptions print a
            // stack trace.
            return bitmap;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Places the caret after the last character, for example after filling a field in code.
     */
    public static void moveCursorToLast(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * origin and destination go into the query unencoded, so callers must pass URL-safe text. The
     * API key comes from the app config.
     */
    public static float getDistanceInfoFromGoogle(Context ctx, String origin,
                                                  String destination) throws Exception {
        float distMts = 0;
        String url = "https://maps.googleapis.com/maps/api/directions/json?origin="
                + origin
                + "&destination="
                + destination
                + "&key="+RestoAppCache.getAppConfig(ctx).getGcmServerKey();
        String response = getResponseFromGoogle(url);
        // A null response, meaning a network error or a non-2xx status, leaves the distance at 0.
        // Any status other than "OK" throws a plain Exception.
        if (response != null) {
            JSONObject object = new JSONObject(response);
            String status = (String)object.get("status");
            if (!status.equals("OK")) {
                throw new Exception();
            }
            // Takes the first route's first leg and its distance.value, which the Directions API
            // reports in meters.
            JSONObject asObj = (JSONObject) ((JSONArray) object.get("routes"))
                    .get(0);
            asObj = (JSONObject) ((JSONArray) asObj.get("legs")).get(0);
            asObj = (JSONObject) asObj.get("distance");
            distMts = (Integer) asObj.get("value");
        }
        return distMts;
    }

    /**
     * Performs a blocking GET, so it must not run on the main thread. Only 200 and 201 bodies are
     * read, line by line, each line ending with "\n". Every other status and every IOException
     * gives null.
     */
    private static String getResponseFromGoogle(String sUrl) {
        try {
            URL url = new URL(sUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-length", "0");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            conn.connect();
            int status = conn.getResponseCode();
            switch (status) {
                case 200:
                case 201:
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    return sb.toString();
            }
        } catch (IOException ex) {
        }
        return null;
    }

    /**
     * Geocodes the primary address, or the fallback address when the primary is blank, with the
     * query URL-encoded as UTF-8. It returns {formatted address, lat, lng}; a null HTTP response
     * leaves all three as empty strings.
     */
    public static String[] convertToLatLong(Context ctx, String addressToCovert, String fallback_addressToCovert) throws ApplicationException {
        String resStrArr[] = new String[]{"","",""};
        try {
            String url = "https://maps.googleapis.com/maps/api/geocode/json" +
                    "?address="
                    + URLEncoder.encode(((!isBlank(addressToCovert)) ? addressToCovert : fallback_addressToCovert), "UTF-8")
                    + "&sensor=false";
            url +=  "&key="+RestoAppCache.getAppConfig(ctx).getGcmServerKey();
            String response = getResponseFromGoogle(url);
            if (response != null) {
                JSONObject jsonObj = new JSONObject(response);
                String status = (String) jsonObj.get("status");
                // ZERO_RESULTS gets a message that names the address. Any other non-OK status
                // writes a device audit entry and uses the API's error_message, or else a generic
                // message containing the status.
                if (!status.equals("OK")) {
                    if (status.equals("ZERO_RESULTS")) {
                        throw new ApplicationException("Please check the address '" + addressToCovert + "'. No result found from direction API for this address");
                    }
                    new LocalDeviceAuditService(ctx).createDeviceAuditEntry("No result from Google Direction API. Status: " + status, "M", "P");
                    String msg = jsonObj.optString("error_message");
                    msg = AppUtil.isBlankCheckNullStr(msg) ? "Request failed. Error Code:" + status : msg;
                    throw new ApplicationException(msg);
                }
                JSONObject obj = (JSONObject) ((JSONArray) jsonObj.getJSONArray("results")).get(0);
                resStrArr[0] = (String) obj.get("formatted_address");
                obj = (JSONObject) ((JSONObject) obj.get("geometry"))
                        .get("location");
                resStrArr[1] = String.valueOf(obj.get("lat"));
                resStrArr[2] = String.valueOf(obj.get("lng"));
            }
        } catch (Exception e) {
            throw new ApplicationException(e.getMessage());
        }
        return resStrArr;
    }

    /**
     * Requires a non-blank number of 10 to 13 characters before the platform's global-number check
     * runs; "9876543210" passes the length gate.
     */
    public static boolean isValidMobile(String phone) {
        boolean check = false;
        if(!isBlank(phone) && phone.length() > 9 && phone.length() < 14){
            check = PhoneNumberUtils.isGlobalPhoneNumber(phone);
        }
        return check;
    }

    public static boolean isKitkatAndAbove() {//19
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * Formats progressively, so partial input is shaped as it grows: 5 digits give "987-65". At
     * the 8th digit the provisional dash is removed and parentheses are added, so "9876543210"
     * ends as "(987) 654-3210". \W keeps letters, digits and underscore. Input over 10 characters
     * is returned stripped but unformatted.
     */
    public static StringBuilder formatMobileNumber(StringBuilder phone) {
        StringBuilder formatedPhone = new StringBuilder();
        char[] chars = phone.toString().replaceAll("\\W", "").toCharArray();
        if(chars.length <= 10) {
            for (int i = 0; i < chars.length; i++) {
                if (i == 3) {//(XXX) XXX-XXXX
                    formatedPhone.insert(3, "-");
                    formatedPhone.append(chars[i]);
                } else if (i == 7) {
                    formatedPhone.deleteCharAt(3);
                    formatedPhone.insert(3, " ").insert(0, "(").insert(4, ")");
                    formatedPhone.append(chars[i]);
                } else if (i == 8) {//(XXX) XXX-XXXX
                    formatedPhone.insert(9, "-");
                    formatedPhone.append(chars[i]);
                } else {
                    formatedPhone.append(chars[i]);
                }
            }
        } else {
            formatedPhone = new StringBuilder(phone.toString().replaceAll("\\W", ""));
        }
        return formatedPhone;
    }

    /**
     * Returns "" below API 20, when there is no display, and for states not listed here.
     */
    public static String getDeviceDisplayState(Context ctx) {
        String powerState = "";
        Display display = null;
        WindowManager wm = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
        if (null != display && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            switch (display.getState()) {
                case Display.STATE_DOZE:
                    powerState = "DOZE";
                    break;
                case Display.STATE_DOZE_SUSPEND:
                    powerState = "DOZE_SUSPEND";
                    break;
                case Display.STATE_OFF:
                    powerState = "OFF";
                    break;
                case Display.STATE_ON:
                    powerState = "ON";
                    break;
            }
        }
        return powerState;
    }

    public static String getBatteryLevel(Context ctx) {
        // registerReceiver with a null receiver only returns the last sticky
        // ACTION_BATTERY_CHANGED intent; it registers nothing, so nothing needs unregistering.
        Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // FULL counts as charging, so a full battery still on the charger reports "Y".
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        String result = " isCharging-" + (isCharging ? "Y" : "N");
        // Missing level or scale extras report 50 percent. Otherwise, level 45 and scale 100 give
        // "45 isCharging-N".
        if(level == -1 || scale == -1) {
            result = 50 + result;
        } else {
            result = Math.round(((float)level / (float)scale) * 100.0f) + result;
        }
        return result;
    }

    /**
     * Runs "su -c reboot" and waits for it. This works only on devices that grant root; otherwise
     * the failure is logged.
     */
    public static void restartDevice(Context context) {
        try {
            Process proc = Runtime.getRuntime().exec(new String[]{"su","-c","reboot"});
            proc.waitFor();
        } catch(Throwable t) {
            AppLoggingUtility.logError(context, "Can not reboot as phone may not have root access.");
        }
    }

    public static String getDeviceIpAddress(Context context) {
        String ipAddress = "";
        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddressInt = wifiInfo.getIpAddress();
            if (ipAddressInt != 0) {
                ipAddress = String.format(Locale.getDefault(), "%d.%d.%d.%d", (ipAddressInt & 0xff),
                        (ipAddressInt >> 8 & 0xff), (ipAddressInt >> 16 & 0xff),
                        (ipAddressInt >> 24 & 0xff));
            }
        } catch (Throwable e) {
            AppLoggingUtility.logError(context,e, CLASS_ID + ": getDeviceIpAddress: " + e.getMessage());
        }

        if(AppUtil.isBlank(ipAddress)) {
            ipAddress = getIPAddress();
        }
        return ipAddress;
    }

    /**
     * Returns the first non-loopback IPv4 address, in interface enumeration order. No match, or
     * any error, gives "".
     */
    public static String getIPAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = isIPv4Address(sAddr);
                        if (isIPv4)
                            return sAddr;
                    }
                }
            }

        } catch (Exception ignored) { }

        return "";
    }

    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^(" + "25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\." + "(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

    public static boolean isIPv4Address(final String input) {
        return IPV4_PATTERN.matcher(input).matches();
    }

    /**
     * A TreeSet keeps the options sorted and without duplicates. A due amount of 23.40 gives
     * {23.4, 24, 25, 30, 40, 50, 100}. The 5-step option appears only when the last whole digit is
     * below 5.
     */
    public static Set<Double> getPossibleCashPaymentOptions(double dueAmt) {
        Set<Double> lst = new TreeSet<>();
        lst.add(dueAmt);
        double ceilAmt=  (double) Math.ceil(dueAmt);
        lst.add(ceilAmt);
        String str = String.valueOf((int)Math.floor(dueAmt));
        String lastDigit = str.charAt(str.length()-1) + "";
        if(Integer.parseInt(lastDigit) < 5) {
            lst.add(getModValue(ceilAmt, 5));
        }

        lst.add(getModValue(ceilAmt, 10));
        lst.add(getModValue(ceilAmt, 20));
        lst.add(getModValue(ceilAmt, 50));
        lst.add(getModValue(ceilAmt, 100));

        return lst;
    }

    // next amount above ceilAmt that is a multiple of baseNo, looked up in at most 1000 steps
    private static double getModValue(double ceilAmt, int baseNo) {
        double newAmt =  ceilAmt;
        int limitEndVal = 0;
        // Adds 1 before each test, so the result is strictly above ceilAmt: 30 with base 10 gives
        // 40, not 30. With the whole-number amounts and bases of 5 to 100 passed in above, a
        // multiple is reached within 100 steps, so the 1000-step cap is not hit.
        while(limitEndVal < 1000) {
            limitEndVal++;
            newAmt+=1.0;
            if(newAmt % baseNo == 0) {
                return newAmt;
            }
        }
        return newAmt;
    }

    /**
     * The absolute difference is rounded to two decimals through roundDecimalNumber and then
     * compared with 0.01. A 0.004 gap rounds to 0.00 and counts as near; a 0.02 gap does not.
     */
    public static boolean compareFloatNearBy(float f1, float f2){
        float diff = f1 - f2;
        diff = Math.abs(diff);
        diff = roundDecimalNumber(diff);
        int res = Float.compare(diff, 0.01f);
        return (res <= 0);
    }

    /**
     * Only the "less than" side is relaxed. If f1 is below f2 by no more than the nearness
     * tolerance, 0 is returned, but a small excess above f2 still returns a positive value. So
     * (9.995f, 10f) gives 0, while (10.005f, 10f) is positive.
     */
    public static int compareFloat(float f1, float f2){
        int res = Float.compare(f1, f2);
        if (res < 0) {
            res = (compareFloatNearBy(f1, f2) ? 0 : -1);
        }
        return res;
    }

    /**
     * Returns null when valid and an error message otherwise. The normalized number must be
     * exactly 10 characters long, so "+919876543210", which keeps its 13 characters, is rejected.
     */
    public static String validatePhoneNumber(String mob) {
        mob = normalizePhoneNumber(mob);
        if (mob.length() != 10) {
            return "Please enter correct mobile number";
        }
        return null;
    }

    /**
     * Uses the platform normalizer from Lollipop on and the local copy below before that.
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PhoneNumberUtils.normalizeNumber(phoneNumber);
        } else {
            return normalizeNumber(phoneNumber);
        }
    }
    /**
     * Keeps digits, converting any Unicode decimal digit to ASCII, and a '+' only in first
     * position; other symbols are dropped. The first ASCII letter restarts the whole pass on the
     * keypad-converted string, so "1-800-FLOWERS" becomes "18003569377".
     */
    private static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int len = number.length();
        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic-Indic, etc.)
            int digit = Character.digit(c, 10);
            if (digit != -1) {
                sb.append(digit);
            } else if (i == 0 && c == '+') {
                sb.append(c);
            } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
            }
        }
        return sb.toString();
    }

    /**
     * Returns {street line, city, state short name, postal code, formatted address}. A null
     * response leaves all five empty, and a non-OK status throws a plain Exception.
     */
    public static String[] getAddressByReverseGeocoding(Context ctx, double latitude , double longitude) throws Exception {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" +"+"+ latitude + ","
                + longitude
                +"&key=" +  RestoAppCache.getAppConfig(ctx).getGcmServerKey();
        String response = getResponseFromGoogle(url);
        String[] addressDetailsArr =  {"","","","",""};
        if (response != null) {
            JSONObject object = new JSONObject(response);
            String status = (String) object.get("status");
            if (!status.equals("OK")) {
                throw new Exception();
            }
            JSONObject addressObj= (JSONObject) object.getJSONArray("results").get(0);
            JSONArray asObj = addressObj.getJSONArray("address_components");
            JSONObject addressComponent ;
            JSONArray addressType;
            for(int i = 0 ; i < asObj.length() ;i++) {
                addressComponent = asObj.optJSONObject(i);
                if (addressComponent == null) {
                    continue;
                }
                addressType = addressComponent.getJSONArray("types");
                int addressTypeLen = addressType.length();
                // A component is tested against every type it lists. The street line grows in
                // response order, each part prefixed with " " or ", ", so it starts with a
                // separator, for example " 12 Main St, Downtown". Later matches for city, state or
                // postal code overwrite earlier ones.
                for (int k = 0 ; k < addressTypeLen ; k++) {
                    if (ADDRESS_TYPE_streetNumber.equalsIgnoreCase(addressType.optString(k))) {
                        addressDetailsArr[0] += (" " + addressComponent.optString("long_name"));
                    } else if (ADDRESS_TYPE_route.equalsIgnoreCase(addressType.optString(k))) {
                        addressDetailsArr[0] += (" " + addressComponent.optString("long_name"));
                    } else if (ADDRESS_TYPE_sublocality.equalsIgnoreCase(addressType.optString(k))) {
                        addressDetailsArr[0] += (", " + addressComponent.optString("long_name"));

                    } else if (ADDRESS_TYPE_locality.equalsIgnoreCase(addressType.optString(k))) {
                        addressDetailsArr[1] = addressComponent.optString("long_name");
                    } else if (ADDRESS_TYPE_administrative_area_level_1.equalsIgnoreCase(addressType.optString(k))) {
                        addressDetailsArr[2] = addressComponent.optString("short_name");
                    } else if (ADDRESS_TYPE_postal_code.equalsIgnoreCase(addressType.optString(k))) {
                        addressDetailsArr[3] = addressComponent.optString("long_name");
                    }
                }
            }

            addressDetailsArr[4]  = addressObj.optString("formatted_address");
        }

        return addressDetailsArr;
    }

    /**
     * Component type names from geocoding responses, compared case-insensitively in
     * getAddressByReverseGeocoding.
     */
    private static final String ADDRESS_TYPE_streetNumber = "street_number";
    private static final String ADDRESS_TYPE_route = "route";
    private static final String ADDRESS_TYPE_sublocality = "sublocality";
    private static final String ADDRESS_TYPE_locality = "locality";
    private static final String ADDRESS_TYPE_administrative_area_level_2 = "administrative_area_level_2";
    private static final String ADDRESS_TYPE_administrative_area_level_1 = "administrative_area_level_1";
    private static final String ADDRESS_TYPE_postal_code = "postal_code";


    /**
     * The one-argument URLEncoder.encode uses the platform default charset and turns spaces into
     * "+", which the maps URL accepts.
     */
    public static String getGoogleMapDirectionURL(String startLocStr, String endLocStr) {
        StringBuilder buf = new StringBuilder("https://www.google.com/maps/dir/?api=1");
        buf.append("&origin=").append(URLEncoder.encode(startLocStr)).append("&destination=")
                .append(URLEncoder.encode(endLocStr));
        return buf.toString();
    }

    /**
     * Checks only the last line for an ellipsis, which is where a maxLines or single-line TextView
     * truncates. A null layout, meaning the view is not yet measured, and any exception both give
     * false.
     */
    public static boolean isTextViewEllipsis(Layout layout) {
        boolean isEllipsis = false;
        if (layout == null) {
            return false;
        }
        try {
            int lines = layout.getLineCount();
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                isEllipsis = true;
            }
        } catch (Throwable ignored) {
        }
        return isEllipsis;
    }

    /**
     * Base64 without line breaks over the default-charset bytes, so "ab" gives "YWI=". decrypt
     * reverses it exactly. The output can contain '+', '/' and '=', which getEncryptedAuthKey
     * URL-encodes before use.
     */
    public static String encrypt(String text) {
        String urlSession = new String(Base64.encode(text.getBytes(), Base64.NO_WRAP));
        return urlSession;
    }

    public static String decrypt(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP));
    }

    /**
     * True only on an activated device whose config user type is "OM", ignoring case. The role
     * checks below follow the same pattern with "WT" and "RO".
     */
    public static boolean isOrderManagerLoggedIn(Context ctx) {
        return (isDeviceActivated(ctx)
                && "OM".equalsIgnoreCase(RestoAppCache.getAppConfig(ctx).getUserType()));
    }

    public static boolean isWaiterLoggedIn(Context ctx) {
        return (isDeviceActivated(ctx)
                && "WT".equalsIgnoreCase(RestoAppCache.getAppConfig(ctx).getUserType()));
    }

    /**
     * Adds a usage-type check of "C" on top of the waiter check.
     */
    public static boolean isWaiterLoggedIn4CustFacingTablet(Context ctx) {
        return (isWaiterLoggedIn(ctx) && "C".equalsIgnoreCase(RestoAppCache.getAppConfig(ctx).getUsageType()));
    }

    /**
     * Checks only the usage type "K", so it does not require an activated device or a particular
     * user type.
     */
    public static boolean isDeviceLoggedInAsKitchenScreen(Context ctx) {
        return (RestoAppCache.getAppConfig(ctx) != null
                && ("K".equalsIgnoreCase(RestoAppCache.getAppConfig(ctx).getUsageType())));
    }

    /**
     * The user type comparison here is case-sensitive, unlike isOrderManagerLoggedIn.
     */
    public static boolean isMainPOSLoggedInAsKitchenScreen(Context ctx) {
        return (RestoAppCache.getAppConfig(ctx) != null
                && "OM".equals(RestoAppCache.getAppConfig(ctx).getUserType())
                && ("K".equalsIgnoreCase(RestoAppCache.getAppConfig(ctx).getUsageType())));
    }

    /**
     * Also requires the remote-connection setting read through POSAppConfigsUtil.
     */
    public static boolean isRemoteWaiterLoggedIn(Context ctx) {
        return (isWaiterLoggedIn(ctx) && POSAppConfigsUtil.isAllowRemoteConnection4Waiter(ctx));
    }

    public static boolean isRestOwnerLoggedIn(Context ctx) {
        return (isDeviceActivated(ctx)
                && "RO".equalsIgnoreCase(RestoAppCache.getAppConfig(ctx).getUserType()));
    }

    public static boolean isOrderManagerOrRestOwnerLoggedIn(Context ctx) {
        return (isOrderManagerLoggedIn(ctx) || isRestOwnerLoggedIn(ctx));
    }

    /**
     * On API 22 and up, removal is asynchronous; the null callback ignores the result, and flush
     * persists the change. Older versions have to go through CookieSyncManager, started before and
     * synced after the removal.
     */
    public static void clearAllCookies(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT >= 22) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(ctx);
                cookieSyncMgr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMgr.stopSync();
                cookieSyncMgr.sync();
            }
        } catch (Throwable e) {
            AppLoggingUtility.logError(ctx, e, " clearAllCookies: ");
        }
    }

    /**
     * The single "S" prints the milliseconds without padding, so names from different calls can
     * differ in length.
     */
    public static String getFileName4SaleSumAttachment(Context context, int restoId, String file_suffix) {
        SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(context, "yyyyMMddHHmmssS");
        return restoId + "_" + dateFormat.format(new Date()) + file_suffix;
    }

    public static String getFileName4ScreenSaver(int restoId) {
        return restoId + "_ScreenSaver.jpeg";
    }

    public static String getFileName4SyncClientDbFile(int restoId, String src, String dbFileExtn) {
        return restoId + src + dbFileExtn+"_POSSyncDb.json";
    }

    /**
     * Gives 3 columns on the 18-inch device type and 1 everywhere else; the tablet branch also
     * yields 1.
     */
    public static int getSpanCount4GridLayout(Context ctx) {
        int spanCnt = 1;
        if(is18InchTablet(ctx)) {
            spanCnt = 3;
        } else if(isTablet(ctx)) {
            spanCnt = 1;
        }
        return spanCnt;
    }

    /**
     * The restaurant id comes from app state, while the manager login id and password come from
     * app config, all appended without URL encoding. userType is always "RM".
     */
    public static String getWebAdminUrl4RestMgr(Context ctx) {
        MiscService miscService = new MiscService(ctx);
        StringBuilder urlBuf = new StringBuilder(miscService.getBaseUrl());
        urlBuf.append("index.jsp?")
                .append("restaurantId=").append(RestoAppCache.getAppState(ctx).getSelectedRestoId())
                .append("&L=").append(RestoAppCache.getAppConfig(ctx).getRestMgrLgnId())
                .append("&P=").append(RestoAppCache.getAppConfig(ctx).getRestMgrPwd())
                .append("&userType=").append("RM");
        return urlBuf.toString();
    }

    /**
     * Strips non-word characters, then starts a new dash-separated group every 4 characters, so
     * "1234567812345678" gives "1234-5678-1234-5678". The insert index i + j always equals the
     * current length, so the dash lands at the end.
     */
    public static StringBuilder getCardNumberFormat(String cardno){
        StringBuilder cardnumber =new StringBuilder();
        char[] ch = cardno.replaceAll("\\W", "").toCharArray();
        int j = 0;
        for (int i=0;i<ch.length;i++){
            if ((i % 4) == 0 && i != 0) {
                cardnumber.insert(i + j, "-");
                cardnumber.append(ch[i]);
                j++;
            } else {
                cardnumber.append(ch[i]);
            }
        }
        return  cardnumber;
    }

    public static String getCurrentTime(Context ctx) {
        SimpleDateFormat dfFormat = DateUtil.getSimpleDateFormat(ctx, "dd-MM-yyyy  HH:mm:ss.SSSSS");
        Date date = new Date();
        return dfFormat.format(date);
    }

    public static boolean isCakeShopBussiness(Context ctx) {
        return "BC".equals(RestoAppCache.getAppConfig(ctx).getBusinessType());
    }

    /**
     * The 18-inch device type always gets sensor landscape. Otherwise 1 maps to sensor portrait, 2
     * to sensor landscape, and any other value to full sensor rotation. The initial USER value is
     * overwritten on every path.
     */
    public static int getScreenOrientationConstant(Context ctx, int screenOrientation) {
        int screenOrientationSetting = ActivityInfo.SCREEN_ORIENTATION_USER;
        if (is18InchTablet(ctx)) {
            screenOrientationSetting = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            return screenOrientationSetting;
        }

        if (1 == screenOrientation) {
            screenOrientationSetting = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else if (2 == screenOrientation) {
            screenOrientationSetting = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            screenOrientationSetting = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        return screenOrientationSetting;
    }

    /**
     * The id parameter is the Base64 of "<restaurantId>_<date string>", with the date formatted
     * through DateUtil.
     */
    public static String getSettlementReportLink(Context ctx, Date forDate) {
        StringBuilder b = new StringBuilder();
        int restoId = RestoAppCache.getAppConfig(ctx).getRestaurantId();
        b.append(restoId).append("_").append(DateUtil.getDateStr(ctx, forDate));
        String str = AndroidAppUtil.encrypt(b.toString());
        StringBuffer url = new StringBuffer();
        url.append(new MiscService(ctx).getBaseUrl()).append("hmpg/default/OrderSettleList.jsp?");
        url.append("id=").append(str);
        return url.toString();
    }

    /**
     * Joins the restaurant id, both order ids, source, mobile number and order type with
     * underscores, for example "5_100_101_S_9876543210_D", and Base64-encodes the result as the id
     * parameter.
     */
    public static String getCustomerFeedbackLink(Context ctx, int orgOrderId, int orderId, String msgSrc, String mobileNumber, String orderType) {

        int resto_Id = RestoAppCache.getAppConfig(ctx).getRestaurantId();
        StringBuilder encStrBuf = new StringBuilder();
        encStrBuf.append(resto_Id).
                append("_")
                .append(orgOrderId)
                .append("_")
                .append(orderId)
                .append("_")
                .append(msgSrc)
                .append("_")
                .append(mobileNumber)
                .append("_")
                .append(orderType);
        StringBuffer urlBuf = new StringBuffer();
        urlBuf.append(new MiscService(ctx).getBaseUrl()).append("hmpg/default/Feedback.jsp?");
        urlBuf.append("id=").append(AndroidAppUtil.encrypt(encStrBuf.toString()));
        return urlBuf.toString();
    }

    /**
     * The id parameter is the Base64 of the restaurant id alone.
     */
    public static String getDayCloseReportLink(Context ctx) {
        StringBuffer url = new StringBuffer();
        url.append(new MiscService(ctx).getBaseUrl()).append("hmpg/default/DayCloseSummary.jsp?");
        url.append("id=").append(AndroidAppUtil.encrypt
                (
                        String.valueOf(RestoAppCache.getAppConfig(ctx).getRestaurantId()))
        );
        return url.toString();
    }

    /**
     * Adds fixed page parameters, then an authentication key from getEncryptedAuthKey with
     * _auth=Y, so the page opens already signed in.
     */
    public static String getCustomerFeedbackReportLink(Context ctx) {
        StringBuilder url = new StringBuilder(new MiscService(ctx).getBaseUrl());
        url.append("/pages/web/Web.jsp?_action=a1094&_subAction=s006&sectionPos=0&tid=2877&grpSeqId=8_4&_src=A");
        url.append("&_authkey=").append(getEncryptedAuthKey(ctx));
        url.append("&_auth=").append("Y");
        return url.toString();
    }

    /**
     * The total is passed through AppUtil.formatNumber and parseFloat before the comparison. The
     * method is true when that total is at most 0 while the amount before discount was positive.
     */
    public static boolean isHundredPerDiscountApplied(OrderData orderData) {
        return (AppUtil.parseFloat(AppUtil.formatNumber(orderData.getTotalBill())) <= 0
                && orderData.getTotalBillWithoutDiscount() > 0);
    }

    /**
     * Below API 23, permissions are granted at install, so the result is true. From 23 on, both
     * fine and coarse location must be granted.
     */
    public static boolean checkPermissionForLocation(Context context) {
        boolean result = true;
        if(Build.VERSION.SDK_INT >= 23) {
            int fineLocationPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            result = (fineLocationPermission == PackageManager.PERMISSION_GRANTED
                    && coarseLocationPermission == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }

    public static boolean checkPermissionForWriteExternalStorage(Activity context) {
        boolean result = false;
        int writeExtnl = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result = (writeExtnl == PackageManager.PERMISSION_GRANTED);
        return result;
    }

    public static boolean checkPermissionForCamera(Activity activity) {
        boolean result = false;
        int checkCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        result = (checkCameraPermission == PackageManager.PERMISSION_GRANTED);
        return result;
    }

    /**
     * General form of the permission checks above; any permission string works.
     */
    public static boolean isPermissionGranted(Context ctx, String permission) {
        boolean result = false;
        int permVal = ContextCompat.checkSelfPermission(ctx, permission);
        result = (permVal == PackageManager.PERMISSION_GRANTED);
        return result;
    }

    /**
     * Returns at once with a LiveData that has no value yet. The listener later sets true if the
     * location settings are satisfied, and false otherwise. If the activity is already finishing
     * by then, no value is set.
     */
    public static MutableLiveData<Boolean> enableLocationSettings(Activity activity, int requestCode) {
        MutableLiveData<Boolean> isLocationEnabled = new MutableLiveData<>();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient settingsClient = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                if (activity != null && !activity.isFinishing()) {
                    try {
                        LocationSettingsResponse response = task.getResult(ApiException.class);
                        // All location settings are satisfied. The client can initialize location requests here.
                        isLocationEnabled.setValue(true);
                    } catch (ApiException exception) {
                        isLocationEnabled.setValue(false);
                        switch (exception.getStatusCode()) {
                            // Launches the system dialog that asks to turn location on. Its
                            // outcome arrives in the activity's onActivityResult under
                            // requestCode, not through the returned LiveData, which already holds
                            // false.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                                try {
                                    // Cast to a resolvable exception.
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    // Show the dialog by calling startResolutionForResult(),and check the result in onActivityResult().
                                    resolvable.startResolutionForResult(activity,requestCode);
                                } catch (IntentSender.SendIntentException e) {
                                    AppLoggingUtility.logError(activity, "enableLocationSettings: " + e.getMessage());
                                } catch (ClassCastException e) {
                                    // Should not happen.
                                    AppLoggingUtility.logError(activity, "enableLocationSettings: " + e.getMessage());
                                } catch (Throwable t) {
                                    AppLoggingUtility.logError(activity, "enableLocationSettings: " + t.getMessage());
                                }
                                break;
                            // Writes an audit entry because the device cannot switch location
                            // settings on. No dialog is shown.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                                new LocalDeviceAuditService(activity).createDeviceAuditEntry("Location setting change unavailable.","M","P");
                                break;
                        }
                    } catch (Throwable e) {
                        AppLoggingUtility.logError(activity.getApplicationContext(), e.getMessage());
                    }

                }
            }
        });
        return isLocationEnabled;
    }

    /**
     * Returns "manufacturer-model".
     */
    public static String getDeviceName(Context ctx) {
        String deviceModel = "";
        try {
            String manufacturer = Build.MANUFACTURER;
            deviceModel = Build.MODEL;
            deviceModel = manufacturer+"-"+deviceModel;
        } catch (Throwable e) {
            AppLoggingUtility.logError(ctx, "getDeviceName: " + e.getMessage());
        }
        return deviceModel;
    }

    /**
     * Returns the SSID only while Wi-Fi is connected. WifiInfo wraps UTF-8 names in double quotes,
     * and without location permission the platform can report a placeholder instead of the real
     * name.
     */
    public static String getCurrentWifiSsid(Context ctx) {
        String ssidStr = "";
        try {
            ConnectivityManager connectionManager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo.isConnected()) {
                final WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null && !isBlank(connectionInfo.getSSID())) {
                    ssidStr = connectionInfo.getSSID();
                }
            }
        } catch (Throwable e) {
            AppLoggingUtility.logError(ctx, "getCurrentWifiSsid: " + e.getMessage());
        }
        return ssidStr;
    }

    public static void copyText2Clipboard(Context ctx, String labelMsg, String data) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(labelMsg, data);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Replaces every digit except those in the last four characters with X and keeps other
     * characters, so "1234-5678" gives "XXXX-5678".
     */
    public static String maskGiftCardByXXXX(String giftCardno) {
        boolean isLong = (giftCardno.length() > 4);
        String lastFourDigits =  isLong ? giftCardno.substring(giftCardno.length() - 4) : giftCardno;
        String firsFourDigits =  isLong ? giftCardno.substring(0, giftCardno.length() - 4) : giftCardno;
        firsFourDigits = firsFourDigits.replaceAll("\\d", "X");
        return firsFourDigits + lastFourDigits;
    }

    /**
     * Below Android M there is no battery optimization, so true is returned.
     */
    public static boolean isIgnoringBatteryOptimizations(Context ctx) {
        boolean isIgnoring = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager manager = (PowerManager)ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            isIgnoring = manager.isIgnoringBatteryOptimizations(getPackageName(ctx));
        }
        return isIgnoring;
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    /**
     * First tries the per-app exemption dialog, then the general battery-optimization settings
     * list, and shows a toast if neither activity can be resolved.
     */
    @SuppressLint("BatteryLife")
    public static void requestIgnoreBatteryOptimization(Activity ctx) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            Uri uri = Uri.parse("package:" + getPackageName(ctx));
            intent.setData(uri);
            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(intent);
            } else {
                intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                    ctx.startActivity(intent);
                } else {
                    AndroidToastUtil.showErrorToast(ctx, "Battery optimization settings not found.");
                }
            }
        } catch(Throwable e) {
            AppLoggingUtility.logError(ctx, "requestIgnoreBatteryOptimization: " + e.getMessage());
        }
    }

    /**
     * Fades fully out and back in, each half taking durationInMs, and repeats without limit.
     * restrictDuration caps the whole run at 10 seconds, so 500 ms halves give 20 halves.
     */
    public static AlphaAnimation getBlinkAnimation(long durationInMs) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(durationInMs); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        long blinkDurationInMs = 1000 * 10;
        anim.restrictDuration(blinkDurationInMs);
        return anim;
    }

    /**
     * True when the system set FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, that is, the task was reopened
     * from the recents screen.
     */
    public static boolean wasLaunchedFromRecents(Intent intent) {
        return ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    }

    /**
     * Builds "loginId~password", Base64-encodes it through encrypt, then URL-encodes it so '+',
     * '/' and '=' survive in a query string. If encoding fails, the Base64 text is returned
     * unencoded.
     */
    public static String getEncryptedAuthKey(Context ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append(RestoAppCache.getAppConfig(ctx).getUserLoginId()).append("~")
                .append(RestoAppCache.getAppConfig(ctx).getUserLoginPassword());
        String str = AndroidAppUtil.encrypt(sb.toString());
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLoggingUtility.logError(ctx, "getEncryptedAuthKey: " + e.getMessage());
        }
        return str;
    }

    /**
     * True only when this build is the POS or notification app, the device runs API 29 or later,
     * and overlay permission has not been granted yet. isPOSApp returns true, so the first check
     * passes.
     */
    public static boolean askOverlayPermission(Activity ctx) {
        boolean askOverlay = (isPOSApp() || isNotificationApp());
        if (!askOverlay) {
            return false;
        }

        boolean isNeedToAsk = (Build.VERSION.SDK_INT > Build.VERSION_CODES.P);
        if (isNeedToAsk && !Settings.canDrawOverlays(ctx)) {
            return true;
        }
        return false;
    }

    /**
     * Opens the system screen where the user grants display over other apps. Failures are logged.
     */
    public static void requestOverlayPermission(Activity ctx) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            ctx.startActivity(intent);
        } catch (Throwable t) {
            AppLoggingUtility.logError(ctx, "requestOverlayPermission: " + t.getMessage());
        }
    }

    /**
     * Rocks the view 20 degrees each way for 400 ms; 60 repeats make 61 runs, about 24 seconds. It
     * starts at once and is returned so the caller can cancel it.
     */
    public static ObjectAnimator startShakeAnimation(View view) {
        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(view, "rotation", 0f, 20f, 0f, -20f, 0f);
        shakeAnim.setRepeatCount(60);
        shakeAnim.setDuration(400);
        shakeAnim.start();
        return shakeAnim;
    }

    /**
     * Same blink as getBlinkAnimation, with 600 ms halves, but started on the view here. It stops
     * after the 10-second cap.
     */
    public static AlphaAnimation startBlinkAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(600); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        long blinkDurationInMs = (long) 1000 * 10;//10 seconds
        anim.restrictDuration(blinkDurationInMs);
        view.startAnimation(anim);
        return anim;
    }

    /**
     * The authority is the package name plus ".provider", so it must match the FileProvider
     * declared in the manifest, and the file must sit under a path that provider exposes.
     */
    public static Uri getUriForFile(Context ctx, File obj) {
        return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", obj);
    }

    /**
     * Keeps the last four characters behind eight x's, so "9876543210" gives "xxxxxxxx3210". With
     * fewer than four characters, substring throws, the exception is ignored and the whole string
     * is kept, so "12" gives "xxxxxxxx12".
     */
    public static String maskStringByXXXX(String str) {
        if (AndroidAppUtil.isBlank(str)) {
            return str;
        }
        try {
            str = str.substring(str.length() - 4);
        } catch (Throwable ignored) { }
        return "xxxxxxxx" + str;
    }

    /**
     * Treats a null activity, a finishing activity, or a destroyed one (checked on API 17 and up)
     * as gone, so callers can skip UI work on it.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        } else if (activity.isFinishing()) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Returns "manufacturer-model-sdk-N", where N is the API level.
     */
    public static String getDeviceNameAndOsVersion() {
        String manufacturerModel = "";
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int sdkVer = Build.VERSION.SDK_INT;
            manufacturerModel = manufacturer+"-"+model+"-sdk-" + sdkVer;
        } catch (Throwable e) {
            Timber.e(e);
        }
        return manufacturerModel;
    }

    /**
     * Values at or below 0 are returned unrounded. Values below 1 use "0.00", so 0.256 gives 0.26;
     * others use "#.00", so 12.3456 gives 12.35. DecimalFormat rounds half-even by default.
     */
    public static float roundDecimalNumber(double numValue) {
        DecimalFormat formatter = null;
        if(0 >= numValue) {
            return (float) numValue;
        }
        else if(1 > numValue) {
            formatter = new DecimalFormat("0.00");
        }
        else {
            formatter = new DecimalFormat("#.00");
        }
        numValue = AppUtil.parseFloat(formatter.format(numValue));
        return (float) numValue;
    }

    /**
     * Locks the activity to the orientation it has now. Anything not portrait locks to plain
     * landscape, so a device held in reverse landscape flips around.
     */
    public static void lockScreenOrientation(Activity activity) {
        int currentOrientation = activity.getResources().getConfiguration().orientation;

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Undoes the lock by reapplying the orientation from POSAppConfigsUtil, not a generic
     * unspecified value.
     */
    public static void unlockScreenOrientation(Activity activity) {
        activity.setRequestedOrientation(POSAppConfigsUtil.getScreenOrientation(activity));
    }

    /**
     * A blank URI falls back to the default notification tone. If no ringtone can be loaded for
     * the URI, the placeholder label is returned.
     */
    public static String getRingtoneTitle(Context ctx, String uriStr) {
        if(AppUtil.isBlankCheckNullStr(uriStr)) {
            uriStr = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
        }
        Uri uri = Uri.parse(uriStr);
        Ringtone ringtone = RingtoneManager.getRingtone(ctx,uri);
        if(ringtone!=null) {
            return ringtone.getTitle(ctx);
        }
        return "Select Ringtone";
    }

    public static boolean isAndroidOreoAndAbove() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    /**
     * While this flag is set the window ignores all touches, so every call must be paired with
     * removeWindowNotTouchableFlag.
     */
    public static void setWindowNotTouchableFlag(Activity ctx) {
        ctx.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void removeWindowNotTouchableFlag(Activity ctx) {
        ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Starts the browser only if some activity can handle the URL; otherwise the user sees an
     * error toast.
     */
    public static void navigateToBrowser(Activity ctx, String url) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(url));
        if(ctx.getPackageManager().resolveActivity(myIntent, 0) != null) {
            ctx.startActivity(myIntent);
        } else {
            AndroidToastUtil.showErrorToast(ctx, "Could not open the URL. Browser app not found.");
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed.
     */
    public static void dialPhone(Context context, String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mobile));
        context.startActivity(intent);
    }

    /**
     * Allowed only in the POS build, and then only for an order manager or a waiter whose config
     * holds a positive connected customer-facing waiter id.
     */
    public static boolean isAllowToRunPosWebServer(Context ctx) {
        boolean allowMobilePosWebServer = isPOSApp();
        if (allowMobilePosWebServer) {
            allowMobilePosWebServer = (isOrderManagerLoggedIn(ctx)
                    || (isWaiterLoggedIn(ctx) && RestoAppCache.getAppConfig(ctx).getConnectedCFWaiterId() > 0));
        }
        return allowMobilePosWebServer;
    }

    /**
     * Fixed build flags: this module reports itself as the POS app and as neither the monitor nor
     * the notification app.
     */
    public static boolean isMonitorApp() {
        return false;
    }

    public static boolean isPOSApp() {
        return true;
    }
    public static boolean isNotificationApp() {
        return false;
    }

    /**
     * Maps blank input, as judged by AppUtil.isBlankCheckNullStr, to "" or to the given default.
     */
    public static String getStringValue(String str) {
        str = (AppUtil.isBlankCheckNullStr(str) ? "" : str);
        return str;
    }

    public static String getStringValue(String str, String defaultVal) {
        str = (AppUtil.isBlankCheckNullStr(str) ? defaultVal : str);
        return str;
    }

    /**
     * "42" with length 5 gives "00042". Input already at or over the length comes back unchanged.
     */
    public static String padLeftZeros(String inputString, int length) {
        if (inputString.length() >= length) {
            return inputString;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length - inputString.length()) {
            sb.append('0');
        }
        sb.append(inputString);
        return sb.toString();
    }

    /**
     * Reads the device-wide location switch, not the state of any single provider.
     */
    public static boolean isLocationSettingsEnabled(Context context){
        final LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService( Context.LOCATION_SERVICE );
        return LocationManagerCompat.isLocationEnabled(manager);
    }

    /**
     * Returns null, not an empty set, when everything needed is granted. Otherwise it returns
     * labels: "Location" for fine location, and on API 31 and up "Bluetooth" when either Bluetooth
     * connect or scan is missing.
     */
    public static Set<String> getNotGrantedPermissions4CardSwipe(Context ctx) {
        Set<String> notGrantedPermissions = null;
        if (Build.VERSION.SDK_INT >= 31) { // Android 12 (API level 31) requires bluetooth permissions
            boolean bleScanLocationEnabled = AndroidAppUtil.isPermissionGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!bleScanLocationEnabled) {
                notGrantedPermissions = new HashSet<>();
                notGrantedPermissions.add("Location");
            }

            boolean connectPermission = AndroidAppUtil.isPermissionGranted(ctx, Manifest.permission.BLUETOOTH_CONNECT);
            boolean scanPermission = AndroidAppUtil.isPermissionGranted(ctx, Manifest.permission.BLUETOOTH_SCAN);
            if (!connectPermission || !scanPermission) {
                if(notGrantedPermissions == null) {
                    notGrantedPermissions = new HashSet<>();
                }
                notGrantedPermissions.add("Bluetooth");
            }
        } else {
            boolean bleScanLocationEnabled = AndroidAppUtil.isPermissionGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!bleScanLocationEnabled) {
                notGrantedPermissions = new HashSet<>();
                notGrantedPermissions.add("Location");
            }
        }
        return notGrantedPermissions;
    }

    /**
     * grantResults is read in step with permissions, so both arrays must have the same length. A
     * non-zero result means denied. The set is created for any denial but labeled only for the
     * location and Bluetooth permissions, so other denials can yield an empty set, and no denial
     * yields null.
     */
    public static Set<String> getNotGrantedPermissionsSet(String[] permissions, int[] grantResults) {
        Set<String> notGrantedPermissions = null;
        for(int i = 0; i < permissions.length; i++) {
            if(grantResults[i] != 0) {
                if(notGrantedPermissions == null) {
                    notGrantedPermissions = new HashSet<>();
                }
                if(Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permissions[i])) {
                    notGrantedPermissions.add("Location");
                }
                else if(Manifest.permission.BLUETOOTH_CONNECT.equalsIgnoreCase(permissions[i]) || Manifest.permission.BLUETOOTH_SCAN.equalsIgnoreCase(permissions[i])) {
                    notGrantedPermissions.add("Bluetooth");
                }
            }
        }
        return notGrantedPermissions;
    }

    /**
     * Dumps the current logcat buffer ("-d" exits when done) into
     * Documents/POS/log_<package>_<timestamp>.log in public storage. It returns the File even if
     * writing failed partway, or null if the failure came before the file was created.
     */
    public static File saveLogcat(Context context) {
        File log = null;
        try {
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File documentsFile = new File(sd, "/POS");
            sd = null;
            if (!documentsFile.exists()) {
                documentsFile.mkdirs();
            }
            SimpleDateFormat dfFormat = DateUtil.getSimpleDateFormat(context, "ddMMyyHHmmssSS");
            Date date = new Date();
            log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/POS/log_"
                    + context.getPackageName() + "_" + dfFormat.format(date) + ".log");
            log.createNewFile();

            Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            FileWriter fileWriter = new FileWriter(log);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                fileWriter.write(line + "\n");
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                    fileWriter = null;
                } catch (Throwable e) {
                    AppLoggingUtility.logError(context, "FileWriter SaveLogTask : " + e.getMessage());
                }
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }

        } catch (Throwable e) {
            AppLoggingUtility.logError(context, " SaveLogTask : " + e.getMessage());
        }
        return log;
    }

    /**
     * Combines the selected restaurant id with a resource integer, so the name changes when that
     * resource value changes.
     */
    public static String getFileName4WaterMark(Context ctx) {
        StringBuilder buf = new StringBuilder();
        int restoId = RestoAppCache.getAppState(ctx).getSelectedRestoId();
        buf.append(restoId).append("_pos_watermark_")
                .append(ctx.getResources().getInteger(R.integer.watermark_img_no))
                .append(".png");
        return buf.toString();
    }

    /**
     * Returns "" for a device that is not activated. Otherwise it returns "<userType>_<personId>",
     * for example "WT_17".
     */
    public static String getCurrentDeviceId(Context ctx) {
        String deviceId = "";
        if (!isDeviceActivated(ctx)) {
            return deviceId;
        }
        deviceId = getDeviceId(RestoAppCache.getAppConfig(ctx).getUserType(), RestoAppCache.getAppConfig(ctx).getCurrentLoginPersonId());
        return deviceId;
    }

    public static String getDeviceId(String userType, int personId) {
        return userType+"_"+personId;
    }

    /**
     * Hashes the UTF-8 text with MD5 and keeps the first four bytes as an int (Guava's asInt reads
     * them little-endian), then takes the absolute value and returns its decimal string. Equal
     * input always gives equal output.
     */
    public static String getHashCode(String inputString) {
        String hashCode = "";
        HashFunction hf = Hashing.md5();
        HashCode hc = hf.newHasher()
                .putString(inputString, Charsets.UTF_8)
                .hash();
        int intVal = hc.asInt();
        intVal = Math.abs(intVal);
        hashCode = String.valueOf(intVal);
        return hashCode;
    }

    /**
     * Saves the image as JPEG at quality 100 into the client misc-files folder, creating it if
     * needed. The path is assigned before writing, so it is returned even when the write fails and
     * is only logged.
     */
    public static String storeImage(Context ctx, Bitmap image, String fileName) {
        File pictureFile = new File(getClientMiscFileFolderPath(ctx));
        if (!pictureFile.exists()) {
            boolean isCreated = pictureFile.mkdirs();
        }

        FileOutputStream fos;
        String filePath = "";
        try {
            filePath = pictureFile.toString() + File.separator + fileName;
            fos = new FileOutputStream(filePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            AppLoggingUtility.logError(ctx,e, CLASS_ID + "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            AppLoggingUtility.logError(ctx, e, CLASS_ID + "Error saving image file: " + e.getMessage());
        }

        return filePath;
    }

    /**
     * Asks the server's file servlet for "<restoId>_logo.png" from the receipt_images location.
     */
    public static String getRestoLogoUrl(Context ctx, int restoId) {
        StringBuilder logoImgPathBuilder = new StringBuilder();
        logoImgPathBuilder.append(new MiscService(ctx).getBaseUrl());
        logoImgPathBuilder.append("FileRendererServlet?")
                .append("fileName=").append(restoId)
                .append("_logo.png")
                .append("&imgLoc=").append("receipt_images");
        return logoImgPathBuilder.toString();
    }

    /**
     * Returns null for a null or empty list. Otherwise it creates the parent folders and the zip
     * file, and stores each file under its bare name. A file that fails is logged and skipped.
     */
    public static File makeDayWiseZipFile(List<File> files, String zipDir, String zipFileName) throws IOException {
        if (files == null || files.size() == 0) {
            return null;
        }

        File zipFile = new File(zipDir + "/" + zipFileName);
        if (!zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }
        if (!zipFile.exists()) {
            zipFile.createNewFile();
        }

        FileInputStream fis = null;
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));

        try {
            for (File file : files){
                try {
                    fis = new FileInputStream(file);
                    ZipEntry ze = new ZipEntry(file.getName());
                    zos.putNextEntry(ze);
                    byte[] buffer = new byte[1024];
                    int len;
                    // read only returns 0 for a zero-length buffer, so >= 0 ends at -1 just like
                    // != -1 would.
                    while ((len = fis.read(buffer)) >= 0) {
                        zos.write(buffer, 0, len);
                    }
                } catch (Throwable e) {
                    Timber.e(e);
                } finally {
                    if(fis!=null) {
                        fis.close();
                    }
                }
            }
        } catch (Throwable e1) {
            Timber.e(e1);
        } finally {
            zos.close();
        }
        // After the zip stream is closed, the source files are deleted, so callers hand the inputs
        // over to this method.
        if(zipFile.exists()){
            for (File f: files){
                f.delete();
            }
        }
        return zipFile;
    }

    /**
     * Any .zip files in the log folder are deleted from disk as a side effect, presumably earlier
     * output of makeDayWiseZipFile. A missing folder gives an empty list.
     */
    public static List<File> getDayWiseLogFiles(Context ctx, long fromTime, long toTime) {
        String dirPath4Logs = getLogFolderPathOfDocDirectory(ctx);
        File fileDir = new File(dirPath4Logs);
        File[] logFileArr = fileDir.listFiles();
        List<File> fileList = (logFileArr == null) ? new ArrayList<File>() : Arrays.asList(logFileArr);
        List<File> logFilesList = new ArrayList<>(fileList);

        // delete zip files
        ListIterator<File> iterator = logFilesList.listIterator();
        while(iterator.hasNext()) {
            File file = iterator.next();
            if (file.getName().endsWith(".zip")) {
                file.delete();
                iterator.remove();
            }
        }

        // When either bound is 0 or negative, all remaining files are returned with no time
        // filter.
        if (fromTime <= 0 || toTime <= 0) {
            return logFilesList;
        }

        iterator = logFilesList.listIterator();
        while(iterator.hasNext()) {
            File file = iterator.next();
            // Both bounds are exclusive. With a range of 1000 to 2000, a file modified at exactly
            // 2000 is dropped.
            boolean withInRange = (file.lastModified() > fromTime && file.lastModified() < toTime);
            if (!withInRange) {
                iterator.remove();
            }
        }
        return logFilesList;
    }

    public static String getLogFolderPathOfDocDirectory(Context ctx) {
        StringBuilder buf = new StringBuilder();
        buf.append(AndroidAppUtil.getClientFolderPath(ctx)).append("/POS/logs");
        return buf.toString();
    }

    /**
     * Tries the Play Store app first. If it is not installed, the same listing opens as a web
     * page, and any failure there is ignored.
     */
    public static void gotoAppPlaystore(Activity ctx, String packageName) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            i.setPackage("com.android.vending");
            ctx.startActivity(i);
        } catch (ActivityNotFoundException anf) {
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Moves horizontally on the 18-inch type, or on tablets when orientation is 2
     * (Configuration.ORIENTATION_LANDSCAPE), and vertically otherwise. It drops 30 px into place
     * with a bounce every 2 seconds, forever. The animator is not returned.
     */
    public static void bounceButtonAnimation(Activity ctx, int orientation, Button button) {
        ObjectAnimator mover;

        if (is18InchTablet(ctx) || (orientation == 2 && isTablet(ctx))) {
            mover = ObjectAnimator.ofFloat(button, "translationX", -30f, 0f);
        } else {
            mover = ObjectAnimator.ofFloat(button, "translationY", -30f, 0f);
        }

        mover.setDuration(2000);
        mover.setInterpolator(new BounceInterpolator());
        mover.setRepeatCount(ObjectAnimator.INFINITE);
        mover.start();
    }

    /**
     * Returns -1 when the display array is null and 0 when only the default display (id 0) is
     * present.
     */
    public static int getSecondaryDisplayId(Context ctx) {
        int secondDisplayId = -1;
        DisplayManager displayManager = (DisplayManager) ctx.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays();
        if(displays != null) {
            for(Display display : displays) {
                if(display.getDisplayId() != 0) {
                    secondDisplayId = displays[1].getDisplayId();
                    break;
                }
                secondDisplayId = 0;
            }
        }
        return secondDisplayId;
    }

    public static String getFileName4SecondaryScreen(Context ctx) {
        StringBuilder buf = new StringBuilder();
        int restoId = RestoAppCache.getAppState(ctx).getSelectedRestoId();
        buf.append(restoId).append("_secondary_welcome_img.jpeg");
        return buf.toString();
    }

    /**
     * Matches only a process named exactly like the package, that is, the main process, and only
     * at IMPORTANCE_FOREGROUND.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Repeat count 2 in REVERSE mode plays out, in, out over 600 ms. With fillAfter unset, the
     * view returns to its normal alpha afterward.
     */
    public static AlphaAnimation getBlinkAnimationOnce() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(200);
        anim.setRepeatCount(2);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

    /**
     * The repeat count is the configured seconds plus 30, but restrictDuration caps the total at
     * the configured seconds. With 5 seconds and 500 ms halves, the blink stops after 5000 ms, 10
     * halves.
     */
    public static AlphaAnimation getBlinkAnimationForKDSOrder(Context ctx, long durationInMs) {
        int blinkDurationInSeconds = POSAppConfigsUtil.getKDSNewTicketBlinkDurationInSeconds(ctx);
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(durationInMs); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(blinkDurationInSeconds + 30);
        anim.setRepeatMode(Animation.REVERSE);
        long blinkDurationInMs = blinkDurationInSeconds * 1000;
        anim.restrictDuration(blinkDurationInMs);
        return anim;
    }

    /**
     * Same selection rules as getDayWiseLogFiles, including deleting .zip files, but it returns
     * null rather than an empty list when the receipt folder does not exist.
     */
    public static List<File> getDayWisePrintReceiptFiles(Context ctx, long fromTime, long toTime) {
        String dirPath4PrintReceipts = getPrintReceiptFolderPath(ctx);
        File fileDir = new File(dirPath4PrintReceipts);
        List<File> receiptFilesList = null;
        if(fileDir.exists()) {
            File[] receiptFileArr = fileDir.listFiles();
            List<File> fileList = Arrays.asList(receiptFileArr);
            receiptFilesList = new ArrayList<>(fileList);

            // delete zip files
            ListIterator<File> iterator = receiptFilesList.listIterator();
            while(iterator.hasNext()) {
                File file = iterator.next();
                if (file.getName().endsWith(".zip")) {
                    file.delete();
                    iterator.remove();
                }
            }

            if (fromTime > 0 && toTime > 0) {
                iterator = receiptFilesList.listIterator();
                while (iterator.hasNext()) {
                    File file = iterator.next();
                    boolean withInRange = (file.lastModified() > fromTime && file.lastModified() < toTime);
                    if (!withInRange) {
                        iterator.remove();
                    }
                }
            }
        }
        return receiptFilesList;
    }

    public static String getPrintReceiptFolderPath(Context ctx) {
        StringBuilder buf = new StringBuilder();
        buf.append(AndroidAppUtil.getClientFolderPath(ctx)).append("/POS/receiptBackup");
        return buf.toString();
    }

    /**
     * Blocking download, so it must not run on the main thread. Returns null on any exception, or
     * when the data cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(Context ctx,String src) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(src);
            InputStream input = url.openConnection().getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            AppLoggingUtility.logError(ctx, e.getMessage());
            return null;
        }
        return myBitmap;
    }

    /**
     * The buffer is sized for 4 bytes per pixel, as in ARGB_8888, and holds the raw pixels, not an
     * encoded image file.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] array = buffer.array();
        return array;
    }

    public static String getRestoLogoFileName(int restoId) {
        StringBuilder buf = new StringBuilder();
        int mil_id = restoId;
        buf.append(mil_id).append("_resto_logo.jpeg");
        return buf.toString();
    }

    /**
     * Compares Build.MANUFACTURER with a fixed vendor name, ignoring case.
     */
    public static boolean isMenu4uCustomDevice() {
        boolean isCustom = false;
        try {
            String deviceName = Build.MANUFACTURER;
            isCustom = ("rockchip".equalsIgnoreCase(deviceName));
        } catch(Throwable t) {
            Timber.e(t);
        }
        return isCustom;
    }

    /**
     * 3725000 ms gives "01:02:05". Under an hour the hour field is dropped, so 65000 ms gives
     * "01:05".
     */
    public static String convertMillisecondsToHHMMSS(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hrs = totalSeconds / 3600;
        long mins = (totalSeconds % 3600) / 60;
        long secs = totalSeconds % 60;

        String strTime = (hrs > 0)
                ? String.format("%02d:%02d:%02d", hrs, mins, secs)
                : String.format("%02d:%02d", mins, secs);

        return strTime;
    }

    /**
     * Uses 18 on the tablet form factors and 14 elsewhere. isTabletWithLandscapeMode already
     * implies isTablet.
     */
    public static int getFontSize4SearchView(Context mActivity) {
        int fontSize = 14;
        if (AndroidAppUtil.isTablet(mActivity)
                || AndroidAppUtil.is18InchTablet(mActivity)
                || AndroidAppUtil.isTabletWithLandscapeMode(mActivity)) {
            fontSize = 18;
        }
        return fontSize;
    }

    /**
     * Same axis choice as bounceButtonAnimation, but it swings from +20 to -20 px over 4 seconds
     * and plays twice.
     */
    public static void bounceAnimation(Activity activity, int orientation, View view) {
        ObjectAnimator mover;

        if (is18InchTablet(activity) || (orientation == 2 && isTablet(activity))) {
            mover = ObjectAnimator.ofFloat(view, "translationX", 20f, -20f);
        } else {
            mover = ObjectAnimator.ofFloat(view, "translationY", 20f, -20f);
        }

        mover.setDuration(4000);
        mover.setInterpolator(new BounceInterpolator());
        mover.setRepeatCount(1);
        mover.start();
    }

    /**
     * Blends each RGB channel toward white: c becomes c*(1-f) + 255*f, truncated. Red 100 at
     * fraction 0.5 gives 177. Alpha is kept unchanged.
     */
    public static int getLightColor(int color, @FloatRange(from = 0, to = 1.0) float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = (int) ((red * (1 - fraction) / 255 + fraction) * 255);
        green = (int) ((green * (1 - fraction) / 255 + fraction) * 255);
        blue = (int) ((blue * (1 - fraction) / 255 + fraction) * 255);

        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * Returns {errorFlag, color}. A parsed color gives {0, value}, for example "#FF0000" gives {0,
     * 0xFFFF0000}. Blank or unparsable text leaves {1, 0}, and the parse error is logged.
     */
    public static int[] parseColor(Context context, String colorStr) {
        int[] errorRes_colorVal_arr = new int[] { 1,0 };
        if(!AppUtil.isBlankCheckNullStr(colorStr)) {
            try  {
                int colorVal = Color.parseColor(colorStr);
                //errorRes
                errorRes_colorVal_arr[0] = 0;
                errorRes_colorVal_arr[1] = colorVal;
            } catch(Throwable t) {
                String errMsg = t.getMessage() + ", color:" + colorStr;
                AppLoggingUtility.logError(context, errMsg);
            }
        }
        return errorRes_colorVal_arr;
    }

    /**
     * Returns {primary, fallback}. A configured server URL wins, with an empty fallback. Otherwise
     * a custom code starting with "PS" puts the POS host first, and any other code, or none, puts
     * the main host first.
     */
    public static String[] getServerURL(Context ctx , String restoCustomCode) {
        String[] urls = new String[]{"",""};
        String baseURLOfServer = URLUtil.getServerUrl(ctx);
        if (AppUtil.isNotBlank(baseURLOfServer)) {
            urls[0] = baseURLOfServer;
            urls[1] = "";
        } else if (AppUtil.isNotBlank(restoCustomCode)) {
            if (restoCustomCode.startsWith("PS")) {//POS
                urls[0] = "https://poshost.example/pwp/";
                urls[1] = "https://us.mainhost.example/pwp/";
            } else {
                urls[0] = "https://us.mainhost.example/pwp/";
                urls[1] = "https://poshost.example/pwp/";
            }
        } else {
            urls[0] = "https://us.mainhost.example/pwp/";
            urls[1] = "https://poshost.example/pwp/";
        }
        return urls;
    }

    /**
     * Blank input gives "". Any base URL containing "poshost" selects the first merchant URL, and
     * all others select the second.
     */
    public static String getMerchantURL(String baseURLOfServer) {
        if (AppUtil.isBlankCheckNullStr(baseURLOfServer)) {
            return "";
        }
        String merchantUrl = "";
        if (baseURLOfServer.contains("poshost")) {
            merchantUrl = "https://poshost.example/merchant";
        } else {
            merchantUrl = "https://mainhost.example/merchant";
        }
        return merchantUrl;
    }

    /**
     * Returns whole divided by percentage, times 100, so (25, 200) gives 12.5. A zero in either
     * argument returns 0 before dividing.
     */
    public static float findWhatPercentageOf(float whole, float percentage) {
        if (whole == 0 || percentage == 0) {
            return 0;
        }
        return (whole / percentage) * 100;
    }

    /**
     * Returns true whatever context is passed.
     */
    public static boolean isDebug(Context context) {
        return true;
    }

}
