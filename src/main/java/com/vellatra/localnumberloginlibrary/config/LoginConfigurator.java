/*
 * Sets up the phone-number one-key login authorization page on a PhoneNumberAuthHelper.
 * configure() first registers a UI click listener that reacts to event codes reported by the page.
 * It then clears earlier layout registrations and adds a custom layout whose buttons forward taps
 * to the LoginCallback. Last, it applies the page's appearance and privacy-agreement settings. The
 * activity and authHelper it uses come from LoginPageController.
 */
package com.vellatra.localnumberloginlibrary.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.vellatra.localnumberloginlibrary.R;
import com.vellatra.localnumberloginlibrary.login.OneKeyLoginManager.LoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in the configure() step of LoginPageController, using the activity and authHelper fields
 * that the superclass supplies.
 */
public class LoginConfigurator extends LoginPageController {

    /**
     * Receives page events and may be null; every use below checks for null before calling it.
     */
    private LoginCallback listener;

    public LoginConfigurator(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper, LoginCallback listener) {
        super(activity, phoneNumberAuthHelper);
        this.listener = listener;
    }

    @Override
    public void configure() {
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                JSONObject jsonObj;
                try {
                    if(!TextUtils.isEmpty(jsonString)) {
                        jsonObj = new JSONObject(jsonString);
                    }else{
                        jsonObj = null;
                    }
                } catch (JSONException e) {
                    jsonObj = new JSONObject();
                }
                String resultStr;
                // UI event codes reported by the auth page
                switch (code) {
                    // Logs its own message, closes the page and finishes the hosting activity,
                    // then returns so the shared log is skipped.
                    case "700000":
                        resultStr = "点击了授权页默认返回按钮";
                        Log.e("一键登录", resultStr);
                        authHelper.quitLoginPage();
                        activity.finish();
                        return;
                    case "700001":
                        resultStr = "点击了授权页默认切换其他登录方式";
                        break;
                    case "700002":
                        // optBoolean returns false when "isChecked" is missing, so onOtherLogin
                        // fires whenever the payload does not report the box as checked; nothing
                        // is logged for this code.
                        if (!jsonObj.optBoolean("isChecked")) {
                            if(listener != null) {
                                listener.onOtherLogin();
                            }
                        }
                        return;
                    case "700003":
                        resultStr = "checkbox状态变为" + jsonObj.optBoolean("isChecked");
                        break;
                    case "700004":
                        resultStr = "点击协议，name: " + jsonObj.optString("name") + ", url: " + jsonObj.optString("url");
                        break;
                    // Any other code returns without logging.
                    default:
                        return;
                }
                // Reached only for codes 700001, 700003 and 700004.
                Log.e("一键登录", resultStr);
            }
        });

        // 移除全部配置
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();

        // The delegate's onViewCreated runs on the inflated custom layout, and findViewById looks
        // up ids within that view.
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(R.layout.sczl_custom_full_port
                , new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
                // The custom back button only quits the page; unlike code 700000, it leaves the
                // activity running.
                findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        authHelper.quitLoginPage();
                    }
                });
                // A tap on this icon is reported through onLoginPageShown.
                findViewById(R.id.ivLoginPhoneCode).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onLoginPageShown();
                        }
                    }
                });
                // The three social icons are INVISIBLE, so they keep their space in the layout and
                // stay out of sight, yet their click listeners are still attached.
                int ivLoginWeiXinId = R.id.ivLoginWeiXin;
                findViewById(ivLoginWeiXinId).setVisibility(View.INVISIBLE);
                findViewById(ivLoginWeiXinId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            // The WeChat-id icon maps to onLoginPageClosed, the XinLang-id icon to
                            // onAuthError and the QQ-id icon to onLoginCancel.
                            listener.onLoginPageClosed();
                        }
                    }
                });
                int ivLoginXinLangId = R.id.ivLoginXinLang;
                findViewById(ivLoginXinLangId).setVisibility(View.INVISIBLE);
                findViewById(ivLoginXinLangId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onAuthError();
                        }
                    }
                });
                int ivLoginQQId = R.id.ivLoginQQ;
                findViewById(ivLoginQQId).setVisibility(View.INVISIBLE);
                findViewById(ivLoginQQId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onLoginCancel();
                        }
                    }
                });
            }
        }).build());

        // Hides the navigation bar, logo and slogan, and places the number at a Y offset of 180,
        // the login button at 220 and the privacy line at 290, centred or left-aligned as set.
        // setPrivacyState(false) makes the agreement checkbox start unchecked, so the isChecked
        // values read by the listener begin as false. The login button's toast and the
        // switch-account entry are both hidden.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()

                .setStatusBarColor(Color.WHITE)
                .setLightColor(true)
                //隐藏导航栏
                .setNavHidden(true)

                //隐藏logo
                .setLogoHidden(true)
                //隐藏品牌名称
                .setSloganHidden(true)
                //号码栏字体颜色
                .setNumberColor(Color.BLACK)
                .setNumberSizeDp(22)
                .setNumFieldOffsetY(180)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                //登录栏按钮的显示文字、字体颜色和大小、背景图片、宽高、边距，
                .setLogBtnText("一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSizeDp(18)
                .setLogBtnHeight(50)
                .setLogBtnMarginLeftAndRight(30)
                .setLogBtnBackgroundPath("shape_bg_blue_radius30")
                .setLogBtnOffsetY(220)
                .setLoadingImgPath("icon_loading")
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)

                .setAppPrivacyOne("《服务协议》", "http://app.example/static/app/service.html")
                .setAppPrivacyTwo("《隐私政策》", "http://app.example/static/app/private.html")
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#4C7EE9"))
                .setPrivacyOffsetY(290)
                .setPrivacyState(false)
                .setProtocolGravity(Gravity.LEFT)
                .setPrivacyTextSizeDp(12)
                .setPrivacyMargin(30)
                .setPrivacyBefore("已阅读并同意")
                .setPrivacyEnd("")
                .setCheckboxHidden(false)
                .setUncheckedImgPath("icon_agreements_unselected")
                .setCheckedImgPath("icon_agreements_selected")

                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolLayoutGravity(Gravity.LEFT)
                .setPrivacyOffsetX(0)

                .setLogBtnToastHidden(true)
                .setSwitchAccHidden(true)
                .create());
    }

}
