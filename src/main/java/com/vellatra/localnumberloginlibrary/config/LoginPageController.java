package com.vellatra.localnumberloginlibrary.config;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.vellatra.localnumberloginlibrary.login.OneKeyLoginManager.LoginCallback;

/**
 * Base of the one-key login page set-ups: holds the host activity and the auth helper; configure()
 * applies the page look and click handling before each token request.
 */
public abstract class LoginPageController {
    protected Activity activity;
    protected PhoneNumberAuthHelper authHelper;

    public LoginPageController(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.authHelper = authHelper;
    }

    public abstract void configure();

    /** The timeout is not used by the full-screen page. */
    public static LoginConfigurator create(int timeout, Activity activity, PhoneNumberAuthHelper authHelper, LoginCallback callback) {
        return new LoginConfigurator(activity, authHelper, callback);
    }
}
