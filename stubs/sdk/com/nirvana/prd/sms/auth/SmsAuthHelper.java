// Stand-in for the Aliyun SMS auth SDK (not served by any registry): sends the code through the API server stand-in.
// sendVerifyCode asks the TokenUpdater for tokens on a background thread, then POSTs phone and scene to
// <poems.api.host>/stub/sms/send (host from -Dpoems.api.host, default http://app-server.example), which answers a Ret
// JSON. The Ret goes to the callback on the main thread, unless destroy() came first.
package com.nirvana.prd.sms.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stands in for the SDK's SMS sending with one plain HTTP call per request on a new thread. The
 * context given to the constructor is unused, and countryCode never reaches the server; only phone
 * and scene are posted.
 */
public class SmsAuthHelper {
    private final String sceneCode;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile TokenUpdater tokenUpdater;
    private volatile boolean destroyed;

    public SmsAuthHelper(Context context, String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public void setTokenUpdater(TokenUpdater updater) {
        tokenUpdater = updater;
    }

    public void sendVerifyCode(final int countryCode, final String phone, final SmsCallback callback, final int timeoutMs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Ret ret = send(phone, timeoutMs);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) callback.onResult(ret);
                    }
                });
            }
        }, "SmsAuthHelper").start();
    }

    public void destroy() {
        destroyed = true;
        tokenUpdater = null;
    }

    private Ret send(String phone, int timeoutMs) {
        TokenUpdater updater = tokenUpdater;
        Tokens tokens = updater == null ? null : updater.updateToken();
        if (tokens == null) return new Ret("600002", "获取token失败");
        HttpURLConnection conn = null;
        try {
            String host = System.getProperty("poems.api.host", "http://app-server.example");
            conn = (HttpURLConnection) new URL(host + "/stub/sms/send").openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String form = "phone=" + URLEncoder.encode(phone == null ? "" : phone, "UTF-8")
                    + "&scene=" + URLEncoder.encode(sceneCode == null ? "" : sceneCode, "UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            if (status / 100 != 2) return new Ret("600003", "HTTP " + status);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            Ret ret = new Gson().fromJson(body.toString("UTF-8"), Ret.class);
            if (ret == null || ret.code == null) return new Ret("600003", "无效的应答");
            if ("600000".equals(ret.code) && ret.smsVerifyToken == null) ret.smsVerifyToken = "";
            return ret;
        } catch (Exception e) {
            return new Ret("600003", String.valueOf(e.getMessage() != null ? e.getMessage() : e));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
