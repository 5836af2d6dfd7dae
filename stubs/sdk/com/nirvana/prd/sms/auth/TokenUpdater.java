// Stand-in for the Aliyun SMS auth SDK (not served by any registry): supplies Tokens from the app's server; called
// off the main thread and may block.
package com.nirvana.prd.sms.auth;

public interface TokenUpdater {
    Tokens updateToken();
}
