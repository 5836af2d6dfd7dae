// Stand-in for the Aliyun SMS auth SDK (not served by any registry): a send result. "600000" = code sent (with
// smsVerifyToken), "600001" = refused by the server, "600002" = no tokens, "600003" = network failure or timeout.
package com.nirvana.prd.sms.auth;

public class Ret {
    public String code;
    public String msg;
    public String smsVerifyToken;

    Ret() {
    }

    Ret(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Ret{code=" + code + ", msg=" + msg + ", smsVerifyToken=" + smsVerifyToken + "}";
    }
}
