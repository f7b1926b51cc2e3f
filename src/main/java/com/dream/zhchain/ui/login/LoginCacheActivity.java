package com.dream.zhchain.ui.login;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 登录、注册流程中打开的页面列表。
 * Each login or register screen adds itself in onCreate and removes itself when it goes back;
 * after a successful login finishActivity() closes every screen still held.
 */
public class LoginCacheActivity {

    private static List<Activity> activityList = new LinkedList<Activity>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有登录相关页面
     */
    public static void finishActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
