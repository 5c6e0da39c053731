/*
 * Keeps a static list of live screens: MainActivity adds itself in onCreate and removes itself in
 * onDestroy, and finishAll asks every screen still listed to finish.
 */
package com.ralvedex.utilitysf.other;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有打开的页面，退出程序时一并关闭
 */
public class ActivityCollector {
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public static void finishAll() {
        // finish() does not destroy at once, so onDestroy's removeActivity runs after this loop.
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
