/*
 * Sleeps the current thread; an interrupt is only logged, and the thread's interrupt flag stays
 * cleared.
 */
package com.ralvedex.utilitysf.bean;

import android.util.Log;

/**
 * 线程睡眠
 */
public class SleepBean {
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Log.e("SleepBean", "sleep fail" + e);
        }
    }
}
