/*
 * Makes the status bar a translucent black over content that extends beneath it, optionally moves
 * one view down by the bar height, switches to dark status bar icons, and reads the bar height
 * from the platform dimen resource.
 */
package com.app.shandianjy.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 透明状态栏，内容延伸到状态栏下
     *
     * @param statusBarAlpha  状态栏黑色的透明度 0-255
     * @param needOffsetView  需要下移状态栏高度的View，可为null
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        Window window = activity.getWindow();
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The alpha sets how dark the bar is: 0 leaves it fully clear and 255 makes it opaque
        // black.
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        View decorView = window.getDecorView();
        // OR-ing keeps the flags already set, such as the light-bar flag from setLightMode.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            // Adds to the existing top padding, so calling this twice offsets the view twice; for
            // example, padding 8 px plus a 63 px bar gives 71 px.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    /**
     * 状态栏黑色图标
     */
    public static void setLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no status_bar_height resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
