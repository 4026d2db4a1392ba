/*
 * A BridgeWebView whose only constructor takes a Context, for creating it in code.
 */
package com.app.shandianjy.widget;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class MyWebview extends BridgeWebView {

    public MyWebview(Context context) {
        super(context);
    }
}
