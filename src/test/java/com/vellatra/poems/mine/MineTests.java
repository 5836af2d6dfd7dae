/*
 * Shared base for the mine-area tests: before each test it fetches the StubServer from
 * TestServer.get and clears the poems.device.phone property, and after each test it clears that
 * property again and tears down every activity that open started. Tests sign in with signIn, which
 * calls the login API synchronously and stores the result in TokenManager. They then drive the UI
 * and check it through helpers. These helpers find the latest toast or showing dialog, search
 * visible view trees for text, read queued started intents, and move the Robolectric main looper's
 * clock forward.
 */
package com.vellatra.poems.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatra.poems.TestServer;
import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.network.api.PoemsApiClient;
import com.vellatra.poems.session.TokenManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** Shared set-up and steps of the mine-area tests: the server stand-in, and the activities a test opens, closed after it. */
abstract class MineTests {
    /**
     * Assigned in startServer before every test; subclasses use it to set what the server answers.
     */
    StubServer server;
    /**
     * JUnit makes a new instance for each test, so this list holds only the current test's
     * controllers, in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        server = TestServer.get();
        // Cleared both before and after each test, so a value one test sets never reaches the
        // next.
        System.clearProperty("poems.device.phone");
    }

    @After
    public void closeOpened() {
        System.clearProperty("poems.device.phone");
        // Controllers from open were taken through setup() to the resumed state, so pause, stop,
        // destroy is the valid order for ending them.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // get() returns it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Signs in through app/localNumberLogin and keeps the session as the login screens do. */
    static LoginModel.UserInfo signIn(String phone) {
        // blockingFirst holds the test thread until the first response arrives and throws if the
        // call fails. For phone "13800000000" the login argument is "onekey-13800000000-t".
        LoginModel.LoginBean bean = PoemsApiClient.getPlainApi(9).requestLocalNumberLogin("onekey-" + phone + "-t").blockingFirst().getData();
        // Both tokens come from the nested token object of the response, not from the user info.
        TokenManager.setToken(bean.getToken().getToken());
        TokenManager.setRefreshToken(bean.getToken().getRefreshToken());
        TokenManager.saveUserInfo(bean.getUserInfo());
        TokenManager.setLoggedIn(true);
        return bean.getUserInfo();
    }

    /** Lets delayed main-thread work run (the app refreshes some screens 1 s after an event). */
    static void advance(long millis) {
        // idleFor moves the paused main looper's clock by millis and runs every task that falls
        // due. For example, advance(1000) runs work posted with a 1 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Wait.until while the main looper's clock moves on, for work the app posts with a delay. */
    static void waitAdvancing(String what, java.util.function.BooleanSupplier condition) {
        com.vellatra.poems.Wait.until(what, () -> {
            // Each evaluation of the condition first moves the clock 100 ms, so work posted 1 s
            // ahead falls due after ten evaluations.
            advance(100);
            return condition.getAsBoolean();
        });
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // A toast with a custom TextView view yields that view's text. Otherwise the helper falls
        // back to the text ShadowToast recorded. The result is null when no toast has been shown.
        if (t.getView() instanceof TextView) return ((TextView) t.getView()).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one in ShadowDialog, so isShowing filters it out.
        return d != null && d.isShowing() ? d : null;
    }

    static View dialogView() {
        Dialog d = dialog();
        // The decor view is the root of the dialog's window, so text and shows can search the
        // whole dialog.
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** The visible view whose text is exactly this, or null. */
    static TextView text(View root, String text) {
        // The search is depth-first in child order and returns the first exact match. A view that
        // is INVISIBLE or GONE is skipped together with all its children, whatever their own
        // visibility.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether some visible text under root contains this. */
    static boolean shows(View root, String part) {
        if (root == null || root.getVisibility() != View.VISIBLE) return false;
        // This is a substring match, so "版本" matches a TextView reading "发现新版本9.0.0".
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), part)) return true;
            }
        }
        return false;
    }

    static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns from the application's queue, so
        // successive calls walk the queue and give null once it is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static boolean finishing(Activity a) {
        // True both for an activity that has called finish() and for one that is already
        // destroyed.
        return a.isFinishing() || a.isDestroyed();
    }
}
