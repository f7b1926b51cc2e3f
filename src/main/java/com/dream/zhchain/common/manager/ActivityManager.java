package com.dream.zhchain.common.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity now in front, as reported by MyApplication's lifecycle callbacks on every
 * resume. Held weakly, so a finished activity is not kept alive.
 */
public class ActivityManager {
    private static ActivityManager sInstance;

    private WeakReference<Activity> mCurrentActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<Activity>(activity);
    }

    /**
     * The last resumed activity, or null when none is known or it has been collected.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    /**
     * The class name of the activity in front, e.g. "com.dream.zhchain.ui.home.activity.MainAct";
     * "" when none is known.
     */
    public static String getRunningActivityName() {
        Activity activity = getInstance().getCurrentActivity();
        return activity == null ? "" : activity.getClass().getName();
    }
}
