/*
 * Starts the application inside Robolectric from a main method. main chooses one of two JUnit
 * classes by whether a folder argument was given, and exits with 0 or 1 by the result. Start.run
 * sets up the server from StandIn and the position properties, grants permissions and launches the
 * launch activity. It then follows the activities each screen starts, up to five hops, until
 * MainActivity, and then visits every visible tab. Each screen goes through settle, which lets
 * answers arrive and drains the main looper, and then show, which prints visible texts and, when
 * pngDir is set, renders a PNG.
 */
package com.aldelin.linkage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app in its host here, Robolectric, the way a device would start it: the launcher
 * activity with location granted, the services it starts, the activities they lead to, each tab
 * of the home screen. Prints each screen's class and the texts it shows; with a folder argument it
 * also writes a PNG of each screen. The stand-in server and the device's position are set up first.
 *
 * <pre>mvn -B -q test-compile exec:exec@run-app [-Dlauncher.args=target/screens]</pre>
 */
public final class Launcher {

    /**
     * Static so that main can set it. Inside the test run it is re-read from the launcher.png
     * property.
     */
    static File pngDir;

    public static void main(String[] args) {
        // An empty first argument counts as no folder.
        pngDir = args.length > 0 && !args[0].isEmpty() ? new File(args[0]) : null;
        if (pngDir != null) {
            pngDir.mkdirs();
            // the run happens in Robolectric's own class loader: hand the folder on as a property
            System.setProperty("launcher.png", pngDir.getAbsolutePath());
        }
        // WithPictures adds native graphics mode so that drawing yields real pixels; TextsOnly
        // runs without it.
        Result result = new JUnitCore().run(pngDir != null ? WithPictures.class : TextsOnly.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when every test passed, so a script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public static class TextsOnly {
        @Test
        public void run() {
            new Start().run();
        }
    }

    /**
     * Inherits run() unchanged and only adds the graphics mode.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class WithPictures extends TextsOnly {
    }

    /** The host's part of a start, step by step. */
    static final class Start {
        private int screens;

        void run() {
            String png = System.getProperty("launcher.png");
            // Without the property, pngDir would be null here and no PNGs would be written.
            pngDir = png == null ? null : new File(png);
            StandIn.server();
            // the device's position (BD-09), in the seeded county
            System.setProperty("baidu.location.lat", "42.276");
            System.setProperty("baidu.location.lon", "118.962");
            Application app = RuntimeEnvironment.getApplication();
            // The permissions are granted in advance, so permission checks during start-up already
            // pass.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = start(launch);
            // follow the screens the app opens until the home screen
            for (int i = 0; i < 5 && !activity.getClass().getSimpleName().equals("MainActivity"); i++) {
                // For each hop, up to 50 rounds of 100 ms looper time look for a newly started
                // activity. Services started in between are run during the wait.
                Intent next = null;
                for (int wait = 0; wait < 50 && next == null; wait++) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    runStartedServices(activity);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                // After 50 empty rounds, a start button means the screen is waiting for a tap.
                if (next == null && activity.findViewById(R.id.start_app) != null) {
                    // the first start shows the boot pages: turn to the last and tap "start"
                    ViewPager pages = (ViewPager) activity.findViewById(R.id.loading_viewpager);
                    pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                    activity.findViewById(R.id.start_app).performClick();
                    System.out.println("(tapped start on the last boot page)");
                    // The activity started by the tap is read at once, without idling the looper.
                    next = shadowOf(activity).getNextStartedActivity();
                }
                if (next == null) {
                    // The run fails instead of staying on a screen that leads nowhere.
                    throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
                }
                activity = start(next);
            }
            // The home screen must hold a FragmentTabHost under android.R.id.tabhost, because both
            // the cast and the loop depend on it.
            FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
            for (int tab = 0; tab < tabs.getTabWidget().getTabCount(); tab++) {
                // Hidden tabs are skipped and print nothing.
                if (tabs.getTabWidget().getChildTabViewAt(tab).getVisibility() != View.VISIBLE) {
                    continue;
                }
                tabs.setCurrentTab(tab);
                settle(activity);
                show(activity, "tab " + tabs.getCurrentTabTag());
            }
        }

        private Activity start(Intent intent) {
            Class<? extends Activity> cls;
            try {
                // The intent must name its component. The class is loaded by that name, and
                // asSubclass throws ClassCastException if it is not an Activity.
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Robolectric's setup() takes the activity through create, start, post-create, resume
            // and visible.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle(activity);
            runStartedServices(activity);
            // settle runs again after the service step, so answers caused by those services are
            // delivered before the screen is printed.
            settle(activity);
            show(activity, "");
            return activity;
        }

        /** Lets network answers arrive (bounded), then runs what they posted. */
        private void settle(Activity activity) {
            StandIn.await(() -> true);
            // Each of the 15 rounds advances the looper by 100 ms and sleeps 40 ms of real time.
            // That gives 1500 ms of looper time and 600 ms of real time in which other threads can
            // post their results.
            for (int i = 0; i < 15; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so callers can still see it; the loop goes
                    // on.
                    Thread.currentThread().interrupt();
                }
            }
            // Finally runs whatever is queued and already due.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** A device starts the services an activity asks for: so does the host. */
        private void runStartedServices(Activity activity) {
            StandIn.runStartedServices(activity);
        }

        private void show(Activity activity, String what) {
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collect(root, texts);
            System.out.println("== " + activity.getClass().getSimpleName()
                    + (what.isEmpty() ? "" : " (" + what + ")") + ": " + texts.toString().trim());
            if (pngDir != null) {
                android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                // The root is measured and laid out at the display's pixel size. With
                // w360dp-h640dp at xxhdpi (density 3) that is 1080x1920, so the bitmap covers the
                // whole screen.
                root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // screens counts across the whole run. For example, the third screen, MainActivity
                // on tab x, becomes 03-MainActivity-tab-x.png.
                File file = new File(pngDir, String.format("%02d-%s%s.png", ++screens,
                        activity.getClass().getSimpleName(), what.isEmpty() ? "" : "-" + what.replace(' ', '-')));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private static void collect(View view, StringBuilder texts) {
            // A view that is not visible is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                // Newlines become spaces so each screen stays on one printed line, and every text
                // is followed by " | ".
                texts.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), texts);
                }
            }
        }
    }
}
