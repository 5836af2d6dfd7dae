/*
 * Robolectric tests of the home shell, run against the StubServer: agreement dialog, update
 * prompt, download and install, eye protection, tab badges, the device-info screen and the offline
 * download cache. setUp gives the server agreement version "1" and app version "1.0.0" and saves
 * the same agreement version locally. Each test then changes the server values it needs before
 * launching an activity. Dialogs are found as overlay views in the activity's content frame
 * through dialog, text and showing. When an update check ends without a prompt, the messages it
 * posts on RxBus are collected in updateEnds so tests can wait for them.
 */
package com.vellatra.poems.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvalio.ui.extension.BaseDataTypeKt;
import com.google.android.material.tabs.TabLayout;
import com.vellatra.commonlibrary.baserx.RxBus;
import com.vellatra.poems.HomeActivity;
import com.vellatra.poems.MainActivity;
import com.vellatra.poems.MainApplication;
import com.vellatra.poems.R;
import com.vellatra.poems.TestServer;
import com.vellatra.poems.Wait;
import com.vellatra.poems.activity.CommonActivity;
import com.vellatra.poems.activity.app.InstallActivity;
import com.vellatra.poems.activity.app.X5WebviewActivity;
import com.vellatra.poems.model.app.HomeModel;
import com.vellatra.poems.network.api.NoProxyApiClient;
import com.vellatra.poems.utils.ColorHelper;
import com.vellatra.poems.utils.DownloadUtils;
import com.vellatra.poems.utils.SpUtils;
import com.vellatra.poems.views.DragNewsView;
import com.vellatra.poems.views.OverlayPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;
import stubs.server.StubServer;

