/*
 * The default post queues the runnable on the main looper from any thread and reports whether it
 * was queued.
 */
package com.app.shandianjy.util;

import android.os.Handler;
import android.os.Looper;

public interface HandlerAction {

    /**
     * 在主线程执行
     */
    default boolean post(Runnable r) {
        return new Handler(Looper.getMainLooper()).post(r);
    }
}
