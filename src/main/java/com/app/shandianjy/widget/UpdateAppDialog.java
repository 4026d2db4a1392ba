/*
 * Update prompt built on BaseDialog with isDialog returning true, filled through chained setters
 * for the version text, change log, download link and forced mode. The update button downloads the
 * package with the download library and shows progress on the button; the library opens the file
 * when the download finishes. setDownloadUrl must be called before the user taps update, because
 * download reads mDownloadUrl at that moment.
 */
package com.app.shandianjy.widget;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.shandianjy.R;
import com.app.shandianjy.util.ToastUtil;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;

/**
 * 版本更新弹窗
 */
public class UpdateAppDialog extends BaseDialog {
    private String mDownloadUrl;

    public UpdateAppDialog(Activity activity) {
        super(activity);
        // findViewById works here only because the BaseDialog constructor has already inflated the
        // layout from getLayoutId.
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_update).setOnClickListener(v -> download());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    public UpdateAppDialog setVersionName(String versionName) {
        TextView tvVersion = findViewById(R.id.tv_version);
        // update_version is a format string that takes the version name as its argument.
        tvVersion.setText(mActivity.getString(R.string.update_version, versionName));
        return this;
    }

    public UpdateAppDialog setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    public UpdateAppDialog setUpdateLog(String updateLog) {
        TextView tvLog = findViewById(R.id.tv_update_log);
        tvLog.setText(updateLog);
        return this;
    }

    /**
     * 强制更新：没有关闭按钮，返回键和点击外部都不能取消
     */
    public UpdateAppDialog setForceUpdate(boolean forceUpdate) {
        findViewById(R.id.btn_close).setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        // Forced mode also turns off cancel by outside touch and by the back key, so the hidden
        // close button is not the only exit removed.
        setDialogOutSideCancelable(!forceUpdate);
        setKeyBackCancelable(!forceUpdate);
        return this;
    }

    /**
     * 下载安装包，进度显示在按钮上，完成后打开
     */
    private void download() {
        Button btnUpdate = findViewById(R.id.btn_update);
        // Disabled so a second tap cannot queue a second download; onResult turns it back on.
        btnUpdate.setEnabled(false);
        // The library opens the finished file itself, without an MD5 check.
        DownloadImpl.getInstance(mActivity).url(mDownloadUrl).autoOpenIgnoreMD5().enqueue(new DownloadListenerAdapter() {
            @Override
            public void onProgress(String url, long loaded, long length, long usedTime) {
                // Integer maths, with the multiply before the divide: 512000 of 2048000 bytes
                // gives 25%, and when the length is unknown (0) 512000 bytes gives 500KB.
                btnUpdate.setText(length > 0 ? loaded * 100 / length + "%" : loaded / 1024 + "KB");
            }

            @Override
            public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                // Runs on success and on failure, restoring the button; only failure adds the
                // toast.
                btnUpdate.setEnabled(true);
                btnUpdate.setText(R.string.update_now);
                if (throwable != null) ToastUtil.showShort("下载失败");
                return false;
            }
        });
    }
}
