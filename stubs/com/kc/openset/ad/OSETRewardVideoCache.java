// Stand-in for the OpenSet ad SDK (not served): shows no real ad. After startLoad, showAd plays a
// stand-in video through the listener up to the reward and the close; without a load or
// before the SDK's init it reports an error.
package com.kc.openset.ad;

import android.app.Activity;
import android.content.Context;

import com.kc.openset.OSETSDK;
import com.kc.openset.OSETVideoListener;

public class OSETRewardVideoCache {
    private static final OSETRewardVideoCache instance = new OSETRewardVideoCache();
    private Context mContext;
    private String mPosId;
    private String mUserId;
    private OSETVideoListener mListener;
    private boolean mLoaded;

    public static OSETRewardVideoCache getInstance() {
        return instance;
    }

    public OSETRewardVideoCache setContext(Context context) {
        mContext = context;
        return this;
    }

    public OSETRewardVideoCache setPosId(String posId) {
        mPosId = posId;
        return this;
    }

    public OSETRewardVideoCache setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public OSETRewardVideoCache setOSETVideoListener(OSETVideoListener listener) {
        mListener = listener;
        return this;
    }

    public void startLoad() {
        mLoaded = mContext != null && mPosId != null;
        if (mListener != null && mLoaded) mListener.onLoad();
    }

    public void showAd(Activity activity) {
        if (!mLoaded || !OSETSDK.getInstance().isInit()) {
            mListener.onError("-1", "广告未加载");
            return;
        }
        mListener.onShow(mPosId);
        mListener.onVideoStart();
        mListener.onVideoEnd(mPosId);
        mListener.onReward(mPosId + ":" + mUserId, 0);
        mListener.onClose(mPosId);
    }

    public void destroy() {
        mLoaded = false;
        mContext = null;
    }
}
