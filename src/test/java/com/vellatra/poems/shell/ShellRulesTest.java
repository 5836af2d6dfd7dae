package com.vellatra.poems.shell;

import static com.vellatra.poems.shell.HomeJobsTest.dialog;
import static com.vellatra.poems.shell.HomeJobsTest.showing;
import static com.vellatra.poems.shell.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellatra.poems.HomeActivity;
import com.vellatra.poems.R;
import com.vellatra.poems.TestServer;
import com.vellatra.poems.Wait;
import com.vellatra.poems.utils.DownloadUtils;
import com.vellatra.poems.utils.SpUtils;

import com.vellatra.commonlibrary.baserx.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {
    private StubServer server;
    /** What the update check reports when it ends without a prompt. */
    private final List<String> updateEnds = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.get();
        RxBus.getInstance().<String>register("update_version_interrupt_or_completed").subscribe(updateEnds::add);
        server.setAgreementVersion("1");
        SpUtils.putString("privacy_agreement", "1");
    }

    @Test
    public void agreedVersionAndCurrentAppShowNoDialog() {
        server.setAppVersion("1.0.0", "", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until("update check", () -> updateEnds.contains("已经是最新版本了"));
        assertNull(dialog(home));
    }

    @Test
    public void forcedUpdateOffersOnlyExit() {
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
        assertTrue(new File(apk, "blocker").mkdirs()); // the file cannot be created
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until("update prompt", () -> showing(home, "发现新版本9.0.0"));
        text(dialog(home), R.id.tvSure).performClick();
        Wait.until("failure", () -> showing(home, "下载失败"));
        assertEquals("立即更新", text(dialog(home), R.id.tvSure).getText().toString());

        new File(apk, "blocker").delete();
        apk.delete();
        text(dialog(home), R.id.tvSure).performClick();
        Wait.until("retry downloaded", () -> text(dialog(home), R.id.tvSure).isEnabled() && apk.isFile());
    }
}
