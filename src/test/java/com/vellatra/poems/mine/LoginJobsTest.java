/*
 * Robolectric tests of the login flows of the 我的 tab, built on the helpers of MineTests (open,
 * dialogView, text, shows, nextStarted, signIn and its server). The device's number for one-key
 * login is set through the poems.device.phone system property, and the test server issues SMS
 * codes that the tests read back with lastCode. Events the app posts on the RxManager bus are
 * collected into lists, and the subscriptions are cleared after each test.
 */
package com.vellatra.poems.mine;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vellatra.commonlibrary.baserx.RxManager;
import com.vellatra.poems.HomeActivity;
import com.vellatra.poems.R;
import com.vellatra.poems.Wait;
import com.vellatra.poems.activity.login.LoginActivity;
import com.vellatra.poems.activity.login.NotReceiveCodeActivity;
import com.vellatra.poems.activity.login.PhoneCodeLoginActivity;
import com.vellatra.poems.activity.mine.LikeWorkActivity;
import com.vellatra.poems.network.api.PoemsApiClient;
import com.vellatra.poems.session.TokenManager;
import com.vellatra.poems.utils.SpUtils;
import com.vellatra.poems.views.CommonInputLayoutEditText;

import fastlogin.FastLoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs of the 我的 tab and login: one-key login, phone and SMS code login, 收不到验证码, the session and its token refresh. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends MineTests {
    /**
     * Subscriptions made through this manager are cleared in clearBus, so a listener from one test
     * never records events of the next.
     */
    private final RxManager bus = new RxManager();

    @After
    public void clearBus() {
        bus.clear();
    }

    @Test
    public void mineTabOpensOneKeyLoginWhenLoggedOut() {
        SpUtils.putString("privacy_agreement", "1");
        // The number given here is what the one-key page signs in with, as the next test checks
        // through the stored phone.
        System.setProperty("poems.device.phone", "13800000011");
        HomeActivity home = open(HomeActivity.class, null);
        home.switchFragment(2);
        Wait.until("我的 tab", () -> home.findViewById(R.id.rlNoLogin) != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlNoLogin).getVisibility());
        home.findViewById(R.id.rlCollection).performClick();
        Wait.until("one-key login page", () -> shows(dialogView(), "一键登录"));

        // Keeps the tab's login page, so the wait below can tell the login screen's own page from
        // it.
        Dialog tabPage = dialog();
        open(LoginActivity.class, new Intent().putExtra("mobile", "13800000011"));
        Wait.until("login screen's page", () -> dialog() != null && dialog() != tabPage);
        while (nextStarted() != null) ;
        dialogView().findViewById(R.id.ivLoginPhoneCode).performClick();
        // The phone-code screen receives the mobile number the login screen was opened with.
        assertEquals("13800000011", nextStarted().getStringExtra("mobile"));
    }

    @Test
    public void oneKeyLoginSignsInWithThisDevicesNumberAndTheMineTabFollows() {
        SpUtils.putString("privacy_agreement", "1");
        System.setProperty("poems.device.phone", "13800000012");
        List<String> events = new ArrayList<>();
        bus.<String>on("login_in_change_mobile", events::add);
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("mobile", "").putExtra("go_home", false));
        Wait.until("one-key login page", () -> text(dialogView(), "一键登录") != null);
        View page = dialogView();
        // The agreement box must be checked first, because without it one-key login is refused
        // with a toast (see MineRulesTest).
        findCheckBox(page).setChecked(true);
        text(page, "一键登录").performClick();
        Wait.until("signed in", TokenManager::isLoggedIn);
        assertFalse(TokenManager.getRefreshToken().isEmpty());
        assertEquals("13800000012", SpUtils.getString("phone"));
        Wait.until("bus event", () -> !events.isEmpty());
        // A successful login finishes the login screen, and the 我的 tab then shows the number that
        // signed in.
        assertTrue(login.isFinishing());
        HomeActivity home = open(HomeActivity.class, null);
        home.switchFragment(2);
        waitAdvancing("logged-in number", () -> shows(home.findViewById(R.id.rlHasLogin), "13800000012"));

        // Logging out must switch an open 我的 tab back to its logged-out panel.
        TokenManager.logout();
        waitAdvancing("logged-out panel", () -> home.findViewById(R.id.rlNoLogin).getVisibility() == View.VISIBLE);
    }

    @Test
    public void phoneCodeLoginSendsTheCodeAndSignsIn() throws Exception {
        // The scene code is requested first and must be stored under the manager's label key
        // before the phone-code screen opens.
        FastLoginManager.Companion.getInstance().requestSceneCode();
        Wait.until("scene code", () -> "SCENE_ONEKEY".equals(SpUtils.getString(FastLoginManager.Companion.getLabel())));
        PhoneCodeLoginActivity a = open(PhoneCodeLoginActivity.class, null);
        ((CommonInputLayoutEditText) a.findViewById(R.id.etCodeAccount)).getEt().setText("13800000013");
        TextView getCode = a.findViewById(R.id.tvCodeGetCode);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        // While the countdown runs, the button shows seconds such as "59s" and stays disabled,
        // which blocks a second send.
        Wait.until("countdown", () -> getCode.getText().toString().matches("\\d+s"));
        assertFalse(getCode.isEnabled());
        ((CommonInputLayoutEditText) a.findViewById(R.id.etCodeCode)).getEt().setText(server.lastCode("13800000013"));
        a.findViewById(R.id.ivAgreements).performClick();
        Thread.sleep(600); // the screen ignores a second tap within 500 ms
        a.findViewById(R.id.tvCodeLogin).performClick();
        Wait.until("signed in", TokenManager::isLoggedIn);
        assertEquals("13800000013", TokenManager.getUserName());
        assertEquals("13800000013", SpUtils.getString("phone"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void notReceivedCodeOpensTheHelpScreen() {
        PhoneCodeLoginActivity a = open(PhoneCodeLoginActivity.class, null);
        a.findViewById(R.id.tvCodeNotReceivedCode).performClick();
        Intent next = nextStarted();
        assertEquals(NotReceiveCodeActivity.class.getName(), next.getComponent().getClassName());
        NotReceiveCodeActivity help = open(NotReceiveCodeActivity.class, next);
        assertTrue(shows(help.getWindow().getDecorView(), "收不到验证码"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() {
        signIn("13800000014");
        // Liking a work first gives the liked list something to show once the retried request
        // succeeds.
        PoemsApiClient.getProxiedApi(2).requestWorkCollectOrUndo(101, true).blockingFirst();
        String before = TokenManager.getToken();
        // Expiring the tokens makes the next request fail authentication. The list can only fill
        // after the client refreshes the token and retries the request, and the new token then
        // differs from the old one.
        server.expireTokens();
        LikeWorkActivity liked = open(LikeWorkActivity.class, null);
        androidx.recyclerview.widget.RecyclerView rv = liked.findViewById(R.id.rvWorks);
        Wait.until("liked works after refresh", () -> rv.getAdapter().getItemCount() > 0 && shows(rv, "["));
        assertNotEquals(before, TokenManager.getToken());
        assertTrue(TokenManager.isLoggedIn());
    }

    /**
     * Depth-first search that returns the first CheckBox in pre-order under root, or null when
     * there is none.
     */
    static CheckBox findCheckBox(View root) {
        if (root instanceof CheckBox) return (CheckBox) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                CheckBox c = findCheckBox(g.getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }
}
