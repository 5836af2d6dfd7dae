/*
 * Robolectric tests of the refusal and fallback paths behind login and the 我的 screens. These are
 * an expired session, requests with no session, one-key login without a number or without the
 * agreement, a malformed mobile or a wrong code, and a cancelled confirm. The signing test runs
 * requests through a real OkHttpClient in which SignInterceptor is followed by a capturing
 * interceptor. That interceptor records the request it receives and answers 200 itself, so no
 * network is used and the test sees exactly what the signer produced.
 */
package com.vellatra.poems.mine;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.vellatra.poems.R;
import com.vellatra.poems.Wait;
import com.vellatra.poems.activity.login.LoginActivity;
import com.vellatra.poems.activity.login.PhoneCodeLoginActivity;
import com.vellatra.poems.activity.mine.AccountCancellationActivity;
import com.vellatra.poems.activity.mine.LikeWorkActivity;
import com.vellatra.poems.interceptor.SignInterceptor;
import com.vellatra.poems.session.TokenManager;
import com.vellatra.poems.views.CommonInputLayoutEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/** The rules the login and mine jobs rest on: session expiry, fallbacks and refusals. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest extends MineTests {
    @Test
    public void failedRefreshEndsTheSessionAndOpensLoginByItsAction() {
        signIn("13800000031");
        // Unlike expireTokens in LoginJobsTest, this also makes the refresh fail, so the client
        // must give up and ask the user to log in again.
        server.expireSessions();
        LikeWorkActivity a = open(LikeWorkActivity.class, null);
        View root = a.getWindow().getDecorView();
        Wait.until("expiry prompt", () -> shows(root, "登录过期，请重新登录"));
        text(root, "确定").performClick();
        assertFalse(TokenManager.isLoggedIn());
        // Confirming the prompt logs out and clears the refresh token to an empty string.
        assertEquals("", TokenManager.getRefreshToken());
        Intent next = nextStarted();
        // Login is opened by the action "LoginActivity" rather than by a class. resolveActivity
        // checks that the manifest maps that action to LoginActivity.
        assertEquals("LoginActivity", next.getAction());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);
    }

    @Test
    public void signingKeepsTheQueryPathTheFilesAndTheJsonEscapes() throws Exception {
        // The query moves into a reqData parameter holding a JSON object while the path stays the
        // same: ?v=2 becomes reqData={"v":"2"}.
        Request get = signed(new Request.Builder().url("http://127.0.0.1/file/apk/a.apk?v=2").build());
        assertEquals("/file/apk/a.apk", get.url().encodedPath());
        assertEquals("{\"v\":\"2\"}", get.url().queryParameter("reqData"));

        Request upload = signed(new Request.Builder().url("http://127.0.0.1/up").post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "a.txt", RequestBody.create(MediaType.parse("text/plain"), "春眠不觉晓")).build()).build());
        // The file part of a multipart upload must reach the server with its content intact.
        assertTrue(body(upload).contains("春眠不觉晓"));

        Request json = signed(new Request.Builder().url("http://127.0.0.1/p")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"title\":\"\\\"静夜思\\\"\"}")).build());
        // Escaped quotes inside a JSON string value must survive signing, so the title still
        // parses back with its quotes.
        assertEquals("\"静夜思\"", new JSONObject(body(json)).getString("title"));
    }

    /** The request as SignInterceptor hands it on. */
    static Request signed(Request request) throws Exception {
        // One-element array because the lambda can only write to an effectively final local.
        Request[] out = new Request[1];
        // Interceptors run in the order they are added, so the capture sees the request after
        // SignInterceptor has rewritten it. Returning its own response ends the chain there.
        new OkHttpClient.Builder().addInterceptor(SignInterceptor.getInstance()).addInterceptor(chain -> {
            out[0] = chain.request();
            return new Response.Builder().request(out[0]).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, "")).build();
        }).build().newCall(request).execute().close();
        return out[0];
    }

    static String body(Request request) throws Exception {
        Buffer buffer = new Buffer();
        // Only called on requests that have a body. The GET above is checked through its URL
        // instead.
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void requestWithoutSessionAsksToLogIn() {
        LikeWorkActivity a = open(LikeWorkActivity.class, null);
        Wait.until("login prompt", () -> shows(a.getWindow().getDecorView(), "请您登录"));
    }

    @Test
    public void oneKeyLoginFallsBackToPhoneCodeAndNeedsTheAgreement() {
        // No device number is set yet, so the login screen gives up on one-key login and forwards
        // the mobile extra to the phone-code screen.
        LoginActivity first = open(LoginActivity.class, new Intent().putExtra("mobile", "13800000032"));
        Intent[] next = new Intent[1];
        Wait.until("fallback without a number", () -> (next[0] = nextStarted()) != null);
        assertEquals(PhoneCodeLoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13800000032", next[0].getStringExtra("mobile"));

        // The first screen is finished before the number is set, so only the second launch sees a
        // device number and shows the one-key page.
        first.finish();
        System.setProperty("poems.device.phone", "13800000032");
        open(LoginActivity.class, null);
        Wait.until("one-key login page", () -> shows(dialogView(), "一键登录"));
        text(dialogView(), "一键登录").performClick();
        // Without the agreement checked, the tap only toasts and no login happens. The phone-code
        // button still works.
        assertEquals("请阅读并同意相关协议", toast());
        assertFalse(TokenManager.isLoggedIn());
        dialogView().findViewById(R.id.ivLoginPhoneCode).performClick();
        assertEquals(PhoneCodeLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void phoneCodeLoginRefusesAMalformedMobileAndAWrongCode() throws Exception {
        PhoneCodeLoginActivity a = open(PhoneCodeLoginActivity.class, null);
        TextView getCode = a.findViewById(R.id.tvCodeGetCode);
        ((CommonInputLayoutEditText) a.findViewById(R.id.etCodeAccount)).getEt().setText("1380000003");
        assertFalse(getCode.isEnabled());
        getCode.performClick();
        assertEquals("手机号格式不正确", toast());
        assertNull(server.lastCode("1380000003"));

        ((CommonInputLayoutEditText) a.findViewById(R.id.etCodeAccount)).getEt().setText("13800000033");
        Thread.sleep(600); // the screen ignores a second tap within 500 ms
        getCode.performClick();
        Wait.until("code sent", () -> server.lastCode("13800000033") != null && !getCode.isEnabled());
        // Picks a code that is sure to differ from the one the server issued.
        String wrong = server.lastCode("13800000033").equals("111111") ? "222222" : "111111";
        ((CommonInputLayoutEditText) a.findViewById(R.id.etCodeCode)).getEt().setText(wrong);
        a.findViewById(R.id.ivAgreements).performClick();
        Thread.sleep(600);
        a.findViewById(R.id.tvCodeLogin).performClick();
        Wait.until("server message", () -> shows(a.getWindow().getDecorView(), "验证码错误"));
        assertFalse(TokenManager.isLoggedIn());
    }

    @Test
    public void cancellingAConfirmKeepsTheAccount() {
        signIn("13800000034");
        AccountCancellationActivity a = open(AccountCancellationActivity.class, null);
        View root = a.getWindow().getDecorView();
        a.findViewById(R.id.tvBtnSure).performClick();
        // Cancelling the first confirm closes it without a second step. The account stays signed
        // in, the screen stays open and nothing is started.
        text(root, "取消").performClick();
        assertFalse(shows(root, "当前账号为"));
        assertTrue(TokenManager.isLoggedIn());
        assertFalse(finishing(a));
        assertNull(nextStarted());
    }
}
