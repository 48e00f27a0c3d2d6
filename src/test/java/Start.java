import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melnotro.currency.RatesUpdater;
import com.melnotro.dictn.DictnTestSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import speedtest.SpeedTestServer;
import standin.RatesServer;

/**
 * "Start the app": {@code mvn -q test -Dtest=Start [-Dactivity=NAME] [-Dscreenshot=target/x.png]}.
 * Starts the manifest's launcher activity (or the declared activity NAME) under Robolectric, with
 * the permissions the manifest asks for granted as a user would and the stand-in servers of stubs/
 * (dictionary API, exchange rates, speed test) on 127.0.0.1 set in the app's settings, follows the
 * screens it opens by itself (the splash opens the hub after its pause), then prints the visible
 * text of the screen it ends on and writes a screenshot (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        startStandIns(app);
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = pm.getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app, name);
            pm.getActivityInfo(intent.getComponent(), 0); // NameNotFoundException: not declared
        }
        ActivityController<? extends Activity> screen = launch(intent);
        // The first screen may open the next one after a pause (the splash waits about 0.9 s on a
        // thread of its own); the screens after it open theirs while starting, if at all.
        long waitMs = 5000;
        for (int hop = 0; hop < 5; hop++) {
            Intent next = nextScreen(screen.get(), waitMs);
            if (next == null) {
                break;
            }
            screen.pause().stop(); // the new screen covers this one
            screen = launch(next);
            waitMs = 0;
        }
        Activity a = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screenshot", "target/start.png"));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Started " + a.getClass().getName() + " -> " + out.getAbsolutePath()
                + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
        dump(root);
    }

    /** The stand-in servers of stubs/, answering from their data files, and the settings pointing at them. */
    private static void startStandIns(Application app) throws Exception {
        DictnTestSupport.startServer();
        String rates = "http://127.0.0.1:"
                + RatesServer.start(0, Paths.get("stubs/standin/rates.csv")).getAddress().getPort() + "/android/api/";
        SpeedTestServer speedTest = new SpeedTestServer(64 * 1024);
        speedTest.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("speedtest_config_url_1", speedTest.configUrl())
                .putString("speedtest_config_url_2", speedTest.configUrl())
                .putInt("speedtest_upload_port", speedTest.uploadPort()).commit();
        app.getSharedPreferences("acc", 0).edit().putString(RatesUpdater.CURRENCIES_URL, rates + "currencies")
                .putString(RatesUpdater.RATES_URL, rates + "rates").commit();
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The activity of this app that {@code a} started within {@code waitMs}, or null. */
    private static Intent nextScreen(Activity a, long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(a.getPackageName())) {
                return next;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static void dump(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
