// Stand-in for AgentWeb (JitPack only): puts the app's WebView, a thin progress bar and the given
// settings and clients together, loads the page, and passes back keys and lifecycle to the WebView.
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final Activity mActivity;
    private ViewGroup mParent;
    private ViewGroup.LayoutParams mLayoutParams;
    private int mIndicatorColor;
    private int mIndicatorHeight;
    private IAgentWebSettings mSettings;
    private WebChromeClient mWebChromeClient;
    private WebViewClient mWebViewClient;
    private WebView mWebView;
    private SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;

    private AgentWeb(Activity activity) {
        mActivity = activity;
    }

    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        mParent = parent;
        mLayoutParams = layoutParams;
        return this;
    }

    /**
     * @param color  -1：默认颜色
     * @param height 0：默认高度 (px)
     */
    public AgentWeb useDefaultIndicator(int color, int height) {
        mIndicatorColor = color;
        mIndicatorHeight = height;
        return this;
    }

    public AgentWeb setAgentWebWebSettings(IAgentWebSettings settings) {
        mSettings = settings;
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient webChromeClient) {
        mWebChromeClient = webChromeClient;
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient webViewClient) {
        mWebViewClient = webViewClient;
        return this;
    }

    public AgentWeb setWebView(WebView webView) {
        mWebView = webView;
        return this;
    }

    public AgentWeb setSecurityType(SecurityType securityType) {
        mSecurityType = securityType;
        return this;
    }

    public AgentWeb createAgentWeb() {
        ProgressBar indicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        if (mIndicatorColor != -1) indicator.setProgressTintList(ColorStateList.valueOf(mIndicatorColor));
        int height = mIndicatorHeight > 0 ? mIndicatorHeight : (int) (3 * mActivity.getResources().getDisplayMetrics().density);
        mParent.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        mParent.addView(mWebView, mLayoutParams);
        mWebView.getSettings().setAllowFileAccess(mSecurityType != SecurityType.STRICT_CHECK);
        if (mSettings != null) mSettings.toSetting(mWebView, this);
        if (mWebChromeClient != null) {
            mWebChromeClient.mIndicator = indicator;
            mWebView.setWebChromeClient(mWebChromeClient);
        }
        if (mWebViewClient != null) mWebView.setWebViewClient(mWebViewClient);
        return this;
    }

    public AgentWeb ready() {
        // Does nothing here, because createAgentWeb already did all the setup; in AgentWeb,
        // ready() finishes that setup and go is called after it.
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    /**
     * 网页能后退时后退
     *
     * @return 是否后退了
     */
    public boolean back() {
        if (!mWebView.canGoBack()) return false;
        mWebView.goBack();
        return true;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    /**
     * 没有设置权限拦截
     */
    public PermissionInterceptor getPermissionInterceptor() {
        // Always null here; AgentWeb returns the interceptor given to its builder, which this stub
        // has no setter for.
        return null;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onResume() {
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    public void onPause() {
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    public void onDestroy() {
        mParent.removeView(mWebView);
        mWebView.destroy();
    }
}
