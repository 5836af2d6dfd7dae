/*
 * Robolectric tests of the start screen and the home tabs, run against the StubServer. The splash
 * checks cover the ad countdown, the ad link, skipping to home, and going straight home when ads
 * are off. The home checks cover the three labelled tabs, tab switching, and the back key. setUp
 * turns ads on and sets agreement version "1" and app version "1.0.0". Started activities are read
 * with started, which peeks at the queue without consuming it.
 */
package com.vellatra.poems.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.poems.HomeActivity;
import com.vellatra.poems.R;
import com.vellatra.poems.StartActivity;
import com.vellatra.poems.TestServer;
import com.vellatra.poems.Wait;
import com.vellatra.poems.activity.app.X5WebviewActivity;
import com.vellatra.poems.ui.ExtractFragment;
import com.vellatra.poems.ui.LibraryFragment;
import com.vellatra.poems.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Ads are on by default; withoutAdGoesStraightHome turns them off.
        server.setAdEnabled(true);
        server.setAgreementVersion("1");
        server.setAppVersion("1.0.0", "", false);
    }

    private static Intent started(android.app.Activity a) {
        // peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity.
        // Wait.until can therefore poll it, and assertions can read it again. Only
        // clearNextStartedActivities drops it.
        return shadowOf(a).peekNextStartedActivity();
    }

    @Test
    public void splashAdCountsDownOpensItsLinkAndSkipsHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Wait.until("ad image", () -> start.findViewById(R.id.ivAd).getVisibility() == View.VISIBLE);
        TextView countDown = start.findViewById(R.id.tvCountDown);
        // The wait is for this exact label, so the countdown must have reached four seconds.
        Wait.until("countdown", () -> countDown.getText().toString().equals("跳过 4s"));

        start.findViewById(R.id.ivToAdDetail).performClick();
        Intent link = started(start);
        assertEquals(X5WebviewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server.baseHost() + "/page/ad.html", link.getStringExtra("url"));
        // The ad link intent is cleared, so the next peek sees the home intent instead.
        shadowOf(start).clearNextStartedActivities();

        start.findViewById(R.id.rlCountDown).performClick();
        // Tapping the countdown area skips the ad, starting HomeActivity and finishing the splash.
        assertEquals(HomeActivity.class.getName(), started(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void withoutAdGoesStraightHome() {
        server.setAdEnabled(false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With ads off, home is started without any tap and ivAd stays GONE.
        Wait.until("home", () -> started(start) != null);
        assertEquals(HomeActivity.class.getName(), started(start).getComponent().getClassName());
        assertEquals(View.GONE, start.findViewById(R.id.ivAd).getVisibility());
    }

    @Test
    public void homeSwitchesTabsAndBackReturnsToFirstTabThenAsksAgain() {
        // The saved agreement version matches the server's, so home opens without the agreement
        // dialog.
        SpUtils.putString("privacy_agreement", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("名句", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tvContent)).getText().toString());
        assertEquals("诗文", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tvContent)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tvContent)).getText().toString());
        assertTrue(shown(home) instanceof ExtractFragment);

        tabs.getTabAt(1).select();
        // The tab's fragment is swapped asynchronously, so the test waits for LibraryFragment to
        // become the visible one.
        Wait.until("library tab", () -> shown(home) instanceof LibraryFragment);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back on a tab other than the first goes back to the first tab and does not exit.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Wait.until("first tab", () -> shown(home) instanceof ExtractFragment);
        assertEquals(0, tabs.getSelectedTabPosition());

        // Back on the first tab only shows the "再按一次退出程序" toast, whose custom view is a TextView,
        // and leaves the activity running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("再按一次退出程序", toast.getText().toString());
        assertTrue(!home.isFinishing());
    }

    private static Fragment shown(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment that is not hidden, in the manager's order, or null when
            // all are hidden.
            if (!f.isHidden()) return f;
        }
        return null;
    }
}
