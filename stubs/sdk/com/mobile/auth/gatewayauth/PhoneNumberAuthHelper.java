// Stand-in for the Aliyun number-auth SDK (not served by any registry): carrier one-key login without a carrier.
// Setting: -Dpoems.device.phone=<number> is this device's number. Without it the environment check and getLoginToken
// fail with code 600008. With it the check gives 600024 and getLoginToken shows a plain full-screen dialog (the
// registered layout plus the masked number, a login button and the privacy line), reporting 600001; login with the box
// ticked gives 600000 with token "onekey-<phone>-<random hex>". UI events go to the click listener: 700000 back, 700001
// switch, 700002 login tapped {"isChecked"}, 700003 box changed {"isChecked"}, 700004 privacy link {"name","url"}.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the SDK's one-key login inside the process. Token results are JSON strings posted to the
 * main thread. The login page is a full-screen Dialog built from the AuthUIConfig and registered
 * layouts current when it is shown, where the SDK opens its own login activity.
 */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private TokenResultListener authListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private Dialog page;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /** The stand-in checks no key. */
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /** The stand-in takes no custom view registrations, so there is nothing to remove. */
    public void removeAuthRegisterViewConfig() {
    }

    /** type 2 = login. Answers on the main thread to the listener set now. */
    public void checkEnvAvailable(int type) {
        final TokenResultListener listener = authListener;
        final String phone = devicePhone();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (phone != null) listener.onTokenSuccess(json("600024", "终端支持认证", null));
                else listener.onTokenFailed(json("600008", "蜂窝网络未开启或本机号码未知", null));
            }
        });
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final String phone = devicePhone();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (phone != null) listener.onTokenSuccess("stand-in");
                else listener.onTokenFailed("stand-in", json("600008", "蜂窝网络未开启或本机号码未知", null));
            }
        });
    }

    /** Shows the login page after the caller returns; the timeout is not used. */
    public void getLoginToken(final Context context, int timeout) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String phone = devicePhone();
                if (phone == null) {
                    deliver(false, json("600008", "蜂窝网络未开启或本机号码未知", null));
                    return;
                }
                quitLoginPage();
                page = buildPage(context, phone);
                page.show();
                deliver(true, json("600001", "唤起授权页成功", null));
            }
        });
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    /** The stand-in shows no loading image after the login tap. */
    public void hideLoginLoading() {
    }

    /** A plain page: the registered layout, then the masked number, the login button and the privacy line. */
    private Dialog buildPage(final Context context, final String phone) {
        final AuthUIConfig c = uiConfig;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (AuthRegisterXmlConfig x : xmlConfigs) {
            View custom = inflater.inflate(x.layoutId, root, false);
            root.addView(custom);
            if (x.delegate != null) {
                x.delegate.setRootView(custom);
                x.delegate.onViewCreated(custom);
            }
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView number = new TextView(context);
        number.setText(phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone);
        column.addView(number);

        final CheckBox box = new CheckBox(context);
        box.setChecked(c.privacyState);
        box.setOnCheckedChangeListener((b, checked) -> click("700003", context, checkedJson(checked)));

        Button login = new Button(context);
        login.setText(c.logBtnText);
        login.setOnClickListener(v -> {
            click("700002", context, checkedJson(box.isChecked()));
            if (!box.isChecked()) return;
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) hex.append(String.format("%02x", b));
            deliver(true, json("600000", "获取token成功", "onekey-" + phone + "-" + hex));
        });
        column.addView(login);

        if (!c.switchAccHidden) {
            Button other = new Button(context);
            other.setText("切换到其他方式");
            other.setOnClickListener(v -> {
                click("700001", context, null);
                deliver(false, json("700001", "用户切换其他登录方式", null));
            });
            column.addView(other);
        }

        TextView privacy = new TextView(context);
        // The operator terms always carry this one fixed title, where the SDK names the carrier's
        // own terms.
        SpannableStringBuilder text = new SpannableStringBuilder(c.privacyBefore).append("《号码认证服务条款》");
        link(context, text, c.privacyOneName, c.privacyOneUrl, c.privacyTwoName == null ? "和" : "、");
        link(context, text, c.privacyTwoName, c.privacyTwoUrl, "和");
        privacy.setText(text);
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.addView(box);
        line.addView(privacy);
        column.addView(line);

        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> {
            page = null;
            click("700000", context, null);
            deliver(false, json("700000", "用户取消登录", null));
        });
        return dialog;
    }

    private void link(final Context context, SpannableStringBuilder text, final String name, final String url, String sep) {
        if (name == null) return;
        text.append(sep);
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JsonObject o = new JsonObject();
                o.addProperty("name", name);
                o.addProperty("url", url);
                click("700004", context, o.toString());
            }
        }, start, text.length(), 0);
    }

    private void click(String code, Context context, String json) {
        log(code + " " + json);
        if (uiClickListener != null) uiClickListener.onClick(code, context, json);
    }

    private void deliver(boolean success, String ret) {
        log(ret);
        TokenResultListener listener = authListener;
        if (listener == null) return;
        if (success) listener.onTokenSuccess(ret);
        else listener.onTokenFailed(ret);
    }

    private void log(String message) {
        if (reporter.loggerEnabled) Log.i("PhoneNumberAuthHelper", message);
    }

    /** This device's number from -Dpoems.device.phone, or null when it is not set to a number. */
    private static String devicePhone() {
        String phone = System.getProperty("poems.device.phone");
        return phone != null && phone.trim().matches("\\+?\\d{5,15}") ? phone.trim() : null;
    }

    private static String json(String code, String msg, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (token != null) o.addProperty("token", token);
        return o.toString();
    }

    private static String checkedJson(boolean checked) {
        JsonObject o = new JsonObject();
        o.addProperty("isChecked", checked);
        return o.toString();
    }
}
