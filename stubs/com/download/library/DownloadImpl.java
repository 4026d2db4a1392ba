// Stand-in for Justson's Downloader (JitPack only): the entry point that makes a request for a URL.
package com.download.library;

import android.content.Context;

public class DownloadImpl {
    private final Context mContext;

    private DownloadImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    public static DownloadImpl getInstance(Context context) {
        return new DownloadImpl(context);
    }

    public ResourceRequest url(String url) {
        return new ResourceRequest(mContext, url);
    }
}
