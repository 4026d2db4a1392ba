// Stand-in for the OpenSet ad SDK (not served): the rewarded video's events.
package com.kc.openset;

public interface OSETVideoListener {

    void onLoad();

    void onServiceResponse(int code);

    void onError(String code, String message);

    void onVideoStart();

    void onVideoEnd(String key);

    void onReward(String key, int type);

    void onClick();

    void onShow(String key);

    void onClose(String key);
}
