// Stand-in for the Aliyun number-auth SDK (not served by any registry): look of the login page. The stand-in's page
// uses the texts, colours, sizes, offsets, gravities, drawable names and privacy state; the other setters are accepted
// and ignored.
package com.mobile.auth.gatewayauth;

import android.graphics.Color;
import android.view.Gravity;

public class AuthUIConfig {
    int numberColor = Color.BLACK, numberSizeDp = 22, numFieldOffsetY = 180, numberLayoutGravity = Gravity.CENTER_HORIZONTAL;
    String logBtnText = "本机号码一键登录", logBtnBackgroundPath;
    int logBtnTextColor = Color.WHITE, logBtnTextSizeDp = 18, logBtnHeight = 50, logBtnMarginLeftAndRight = 30;
    int logBtnOffsetY = 240, logBtnLayoutGravity = Gravity.CENTER_HORIZONTAL;
    boolean logBtnToastHidden, switchAccHidden, checkboxHidden, privacyState;
    String privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl;
    String privacyBefore = "登录即同意", privacyEnd = "", vendorPrefix = "《", vendorSuffix = "》";
    String checkedImgPath, uncheckedImgPath;
    int privacyBaseColor = Color.GRAY, privacyLinkColor = Color.BLUE, privacyOffsetY = 300, privacyOffsetX;
    int privacyTextSizeDp = 12, privacyMargin = 30, protocolGravity = Gravity.LEFT, protocolLayoutGravity = Gravity.CENTER_HORIZONTAL;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setStatusBarColor(int color) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setLoadingImgPath(String name) { return this; }
        public Builder setNumberColor(int color) { c.numberColor = color; return this; }
        public Builder setNumberSizeDp(int size) { c.numberSizeDp = size; return this; }
        public Builder setNumFieldOffsetY(int dp) { c.numFieldOffsetY = dp; return this; }
        public Builder setNumberLayoutGravity(int gravity) { c.numberLayoutGravity = gravity; return this; }
        public Builder setLogBtnText(String text) { c.logBtnText = text; return this; }
        public Builder setLogBtnTextColor(int color) { c.logBtnTextColor = color; return this; }
        public Builder setLogBtnTextSizeDp(int size) { c.logBtnTextSizeDp = size; return this; }
        public Builder setLogBtnHeight(int dp) { c.logBtnHeight = dp; return this; }
        public Builder setLogBtnMarginLeftAndRight(int dp) { c.logBtnMarginLeftAndRight = dp; return this; }
        public Builder setLogBtnBackgroundPath(String name) { c.logBtnBackgroundPath = name; return this; }
        public Builder setLogBtnOffsetY(int dp) { c.logBtnOffsetY = dp; return this; }
        public Builder setLogBtnLayoutGravity(int gravity) { c.logBtnLayoutGravity = gravity; return this; }
        public Builder setLogBtnToastHidden(boolean hidden) { c.logBtnToastHidden = hidden; return this; }
        public Builder setSwitchAccHidden(boolean hidden) { c.switchAccHidden = hidden; return this; }
        public Builder setAppPrivacyOne(String name, String url) { c.privacyOneName = name; c.privacyOneUrl = url; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { c.privacyTwoName = name; c.privacyTwoUrl = url; return this; }
        public Builder setAppPrivacyColor(int base, int link) { c.privacyBaseColor = base; c.privacyLinkColor = link; return this; }
        public Builder setPrivacyOffsetY(int dp) { c.privacyOffsetY = dp; return this; }
        public Builder setPrivacyOffsetX(int dp) { c.privacyOffsetX = dp; return this; }
        public Builder setPrivacyState(boolean checked) { c.privacyState = checked; return this; }
        public Builder setProtocolGravity(int gravity) { c.protocolGravity = gravity; return this; }
        public Builder setProtocolLayoutGravity(int gravity) { c.protocolLayoutGravity = gravity; return this; }
        public Builder setPrivacyTextSizeDp(int size) { c.privacyTextSizeDp = size; return this; }
        public Builder setPrivacyMargin(int dp) { c.privacyMargin = dp; return this; }
        public Builder setPrivacyBefore(String text) { c.privacyBefore = text; return this; }
        public Builder setPrivacyEnd(String text) { c.privacyEnd = text; return this; }
        public Builder setCheckboxHidden(boolean hidden) { c.checkboxHidden = hidden; return this; }
        public Builder setUncheckedImgPath(String name) { c.uncheckedImgPath = name; return this; }
        public Builder setCheckedImgPath(String name) { c.checkedImgPath = name; return this; }
        public Builder setVendorPrivacyPrefix(String text) { c.vendorPrefix = text; return this; }
        public Builder setVendorPrivacySuffix(String text) { c.vendorSuffix = text; return this; }

        public AuthUIConfig create() {
            return c;
        }
    }
}
