/*
 * Static session store for the login token, the refresh token and the user info. Each is persisted
 * through SpUtils under "token", "refresh_token" and "user_info", while cachedToken, userInfo and
 * loggedIn live only in memory. loadCachedToken and loadUserInfo copy the persisted values into
 * memory. logout clears both layers and posts a "login_out" event on RxBus.
 */
package com.vellatra.poems.session;

import android.text.TextUtils;

import com.vellatra.commonlibrary.baserx.RxBus;
import com.vellatra.commonlibrary.utils.GsonUtils;
import com.vellatra.commonlibrary.utils.LogUtils;
import com.vellatra.poems.model.login.LoginModel;
import com.vellatra.poems.utils.SpUtils;

public class TokenManager {
    private static String cachedToken = "";
    private static boolean loggedIn = false;
    private static LoginModel.UserInfo userInfo;

    /**
     * Removes only the stored keys; cachedToken keeps its value, which is why logout resets it
     * separately.
     */
    public static void clearToken() {
        SpUtils.remove("token");
        SpUtils.remove("refresh_token");
    }

    public static void clearUserInfo() {
        userInfo = null;
        SpUtils.remove("user_info");
    }

    public static void logout() {
        loggedIn = false;
        cachedToken = "";
        clearToken();
        clearUserInfo();
        RxBus.getInstance().post("login_out", "退出登录,刷新界面");
    }

    public static String getRefreshToken() {
        return SpUtils.getStringWithDefault("refresh_token", "");
    }

    public static String getCachedToken() {
        return cachedToken;
    }

    /**
     * Reads storage on each call, unlike getCachedToken, which returns the in-memory copy.
     */
    public static String getToken() {
        return SpUtils.getStringWithDefault("token", "");
    }

    public static LoginModel.UserInfo getUserInfo() {
        // Parses the stored JSON on every call and returns null when nothing is stored; it leaves
        // the userInfo field unchanged.
        String string = SpUtils.getString("user_info");
        return !TextUtils.isEmpty(string) ? GsonUtils.fromJson(string, LoginModel.UserInfo.class) : null;
    }

    /**
     * Uses the in-memory userInfo, so it returns "" until loadUserInfo, setUserInfo or
     * saveUserInfo has set that field.
     */
    public static String getUserName(){
        if (userInfo != null){
            return userInfo.getUserName();
        }
        return "";
    }

    public synchronized static void loadCachedToken() {
        setCachedToken(getToken());
    }

    public synchronized static void loadUserInfo() {
        setUserInfo(getUserInfo());
    }

    public synchronized static boolean isLoggedIn() {
        return loggedIn;
    }

    public synchronized static void setLoggedIn(boolean loggedIn) {
        TokenManager.loggedIn = loggedIn;
    }

    /**
     * Null or empty input is stored as "", which getRefreshToken then returns and refreshOrDelay
     * treats as having no refresh token.
     */
    public synchronized static void setRefreshToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            SpUtils.putString("refresh_token", token);
        } else {
            SpUtils.putString("refresh_token", "");
        }
    }

    public synchronized static void setCachedToken(String token) {
        cachedToken = TextUtils.isEmpty(token) ? "" : token;
    }

    public synchronized static void setToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            LogUtils.info("Token", "最新token为:" + token);
            cachedToken = token;
            SpUtils.putString("token", token);
        } else {
            cachedToken = "";
            SpUtils.putString("token", "");
        }
    }

    public synchronized static void setUserInfo(LoginModel.UserInfo userInfo) {
        TokenManager.userInfo = userInfo;
    }

    public synchronized static void saveUserInfo(LoginModel.UserInfo userInfo) {
        TokenManager.userInfo = userInfo;
        SpUtils.putString("user_info", GsonUtils.toJson(userInfo));
    }
}
