package com.vellatra.commonlibrary.crypto;

import java.io.UnsupportedEncodingException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {
    /**
     * hmacSHA1加密
     *
     * @param value 需要编码的对象
     * @param key   密钥
     */
    public static String hmacSha1(String value, String key) throws UnsupportedEncodingException {
        return hmacSha1(value, key, "UTF-8");
    }

    /**
     * hmacSHA1加密
     *
     * @param value   需要编码的对象
     * @param key     密钥
     * @param charset 编码方式(utf-8)
     */
    public static String hmacSha1(String value, String key, String charset) throws UnsupportedEncodingException {
        // A null value or key throws NullPointerException here. An unknown charset name throws
        // UnsupportedEncodingException.
        return hmac("HmacSha1", value.getBytes(charset), key.getBytes(charset));
    }

    /**
     * 生成hmac
     *
     * @param algorithm 算法类型
     * @param data      需要编码的数据数组
     * @param keyBytes  秘钥数组
     */
    public static String hmac(String algorithm, byte[] data, byte[] keyBytes) {
        // Any failure, such as an unknown algorithm or an empty key, ends in null rather than an
        // exception, so callers must check. Output is lowercase hex at twice the MAC length: 40
        // characters for SHA-1.
        try {
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data);
            return HexUtils.toHexString(rawHmac);
        } catch (Exception e) {
        }
        return null;
    }
}
