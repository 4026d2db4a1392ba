// Stand-in for AgentWeb (JitPack only): the default settings turn on JavaScript (the bridge needs it)
// and DOM storage; a subclass is handed the AgentWeb before its downloader is set.
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings, WebListenerManager {

    @Override
    public void toSetting(WebView webView, AgentWeb agentWeb) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        bindAgentWebSupport(agentWeb);
        setDownloader(webView, null);
    }

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
        return this;
    }
}