/** The home jobs, and the rules of the update check, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private StubServer server;
    /** What the update check reports when it ends without a prompt. */
    private final List<String> updateEnds = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.get();
        // Subscribing before any activity starts means messages from the first update check are
        // caught. The CopyOnWriteArrayList lets Wait.until read the list while messages are being
        // added.
        RxBus.getInstance().<String>register("update_version_interrupt_or_completed").subscribe(updateEnds::add);
        server.setAgreementVersion("1");
        server.setAppVersion("1.0.0", "", false);
        // The saved agreement version matches the server's "1", so only tests that raise the
        // server's version see the agreement dialog.
        SpUtils.putString("privacy_agreement", "1");
    }

    /** The topmost overlay dialog (ConfirmDialog / DownloadDialog) shown in the activity, or null. */
    static View dialog(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Children are scanned from last to first because later children are drawn on top. The
        // first child tagged with an OverlayPopup is therefore the topmost overlay, and untagged
        // content views are passed over.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i).getTag() instanceof OverlayPopup) return content.getChildAt(i);
        }
        return null;
    }

    static TextView text(View dialog, int id) {
        // Gives null when the id is not in that dialog, and callers that read its text then throw.
        return dialog.findViewById(id);
    }

    static boolean showing(Activity a, String title) {
        View d = dialog(a);
        // Only the topmost overlay is compared, and its title must match exactly, so a matching
        // dialog underneath another one does not count.
        return d != null && text(d, R.id.tvTitle).getText().toString().equals(title);
    }

    @Test
    public void newerAgreementCountsDownThenAgreesAndChecksForUpdate() {
        // Server agreement "2" is newer than the saved "1", so the agreement dialog shows. The
        // 9.0.0 update prompt is expected only after agreeing.
        server.setAgreementVersion("2");
        server.setAppVersion("9.0.0", "", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until("agreement", () -> showing(home, "诗词之旅隐私政策"));
        View d = dialog(home);
        TextView sure = text(d, R.id.tvSure);
        // The agree button starts disabled and labelled with a running count, as in "同意(".
        assertFalse(sure.isEnabled());
        assertTrue(sure.getText().toString().startsWith("同意("));
        assertEquals("不同意", text(d, R.id.tvCancel).getText().toString());

        TextView content = text(d, R.id.tvContent);
        Spanned spanned = (Spanned) content.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The second of the two clickable spans is the privacy policy link. Clicking it starts
        // X5WebviewActivity with the server's /page/privacy.html.
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[1]), spanned.getSpanEnd(links[1])).toString());
        links[1].onClick(content);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(X5WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseHost() + "/page/privacy.html", web.getStringExtra("url"));

        // Once the count ends, the button is enabled and reads just "同意".
        Wait.until("同意 enabled", () -> sure.isEnabled() && sure.getText().toString().equals("同意"));
        sure.performClick();
        // Agreeing saves the server's version "2" locally and sets privacyAgreed.
        assertEquals("2", SpUtils.getString("privacy_agreement"));
        assertTrue(MainApplication.getInstance().privacyAgreed);
        Wait.until("update prompt", () -> showing(home, "发现新版本9.0.0"));
    }

    @Test
    public void updateDownloadsWithProgressAndInstallsThroughFileProvider() {
        server.setAppVersion("9.0.0", "", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until("update prompt", () -> showing(home, "发现新版本9.0.0"));
        assertEquals("暂不更新", text(dialog(home), R.id.tvCancel).getText().toString());
        // Accepting the update prompt replaces it with the download dialog, whose title is the app
        // name plus " V9.0.0".
        text(dialog(home), R.id.tvSure).performClick();

        View download = dialog(home);
        assertEquals(home.getString(R.string.app_name) + " V9.0.0", text(download, R.id.tvTitle).getText().toString());
        TextView install = text(download, R.id.tvSure);
        // The install button (tvSure) stays disabled until the download completes, after which the
        // content reads "已下载(…".
        Wait.until("download finished", install::isEnabled);
        assertTrue(text(download, R.id.tvContent).getText().toString().startsWith("已下载("));
        // The download lands under this fixed name in DownloadUtils.getDownloadDir();
        // failedDownloadOffersRetry uses the same path.
        File apk = new File(DownloadUtils.getDownloadDir(), "r_poems_1.0.0.apk");
        assertTrue(apk.length() > 0);

        install.performClick();
        Intent toInstaller = shadowOf(home).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), toInstaller.getComponent().getClassName());
        // Robolectric only records started intents, so InstallActivity is built by hand from the
        // captured intent to reach the system install request.
        InstallActivity installer = Robolectric.buildActivity(InstallActivity.class, toInstaller).setup().get();
        Intent system = shadowOf(installer.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, system.getAction());
        // The apk is exposed through the app's FileProvider authority as a content URI, and the
        // read-permission flag lets the installer open it.
        assertEquals("content://com.vellatra.poems.fileProvider/files/download/r_poems_1.0.0.apk", system.getData().toString());
        assertTrue((system.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void savedEyeProtectionAppliesAtStart() {
        // The flag is saved before the application's onCreate runs again, so it is picked up as on
        // a fresh start.
        SpUtils.putBoolean("eye_protection_mode", true);
        MainApplication.getInstance().onCreate(); // the next start reads the saved setting
        CommonActivity screen = Robolectric.buildActivity(CommonActivity.class).setup().get();
        ColorDrawable dim = (ColorDrawable) screen.getWindow().getDecorView().getForeground();
        // Eye protection shows as a ColorDrawable foreground on the decor view, coloured with
        // getColorForLevel(30).
        assertEquals(ColorHelper.INSTANCE.getColorForLevel(30), dim.getColor());
    }

    @Test
    public void unreadCountShowsOnTheNamedTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HomeTabUnreadCount(1, 5) puts the count 5 on tab index 1, as the badge check confirms.
        RxBus.getInstance().post("home_tab_unread_count", new HomeModel.HomeTabUnreadCount(1, 5));
        // The number is read from what the badge draws (see badge), and polled because the event
        // is handled asynchronously.
        Wait.until("badge", () -> badge(home, 1).equals("5"));
    }

    @Test
    public void badgeDraggedOffBurstsAndRedraws() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DragNewsView badge = ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).getCustomView().findViewById(R.id.tvNews);
        badge.setNumberContent(5);
        badge.setCanDrag(true);
        // The touch goes down at the badge's centre, moves 1000 px right and lifts there, far
        // enough for the badge to count as dragged off.
        float x = badge.getWidth() / 2f, y = badge.getHeight() / 2f;
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 1000, y, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 1000, y, 0));
        // The invalidated flag is cleared after the gesture, so only a redraw during the next 100
        // ms of looper time makes the assertion pass.
        shadowOf(badge).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(badge).wasInvalidated());
    }

    @Test
    public void tabIconTintLeavesOtherUsesOfTheIconAlone() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A null colour filter on a freshly loaded icon shows the tab tint was not applied to the
        // drawable the resources share.
        assertNull(RuntimeEnvironment.getApplication().getResources().getDrawable(R.mipmap.ic_tab_quotes).getColorFilter());
    }

    @Test
    public void countInTenThousandsTakesAFraction() {
        // 123456.7 in ten-thousands is 12.34567, which is shown as "12".
        assertEquals("12", BaseDataTypeKt.toUnitThousand("123456.7"));
    }

    static String badge(HomeActivity home, int tab) {
        View badge = ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).getCustomView().findViewById(R.id.tvNews);
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        badge.draw(canvas);
        int n = shadowOf(canvas).getTextHistoryCount();
        // The shadow canvas records each drawText call. The last drawn text is the badge's number,
        // and "" is returned when nothing was drawn.
        return n == 0 ? "" : shadowOf(canvas).getDrawnTextEvent(n - 1).text;
    }

    @Test
    public void deviceInfoListsBuildFieldsAndTestOpensHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String info = ((TextView) main.findViewById(R.id.tv_info)).getText().toString();
        assertTrue(info.startsWith("设备信息:\n"));
        assertTrue(info.contains("品牌名称:" + Build.BRAND + "\n"));
        // Build.TAGS is the last field, with no newline after it.
        assertTrue(info.endsWith(Build.TAGS));
        main.findViewById(R.id.tv_test).performClick();
        // Tapping tv_test starts HomeActivity and finishes MainActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void agreedVersionAndCurrentAppShowNoDialog() {
        // A server version equal to the installed 1.0.0 ends the check with "已经是最新版本了" and shows
        // no overlay.
        server.setAppVersion("1.0.0", "", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until("update check", () -> updateEnds.contains("已经是最新版本了"));
        assertNull(dialog(home));

        server.setAppVersion("", "", true);
        // The list is cleared so that only the message from the second check can satisfy the wait.
        updateEnds.clear();
        home.checkAppUpdate();
        Wait.until("blank version counts as current", () -> updateEnds.contains("已经是最新版本了"));
    }

    @Test
    public void offlineDownloadIsServedFromTheCache() throws Exception {
        String url = server.baseHost() + "/file/ad.png";
        // The body is read in full because OkHttp commits a cache entry only as the body is
        // consumed.
        NoProxyApiClient.getApi(3).downloadFile(url).execute().body().bytes();
        // A null active network makes the device look offline to the app's client.
        shadowOf((ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        retrofit2.Response<ResponseBody> offline = NoProxyApiClient.getApi(3).downloadFile(url).execute();
        assertTrue(offline.isSuccessful());
        // A null networkResponse means OkHttp answered from its cache without going to the
        // network.
        assertNull(offline.raw().networkResponse());
    }

    @Test
    public void forcedUpdateOffersOnlyExit() {
        // With the second value set to the offered version, the prompt's cancel button reads
        // "退出APP" instead of "暂不更新".
        server.setAppVersion("9.0.0", "9.0.0", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until("update prompt", () -> showing(home, "发现新版本9.0.0"));
        assertEquals("退出APP", text(dialog(home), R.id.tvCancel).getText().toString());
    }

    @Test
    public void notNowIsRememberedForThatVersionOnly() {
        server.setAppVersion("9.0.0", "", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until("update prompt", () -> showing(home, "发现新版本9.0.0"));
        // Choosing "暂不更新" closes the prompt. A recheck of 9.0.0 then ends with "之前选中过暂不升级", while
        // a newer 9.1.0 prompts again.
        text(dialog(home), R.id.tvCancel).performClick();
        assertNull(dialog(home));

        home.checkAppUpdate();
        Wait.until("update check", () -> updateEnds.contains("之前选中过暂不升级"));
        assertNull(dialog(home));

        server.setAppVersion("9.1.0", "", true);
        home.checkAppUpdate();
        Wait.until("newer prompt", () -> showing(home, "发现新版本9.1.0"));
    }

    @Test
    public void failedDownloadOffersRetry() {
        server.setAppVersion("9.0.0", "", true);
        File apk = new File(DownloadUtils.getDownloadDir(), "r_poems_1.0.0.apk");
        // Making a directory under the apk's path turns that path into a directory, so the apk
        // cannot be written there.
        assertTrue(new File(apk, "blocker").mkdirs()); // the file cannot be created
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until("update prompt", () -> showing(home, "发现新版本9.0.0"));
        text(dialog(home), R.id.tvSure).performClick();
        Wait.until("failure", () -> showing(home, "下载失败"));
        assertEquals("立即更新", text(dialog(home), R.id.tvSure).getText().toString());

        // The inner directory is deleted first because File.delete does not remove a non-empty
        // directory.
        new File(apk, "blocker").delete();
        apk.delete();
        text(dialog(home), R.id.tvSure).performClick();
        // The retry succeeds when the button is enabled and the apk now exists as a regular file.
        Wait.until("retry downloaded", () -> text(dialog(home), R.id.tvSure).isEnabled() && apk.isFile());
    }
}
