// Stand-in for AgentWeb (JitPack only): applies settings to the WebView that AgentWeb builds.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {

    void toSetting(WebView webView, AgentWeb agentWeb);
}
