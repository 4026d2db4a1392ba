// Stand-in for the JsBridge library (JitPack only). The page calls
// window.WebViewJavascriptBridge.callHandler(name, data, callback); the script below sends that as
// jsbridge://call?handler=NAME&id=N&data=DATA, and the handler's answer goes back to callback N.
package com.github.lzyzsd.jsbridge;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;

public class BridgeWebViewClient extends WebViewClient {
    private static final String SCRIPT = "javascript:if(!window.WebViewJavascriptBridge){var n=0,cb={};"
            + "window.WebViewJavascriptBridge={callHandler:function(h,d,f){cb[++n]=f;"
            + "var i=document.createElement('iframe');i.style.display='none';"
            + "i.src='jsbridge://call?handler='+encodeURIComponent(h)+'&id='+n+'&data='"
            + "+encodeURIComponent(d==null?'':typeof d=='string'?d:JSON.stringify(d));"
            + "document.documentElement.appendChild(i);setTimeout(function(){i.remove()},0)},"
            + "_back:function(id,r){var f=cb[id];delete cb[id];if(f)f(r)}}}";
    private final BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.loadUrl(SCRIPT);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("jsbridge://")) return false;
        Uri uri = Uri.parse(url);
        BridgeHandler handler = mWebView.handlers.get(uri.getQueryParameter("handler"));
        String id = uri.getQueryParameter("id");
        // Without a handler of that name, the call is dropped here and the page's callback never
        // runs, whereas JsBridge passes such a call to its default handler.
        if (handler != null) {
            handler.handler(uri.getQueryParameter("data"), data -> view.loadUrl(
                    "javascript:WebViewJavascriptBridge._back(" + JSON.toJSONString(id) + "," + JSON.toJSONString(data) + ")"));
        }
        return true;
    }
}
