// Stand-in for the OpenSet ad SDK (not served): initialisation records the app's id; no ad plays before it.
package com.kc.openset;

import android.app.Application;

public class OSETSDK {
    private static final OSETSDK instance = new OSETSDK();
    private String mAppId;

    public static OSETSDK getInstance() {
        return instance;
    }

    public void init(Application application, String appId, String userId) {
        mAppId = appId;
    }

    public boolean isInit() {
        return mAppId != null;
    }
}
