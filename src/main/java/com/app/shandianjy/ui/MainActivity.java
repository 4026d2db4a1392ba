/*
 * Launcher activity that passes the base_url address to WebActivity and then finishes, so it does
 * not stay in the back stack.
 */
package com.app.shandianjy.ui;

import android.app.Activity;
import android.os.Bundle;

import com.app.shandianjy.R;

/**
 * 启动页：打开网页首页
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebActivity.start(this, getString(R.string.base_url));
        finish();
    }
}
