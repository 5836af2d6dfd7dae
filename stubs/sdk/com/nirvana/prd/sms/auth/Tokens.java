// Stand-in for the Aliyun SMS auth SDK (not served by any registry): the credentials the app's server hands out
// (data of app/phoneCodeUpdateToken, read by Gson). The stand-in only needs them to be present.
package com.nirvana.prd.sms.auth;

public class Tokens {
    public String bizToken;
    public String stsAccessKeyId;
    public String stsAccessKeySecret;
    public String stsToken;
    public long expireTime;
}
