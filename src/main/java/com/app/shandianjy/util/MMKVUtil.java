/*
 * Static wrappers over the default MMKV instance, so MMKV.initialize must run first. Missing keys
 * give MMKV's defaults: false for booleans and null for strings.
 */
package com.app.shandianjy.util;

import com.tencent.mmkv.MMKV;

public class MMKVUtil {

    public static void encode(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void encode(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static boolean decodeBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key);
    }

    public static String decodeString(String key) {
        return MMKV.defaultMMKV().decodeString(key);
    }
}
