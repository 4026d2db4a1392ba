// Stand-in for AgentWeb (JitPack only): moves AgentWeb's progress bar, and leaves a page's
// permission request to the subclass (the platform's default would deny it).
package com.just.agentweb;

import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebChromeClient extends android.webkit.WebChromeClient {
    ProgressBar mIndicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mIndicator == null) return;
        mIndicator.setProgress(newProgress);
        mIndicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
    }
}
