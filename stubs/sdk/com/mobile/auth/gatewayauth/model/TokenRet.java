// Stand-in for the Aliyun number-auth SDK (not served by any registry): a result JSON {"code","msg","token"}, msg unread.
package com.mobile.auth.gatewayauth.model;

import com.google.gson.Gson;

public class TokenRet {
    private String code;
    private String token;

    /** Throws JsonSyntaxException on text that is not JSON. */
    public static TokenRet fromJson(String json) {
        return new Gson().fromJson(json, TokenRet.class);
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
