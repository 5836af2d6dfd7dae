/*
 * Unchecked exception carrying a server error code and message. Null or empty arguments keep the
 * empty-string defaults, so the getters never return null. Code 202 marks an expired token and is
 * the only code flagged for global handling.
 */
package com.vellatra.commonlibrary.baserx;

import android.text.TextUtils;

public class ServerException extends RuntimeException {
    /** ------错误码 */
    private String errorCode = "";
    /** 服务端返回的message字段 */
    private String errorMessage = "";

    public ServerException(String errorCode, String errorMessage){
        // The raw argument goes to super, so getMessage may be null while getErrorMessage is "".
        super(errorMessage);
        if (!TextUtils.isEmpty(errorCode)) {
            this.errorCode = errorCode;
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            this.errorMessage = errorMessage;
        }
    }

    public String getErrorCode() {
        return errorCode;
    }


    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isTokenExpried(){
        return "202".equals(errorCode);
    }

    public boolean needGlobalHandle() {
        // 如果Token令牌失效，则全局处理，要求重新登录
        return "202".equals(errorCode);
    }
}
