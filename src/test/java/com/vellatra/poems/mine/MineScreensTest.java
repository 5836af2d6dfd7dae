/*
 * Robolectric tests of the screens under the 我的 tab: liked works, common settings, font size,
 * account cancellation, about and the web view. Each test opens its screens through MineTests
 * helpers and signs in first where the screen needs a session. Server-side state such as likes or
 * the offered app version is set through the API or TestServer before the screen is used. Bus
 * events are collected through an RxManager that is cleared after each test.
 */
package com.vellatra.poems.mine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vellatra.commonlibrary.baserx.RxManager;
import com.vellatra.poems.MainApplication;
import com.vellatra.poems.R;
import com.vellatra.poems.TestServer;
import com.vellatra.poems.Wait;
import com.vellatra.poems.activity.app.AboutActivity;
import com.vellatra.poems.activity.app.X5WebviewActivity;
import com.vellatra.poems.activity.library.WorkDetailActivity;
import com.vellatra.poems.activity.login.LoginActivity;
import com.vellatra.poems.activity.mine.AccountCancellationActivity;
import com.vellatra.poems.activity.mine.AccountSettingActivity;
import com.vellatra.poems.activity.mine.CommonSettingActivity;
import com.vellatra.poems.activity.mine.FontSizeSettingActivity;
import com.vellatra.poems.activity.mine.LikeWorkActivity;
import com.vellatra.poems.navigation.EyeProtectionHelper;
import com.vellatra.poems.network.api.PoemsApi;
import com.vellatra.poems.network.api.PoemsApiClient;
import com.vellatra.poems.session.TokenManager;
import com.vellatra.poems.utils.SpUtils;
import com.vellatra.poems.views.FontResizeView;
import com.vellatra.poems.views.webview.X5WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs of the 我的 tab's screens: liked works, common settings, font size, account cancellation, about, web view. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends MineTests {
    private final RxManager bus = new RxManager();

    @After
    public void clearBus() {
        bus.clear();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void likedWorksListOpensAndRefreshes() {
        signIn("13800000021");
        PoemsApi api = PoemsApiClient.getProxiedApi(2);
        // Likes two works through the API before the screen opens, so its first load has two rows.
        api.requestWorkCollectOrUndo(101, true).blockingFirst();
        api.requestWorkCollectOrUndo(102, true).blockingFirst();
        LikeWorkActivity a = open(LikeWorkActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.rvWorks);
        Wait.until("two liked works", () -> shows(rv, "望庐山瀑布") && shows(rv, "静夜思"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = nextStarted();
        assertEquals(WorkDetailActivity.class.getName(), next.getComponent().getClassName());

        // After both likes are removed, a refresh with no delay must empty the list and show its
        // empty view.
        api.requestWorkCollectOrUndo(101, false).blockingFirst();
        api.requestWorkCollectOrUndo(102, false).blockingFirst();
        ((SmartRefreshLayout) a.findViewById(R.id.srl)).autoRefresh(0);
        Wait.until("empty view", () -> shows(rv, "暂无收藏") && !shows(rv, "静夜思"));
    }

    @Test
    public void commonSettingsDimAndLogOut() {
        signIn("13800000022");
        List<String> events = new ArrayList<>();
        bus.<String>on("login_out", events::add);
        CommonSettingActivity a = open(CommonSettingActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvLoginOut).getVisibility());
        ((SwitchButton) a.findViewById(R.id.sbEyeProtection)).setChecked(true);
        // Turning eye protection on lays a tinted ColorDrawable with nonzero alpha over the whole
        // window and saves the setting.
        assertTrue(a.getWindow().getDecorView().getForeground() instanceof ColorDrawable);
        assertNotEquals(0, ((ColorDrawable) a.getWindow().getDecorView().getForeground()).getAlpha());
        assertTrue(EyeProtectionHelper.isEyeProtectionSaved());

        a.findViewById(R.id.tvLoginOut).performClick();
        // Logging out clears the token to an empty string and closes the settings screen.
        Wait.until("logged out", () -> !TokenManager.isLoggedIn() && finishing(a));
        assertEquals("", TokenManager.getToken());
        Wait.until("login_out event", () -> !events.isEmpty());
    }

    @Test
    public void fontSizeStartsAtTheSavedGradeAndSavesAChangeThatTheNextStartApplies() {
        // Text size of the version label before any saved scale, used below as the baseline for
        // the restart.
        float versionPx = ((TextView) open(AboutActivity.class, null).findViewById(R.id.tvVersion)).getTextSize();
        // Stores grade 3 at scale 1.2, so the screen must start from these saved values, not its
        // defaults.
        SpUtils.putInt("fontSizeGrade", 3);
        SpUtils.putFloat("fontSizeScale", 1.2f);
        FontSizeSettingActivity a = open(FontSizeSettingActivity.class, null);
        FontResizeView frv = a.findViewById(R.id.frv);
        assertTrue(a.findViewById(R.id.tvTestNormal).getGlobalVisibleRect(new Rect()));
        assertTrue(frv.getGlobalVisibleRect(new Rect()));
        // Sliding to the grade already set changes nothing, so saving writes back the same values
        // and shows no restart hint.
        slide(frv, 3); // where it already is: no change
        View done = text(root(a), "完成");
        done.performClick();
        assertEquals(3, SpUtils.getInt("fontSizeGrade", -1));
        assertEquals(1.2f, SpUtils.getFloat("fontSizeScale", 0f), 0.001f);
        assertFalse(shows(root(a), "新的字体大小需要重启应用才能生效"));

        slide(frv, 5);
        // Grade 5 previews 22 sp, and saving stores the scale 22/16 together with the restart
        // hint.
        assertEquals(22f, ((TextView) a.findViewById(R.id.tvTestNormal)).getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        done.performClick();
        assertEquals(5, SpUtils.getInt("fontSizeGrade", -1));
        assertEquals(22f / 16f, SpUtils.getFloat("fontSizeScale", 0f), 0.001f);
        assertTrue(shows(root(a), "新的字体大小需要重启应用才能生效"));

        // Running onCreate again makes the saved scale apply, so the version label grows by 22/16
        // against the baseline, within 1 px.
        MainApplication.getInstance().onCreate(); // the next start reads the saved size
        float larger = ((TextView) open(AboutActivity.class, null).findViewById(R.id.tvVersion)).getTextSize();
        assertEquals(versionPx * 22f / 16f, larger, 1f);
    }

    private static void slide(FontResizeView frv, int grade) {
        // The track starts 30 dp inside the left padding and ends 30 dp inside the right padding,
        // split into five equal steps, so grades 1 to 6 sit from start to end. With start 100 and
        // end 600 each step is 100, and grade 3 lands at x = 300.
        float density = frv.getResources().getDisplayMetrics().density;
        float start = frv.getPaddingLeft() + 30 * density;
        float step = (frv.getWidth() - frv.getPaddingRight() - 30 * density - start) / 5;
        float x = start + step * (grade - 1);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point select the grade under it without a drag.
        frv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        frv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void accountCancellationEndsTheSessionAfterTwoConfirms() throws Exception {
        signIn("13800000023");
        // Screens left open beneath it must also finish when the account is cancelled.
        CommonSettingActivity common = open(CommonSettingActivity.class, null);
        AccountSettingActivity account = open(AccountSettingActivity.class, null);
        AccountCancellationActivity a = open(AccountCancellationActivity.class, null);
        a.findViewById(R.id.tvBtnSure).performClick();
        // The first confirm shows the signed-in number, and only the second confirm cancels the
        // account.
        assertTrue(shows(root(a), "当前账号为：13800000023"));
        text(root(a), "确认").performClick();
        assertTrue(shows(root(a), "再次确认注销账号？"));
        text(root(a), "确认").performClick();
        Wait.until("account cancelled", () -> !TokenManager.isLoggedIn() && finishing(a));
        assertTrue(finishing(common) && finishing(account));
        // After cancellation the app starts the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionLinksAndChecksForUpdates() throws Exception {
        AboutActivity a = open(AboutActivity.class, null);
        assertEquals("诗词之旅 V1.0.0", ((TextView) a.findViewById(R.id.tvVersion)).getText().toString());
        a.findViewById(R.id.rlYSZC).performClick();
        Intent web = nextStarted();
        assertEquals(X5WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("private.html"));
        Thread.sleep(600); // the screen ignores a second tap within 500 ms
        // Makes the server offer version 9.0.0, so tapping update must show the new-version offer.
        TestServer.get().setAppVersion("9.0.0", "", true);
        a.findViewById(R.id.rlUpdate).performClick();
        Wait.until("update offer", () -> shows(root(a), "发现新版本9.0.0"));
    }

    @Test
    public void webViewLoadsTheUrlAndClosesWithoutOne() {
        X5WebviewActivity a = open(X5WebviewActivity.class, new Intent().putExtra("url", "http://127.0.0.1/page/service.html"));
        assertEquals("http://127.0.0.1/page/service.html", ((X5WebView) a.findViewById(R.id.webView)).getUrl());
        // With no url extra the web screen finishes at once instead of loading nothing.
        X5WebviewActivity empty = open(X5WebviewActivity.class, new Intent());
        assertTrue(empty.isFinishing());
    }
}
