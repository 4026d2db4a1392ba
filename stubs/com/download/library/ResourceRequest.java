// Stand-in for Justson's Downloader (JitPack only): downloads one URL with OkHttp on a background
// thread into the app's downloads folder and reports to the listener on the main thread.
package com.download.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceRequest extends Extra {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Request.Builder mRequest;
    private boolean mQuickProgress;
    private boolean mEnableIndicator;
    private boolean mAutoOpen;
    private int mRetry;
    private long mBlockMaxTime = 10000;

    ResourceRequest(Context context, String url) {
        mContext = context;
        mUrl = url;
        mRequest = new Request.Builder().url(url);
    }

    /**
     * 每读到一块就回调进度，否则最多每秒一次
     */
    public ResourceRequest quickProgress() {
        mQuickProgress = true;
        return this;
    }

    /**
     * 没有名字的请求头不发送
     */
    public ResourceRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name)) mRequest.addHeader(name, value);
        return this;
    }

    /**
     * 开始和结束时提示
     */
    public ResourceRequest setEnableIndicator(boolean enableIndicator) {
        mEnableIndicator = enableIndicator;
        return this;
    }

    /**
     * 下载完成后打开文件
     */
    public ResourceRequest autoOpenIgnoreMD5() {
        mAutoOpen = true;
        return this;
    }

    /**
     * 失败后重试的次数
     */
    public ResourceRequest setRetry(int retry) {
        mRetry = retry;
        return this;
    }

    /**
     * 一次读取最长等待的毫秒数
     */
    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        mBlockMaxTime = blockMaxTime;
        return this;
    }

    public void enqueue(DownloadingListener listener) {
        new Thread(() -> {
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(mBlockMaxTime, TimeUnit.MILLISECONDS).build();
            File file = null;
            IOException error = null;
            // Each retry here downloads the whole file again from the first byte, while the
            // Downloader can resume a partly downloaded file.
            for (int i = 0; i <= mRetry; i++) {
                try {
                    file = download(client, listener);
                    error = null;
                    break;
                } catch (IOException e) {
                    error = e;
                }
            }
            Throwable throwable = error;
            Uri uri = file == null ? null : Uri.fromFile(file);
            mHandler.post(() -> {
                // The start and end indicator here is only a toast, where the Downloader shows its
                // progress in a notification instead.
                if (mEnableIndicator) Toast.makeText(mContext, throwable == null ? "下载完成" : "下载失败", Toast.LENGTH_SHORT).show();
                if (!listener.onResult(throwable, uri, mUrl, this) && throwable == null && mAutoOpen) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }
            });
        }).start();
    }

    private File download(OkHttpClient client, DownloadingListener listener) throws IOException {
        try (Response response = client.newCall(mRequest.build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            ResponseBody body = response.body();
            long length = body.contentLength();
            mHandler.post(() -> {
                if (mEnableIndicator) Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
                listener.onStart(mUrl, response.request().header("User-Agent"), response.header("Content-Disposition"),
                        response.header("Content-Type"), length, this);
            });
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            String name = Uri.parse(mUrl).getLastPathSegment();
            File file = new File(dir, TextUtils.isEmpty(name) ? "download" : name);
            long start = SystemClock.uptimeMillis(), last = 0, loaded = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    long now = SystemClock.uptimeMillis(), done = loaded;
                    if (mQuickProgress || now - last >= 1000 || loaded == length) {
                        last = now;
                        mHandler.post(() -> listener.onProgress(mUrl, done, length, now - start));
                    }
                }
            }
            return file;
        }
    }
}
