/*
 * Converts bytes to hex text, two characters per byte with the high nibble first, lowercase by
 * default. Null or empty input gives an empty string.
 */
package com.vellatra.commonlibrary.crypto;

/**
 * Hex 工具类
 */
public final class HexUtils {

    /** 用于建立十六进制字符的输出的小写字符数组 */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 字节转16进制字符
     */
    public static char toHexChar(byte b, boolean isLowerCase) {
        // Masking with 0x0f keeps only the low four bits, so any byte, including a negative one,
        // indexes within the 16-entry table.
        char c = HEX_DIGITS[b & 0x0f];
        return isLowerCase ? c : Character.toUpperCase(c);
    }

    /**
     * 字节数组转16进制字符串，小写
     */
    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, true);
    }

    /**
     * 字节数组转16进制字符串
     */
    public static String toHexString(byte[] bytes, boolean isLowerCase) {
        if (bytes != null && bytes.length != 0) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Example: byte -1 shifts right with sign extension to -1, and masking with 0xf
                // gives 15, so both characters are 'f'.
                sb.append(toHexChar((byte) ((b >> 4) & 0xf), isLowerCase));
                sb.append(toHexChar((byte) (b & 0xf), isLowerCase));
            }
            return sb.toString();
        }
        return "";
    }
}
