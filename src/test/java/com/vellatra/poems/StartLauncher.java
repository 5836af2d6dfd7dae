/*
 * Runs one long test loop in ticks of about 100 ms. Each tick sleeps in real time, advances the
 * main looper, builds every newly started activity, tears down finishing ones, and snapshots the
 * topmost activity whenever it changes. The running list is the only state carried between ticks,
 * and its last element is treated as the top screen.
 */
package com.vellatra.poems;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part for the app under Robolectric. Starts the API server stand-in, points the app at it,
 * launches the manifest's launcher StartActivity, runs the main looper while the app works, creates each activity the
 * app starts (and closes the ones it finishes), saves a PNG of each screen it reaches to target/screens and prints the
 * texts on screen. Run: mvn -q test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.seconds=15]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
    /**
     * Controllers in start order; removal keeps that order, so the last entry is the most recently
     * started live activity.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Numbers the PNG files so they sort in the order the screens were reached.
     */
    private int screens;

    @Test
    public void launch() throws Exception {
        System.out.println("API server stand-in at " + TestServer.get().baseHost());
        // setup() takes the activity through create, start, post-create, resume and visible before
        // the first snapshot.
        running.add(Robolectric.buildActivity(StartActivity.class).setup());
        Activity shown = running.get(0).get();
        show(shown);
        // The run length comes from -Dlaunch.seconds and is 15 by default; e.g. 20 gives about 200
        // ticks.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 15);
        while (System.currentTimeMillis() < end) {
            // The real sleep gives background threads, such as network calls, wall-clock time,
            // while idleFor advances the looper's clock and runs what is then due.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Drains every intent queued since the last tick, so several starts within one tick
            // all get built.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without an explicit component cannot be mapped to a class and are
                // dropped.
                if (next.getComponent() == null) continue;
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                running.add(Robolectric.buildActivity(cls, next).setup());
            }
            // Finishing activities go through pause, stop and destroy before they leave the list.
            running.removeIf(c -> {
                if (!c.get().isFinishing()) return false;
                c.pause().stop().destroy();
                return true;
            });
            Activity top = running.isEmpty() ? null : running.get(running.size() - 1).get();
            if (top != null && top != shown) {
                // An extra second of looper time lets the new screen lay out and handle queued
                // work before it is drawn.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                show(top);
                shown = top;
            }
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        // E.g. the third screen reached, if it is a HomeActivity, is saved as 3-HomeActivity.png.
        File png = new File(dir, (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        // createBitmap rejects zero sizes, so a decor view that has not been laid out still yields
        // a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        printTexts(root);
    }

    private void printTexts(View view) {
        // Hidden views and their whole subtrees are skipped, and empty TextViews print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
