/*
 * Shows a short toast with the application context from Utils, so Utils.init must have run first.
 */
package com.app.shandianjy.util;

import android.widget.Toast;

public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
