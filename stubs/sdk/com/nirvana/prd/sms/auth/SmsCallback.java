// Stand-in for the Aliyun SMS auth SDK (not served by any registry): result of sendVerifyCode, on the main thread.
package com.nirvana.prd.sms.auth;

public interface SmsCallback {
    void onResult(Ret ret);
}
