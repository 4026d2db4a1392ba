// Stand-in for AgentWeb (JitPack only): the WebViewClient base the app extends.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
