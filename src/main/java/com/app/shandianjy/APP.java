/*
 * Sets up process-wide helpers before any activity is created: the application context used by
 * Utils, MMKV storage, debug logging and the activity list in AppManager. initAd starts the ad SDK
 * and stores the "initAd" flag.
 */
package com.app.shandianjy;

import android.app.Application;

import com.app.shandianjy.util.AppManager;
import com.app.shandianjy.util.MMKVUtil;
import com.app.shandianjy.util.Utils;
import com.kc.openset.OSETSDK;
import com.tencent.mmkv.MMKV;

import timber.log.Timber;

public class APP extends Application {
    public static APP mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Utils.init(this);
        // MMKVUtil reads the default MMKV instance, so this call must run before any of its calls.
        MMKV.initialize(this);
        Timber.plant(new Timber.DebugTree());
        registerActivityLifecycleCallbacks(AppManager.getInstance());
    }

    /**
     * 初始化广告SDK，只需一次
     */
    public void initAd(String appId, String userId) {
        Timber.tag("ddd").e("initAd appId = " + appId);
        OSETSDK.getInstance().init(this, appId, userId);
        MMKVUtil.encode("initAd", true);
    }
}
