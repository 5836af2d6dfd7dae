// Stand-in for the Aliyun number-auth SDK (not served by any registry): switches the helper's logging.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    boolean loggerEnabled;

    public void setLoggerEnable(boolean enable) {
        loggerEnabled = enable;
    }
}
