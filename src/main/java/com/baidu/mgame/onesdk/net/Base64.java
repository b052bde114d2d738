/*
 * Forwards encodeToString unchanged to the platform class, so flags keep their platform meaning.
 */
package com.baidu.mgame.onesdk.net;

/**
 * Base64 编码，与 android.util.Base64 相同
 */
public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
