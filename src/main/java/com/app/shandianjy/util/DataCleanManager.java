/*
 * Empties the app's internal and external cache folders by deleting their contents recursively;
 * the folders themselves are kept.
 */
package com.app.shandianjy.util;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * 清除内部和外部缓存
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null folder or a plain file gives null here, which ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
