/*
 * Tracks live activities in creation order through lifecycle callbacks that APP registers.
 * currentActivity gives the newest one still alive, and AppExit finishes them all. Only the create
 * and destroy callbacks change the list.
 */
package com.app.shandianjy.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager instance = new AppManager();
    /**
     * Ordered oldest to newest; an activity stays here until its onActivityDestroyed.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * 当前（最后打开的）Activity
     */
    public Activity currentActivity() {
        // Null when no activity is alive; ResultObserver checks for this before it builds a
        // dialog.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭所有Activity，退出应用
     */
    public void AppExit() {
        // Iterates over a copy so that destroy callbacks removing entries cannot change the list
        // during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
