/*
 * start() runs the server over the data folder and calls run, then prints the final activity's
 * texts and draws its decor view into a PNG. run builds an activity from an intent and runs its
 * lifecycle as far as Android would. It then calls next to idle the main looper until the app
 * starts another activity, and repeats with that intent. When starting from the launcher, a first
 * screen that starts nothing gets one pass through passGuide. The chain ends on an intent without
 * a component, or when nothing is started in time.
 */
package com.seldalor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host (README: "Start the app"). Robolectric creates
 * the Application that the manifest names; this opens the launcher activity (or -Dactivity=CLASS
 * with -Dextras=key=value,...), runs the main looper's posted work and delays, follows the
 * activities the app starts, then prints the screen's activity and visible texts and saves
 * target/screen.png. The server stand-in serves -Ddata=DIR (default stubs/server/data) meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Shared with ServerRule, so the rule's server answers at the same address as this one.
     */
    public static final int PORT = 18080;

    @Test
    public void start() throws Exception {
        Path data = Paths.get(System.getProperty("data", "stubs/server/data"));
        // Removed first so the log holds only this run.
        Files.deleteIfExists(Paths.get("target/server.log"));
        StubServer server = new StubServer(PORT, data, Paths.get("target/server.log"));
        server.start();
        try {
            // Up to 8 seconds of app time for each activity in the chain.
            Activity activity = run(System.getProperty("activity", ""), System.getProperty("extras", ""), 8);
            System.out.println("activity: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, which a decor view that was never laid
            // out has; a size of 1 keeps the drawing step from throwing.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            // The NATIVE graphics mode set on the class is what lets this draw real pixels.
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/screen.png; server log: target/server.log");
        } finally {
            // Stopped even when run or the saving fails, so the server does not outlive the test.
            server.stop();
        }
    }

    /** Opens the activity (the launcher when name is empty) and follows the ones it starts, for up to seconds of app time each. */
    public static Activity run(String name, String extras, int seconds) throws Exception {
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // Example: id=7,push=true gives the string extra id 7 and the boolean extra push. Only the
        // first '=' splits, so q=a=b gives q the value a=b. Items without '=' are skipped,
        // including the single empty item an empty string yields.
        for (String kv : extras.split(",")) {
            if (kv.contains("=")) {
                String key = kv.substring(0, kv.indexOf('='));
                String value = kv.substring(kv.indexOf('=') + 1);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        Activity current = null;
        // Only the first activity of a launcher start may get the guide pass; launcher is cleared
        // after it.
        boolean launcher = name.isEmpty();
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            if (!controller.get().isFinishing()) {
                // Android, too, goes on to start and resume only an activity that did not finish in onCreate.
                controller.start().postCreate(null).resume().visible();
            }
            current = controller.get();
            intent = next(current, seconds);
            // Nothing was started in time from the first screen; if the guide pass taps something,
            // wait once more for what it starts.
            if (intent == null && launcher && passGuide(current)) {
                intent = next(current, seconds);
            }
            launcher = false;
            // An intent that names no class, such as one that views a link, cannot be built here,
            // so it is printed and ends the chain.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("started, not followed: " + intent);
                intent = null;
            }
        }
        return current;
    }

    /** Runs the main looper for up to seconds of app time, until the app starts another activity. */
    private static Intent next(Activity current, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Each call takes the intent off its queue; the application's queue is read first,
            // then the activity's.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(current).getNextStartedActivity();
            }
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Does what a user does on a first-open guide: pages to the end of the screen's pager and taps
     * the last page. Returns whether it tapped something.
     */
    static boolean passGuide(Activity activity) {
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return false;
        }
        // Jumps without a smooth scroll, then idles so the pager can lay out the pages around the
        // new position.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Every child the pager holds is checked in child order, and the first one with a click
        // listener is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.hasOnClickListeners()) {
                return page.performClick();
            }
        }
        return false;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A matching view that is not VISIBLE is skipped, but its children are still searched.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and any that are empty after trimming are left out.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  text: " + text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
