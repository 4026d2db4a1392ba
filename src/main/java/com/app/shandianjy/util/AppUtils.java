/*
 * Returns a random UUID stored in MMKV under "uuid"; on the first call, or when the stored value
 * is empty, it creates a new one and stores it.
 */
package com.app.shandianjy.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class AppUtils {

    /**
     * 本次安装的唯一标识，首次生成后保存
     */
    public static String getUUID(Context context) {
        String uuid = MMKVUtil.decodeString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            MMKVUtil.encode("uuid", uuid);
        }
        return uuid;
    }
}
