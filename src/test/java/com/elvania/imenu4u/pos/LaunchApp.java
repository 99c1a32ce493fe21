package com.elvania.imenu4u.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.URLUtil;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.AdminLoginActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SignInWithPinActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.cloud.CloudStubServer;
import standin.syncserver.SyncServerAppConfigsProvider;
import standin.syncserver.SyncServerAppVersionProvider;
import standin.syncserver.SyncServerStub;

/**
 * The start command (README): runs the launcher activity under Robolectric with the real
 * Application and manifest, follows the screens the app opens by itself, and shows each one: its
 * class, its visible texts, and a PNG under target/screens/.
 * The app's server setting (its URL table) points at the cloud stand-in: -Dcloud.url, or one
 * started here from its seed. The sync-server stand-in runs on this machine's port 8080, with the
 * companion app's content providers registered as the host would. -Dkey types an activation key on the admin login screen and presses
 * its button; -Dpin then types a PIN on the sign-in screen.
 * Run with: mvn -B -q test-compile exec:exec@run-app [-Dkey=HB-WAITER-2101 -Dpin=5151]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class LaunchApp {

    /**
     * Upper bound on screens walked, so an app that keeps opening screens still ends the run.
     */
    private static final int MAX_SCREENS = 6;

    /**
     * Runs the test outside a test runner and turns its outcome into the exit status: 0 when it
     * passed, 1 after printing each failure's trace.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String cloudUrl = property("cloud.url");
        CloudStubServer cloud = null;
        if (cloudUrl == null) {
            cloud = CloudStubServer.start(0, Paths.get(CloudStubServer.DEFAULT_SEED));
            cloudUrl = cloud.baseUrl();
        }
        URLUtil.setServerURL(app, cloudUrl);
        System.out.println("Cloud stand-in: " + cloudUrl);
        SyncServerStub sync = new SyncServerStub(8080, cloudUrl).start();
        Robolectric.setupContentProvider(SyncServerAppConfigsProvider.class, SyncServerAppConfigsProvider.AUTHORITY);
        Robolectric.setupContentProvider(SyncServerAppVersionProvider.class, SyncServerAppVersionProvider.AUTHORITY);
        try {
            run(app, property("key"), property("pin"));
        } finally {
            sync.stop();
            if (cloud != null) {
                cloud.stop();
            }
        }
    }

    private static String property(String name) {
        String value = System.getProperty(name);
        // An empty value counts as unset, so "-Dkey=" behaves like giving no key.
        return value == null || value.isEmpty() ? null : value;
    }

    private static void run(Application app, String key, String pin) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -Dscreens overrides the output folder; mkdirs creates it and its parents when they are
        // missing.
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        // Ends when nextScreen found no started screen within its wait, or after MAX_SCREENS
        // screens; the screen number prefixes each PNG name, e.g. 1-AdminLoginActivity.png.
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            // The started intent must name its activity class explicitly, because the class is
            // loaded by that name.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume before anything is read
            // from it.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs tasks already posted to the main thread so that the screen shows its first
            // state.
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, new File(dir, screen + "-" + type.getSimpleName() + ".png"));
            if (activity instanceof AdminLoginActivity && key != null) {
                System.out.println("   typing the activation key and pressing its button");
                ((EditText) activity.findViewById(R.id.etActivationKey)).setText(key);
                activity.findViewById(R.id.btnLgnUsingIdPwd).performClick();
                // Cleared so the key is typed only on the first admin login screen, even if the
                // app returns to it.
                key = null;
            } else if (activity instanceof SignInWithPinActivity && pin != null) {
                System.out.println("   typing the PIN");
                for (char digit : pin.toCharArray()) {
                    // Each PIN character presses the button whose id is "lbtn" plus that
                    // character, so 5151 presses lbtn5, lbtn1, lbtn5, lbtn1. A character with no
                    // such button gives id 0, and findViewById then finds no view.
                    int id = activity.getResources().getIdentifier("lbtn" + digit, "id", app.getPackageName());
                    activity.findViewById(id).performClick();
                }
                pin = null;
            }
            intent = nextScreen(app, activity);
        }
    }

    /** Lets the screen's timers and background tasks run until it opens another screen. */
    private static Intent nextScreen(Application app, Activity activity) throws Exception {
        // Wall-clock deadline of 30 seconds. Each round advances the main looper's clock by 500
        // ms, so posted delays and timers fire long before that much real time passes.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // getNextStartedActivity removes the intent it returns; intents with no component are
            // skipped and the wait goes on.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // A null here ends the walk in run.
        return null;
    }

    static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen: " + activity.getClass().getName());
        printTexts(root, "  ");
        // The decor view may not be laid out yet and may report a size of 0 by 0. createBitmap
        // rejects zero sizes, so the bitmap is at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   PNG: " + png.getPath());
    }

    private static void printTexts(View view, String indent) {
        // Hidden views and all their children are skipped, since isShown is false for any view
        // under a hidden parent.
        if (!view.isShown()) {
            return;
        }
        // A TextView prints its text, or its hint when the text is empty; buttons and edit fields
        // are TextViews, so they are listed too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + " (hint): " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so the output is a flat list in tree order
                // rather than a nested outline.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
