// Stand-in for the Aliyun number-auth SDK (not served by any registry): the login page's settings. The stand-in's
// plain page uses the login button's text, the switch's visibility, the checkbox's state and the privacy texts and
// links; the look setters are accepted and ignored.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    String logBtnText = "本机号码一键登录";
    boolean switchAccHidden, privacyState;
    String privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl;
    String privacyBefore = "登录即同意";

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setStatusBarColor(int color) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setLoadingImgPath(String name) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberSizeDp(int size) { return this; }
        public Builder setNumFieldOffsetY(int dp) { return this; }
        public Builder setNumberLayoutGravity(int gravity) { return this; }
        public Builder setLogBtnText(String text) { c.logBtnText = text; return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnTextSizeDp(int size) { return this; }
        public Builder setLogBtnHeight(int dp) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int dp) { return this; }
        public Builder setLogBtnBackgroundPath(String name) { return this; }
        public Builder setLogBtnOffsetY(int dp) { return this; }
        public Builder setLogBtnLayoutGravity(int gravity) { return this; }
        public Builder setLogBtnToastHidden(boolean hidden) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { c.switchAccHidden = hidden; return this; }
        public Builder setAppPrivacyOne(String name, String url) { c.privacyOneName = name; c.privacyOneUrl = url; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { c.privacyTwoName = name; c.privacyTwoUrl = url; return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setPrivacyOffsetY(int dp) { return this; }
        public Builder setPrivacyOffsetX(int dp) { return this; }
        public Builder setPrivacyState(boolean checked) { c.privacyState = checked; return this; }
        public Builder setProtocolGravity(int gravity) { return this; }
        public Builder setProtocolLayoutGravity(int gravity) { return this; }
        public Builder setPrivacyTextSizeDp(int size) { return this; }
        public Builder setPrivacyMargin(int dp) { return this; }
        public Builder setPrivacyBefore(String text) { c.privacyBefore = text; return this; }
        public Builder setPrivacyEnd(String text) { return this; }
        public Builder setCheckboxHidden(boolean hidden) { return this; }
        public Builder setUncheckedImgPath(String name) { return this; }
        public Builder setCheckedImgPath(String name) { return this; }
        public Builder setVendorPrivacyPrefix(String text) { return this; }
        public Builder setVendorPrivacySuffix(String text) { return this; }

        public AuthUIConfig create() {
            return c;
        }
    }
}
