// Stand-in for Justson's Downloader (JitPack only): a download's events, all on the main thread.
package com.download.library;

import android.net.Uri;

public interface DownloadingListener {

    /**
     * 在主线程回调
     */
    @interface MainThread {
    }

    default void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    default void onProgress(String url, long loaded, long length, long usedTime) {
    }

    /**
     * @return true：已处理，不再自动打开文件
     */
    default boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
