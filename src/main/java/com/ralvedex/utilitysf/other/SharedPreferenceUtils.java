/*
 * Stores objects as JSON text in private SharedPreferences files and reads them back, with raw
 * string variants for text that is already serialized. Each call opens the named file through the
 * stored Context. Writes use commit, so they reach storage before returning.
 */
package com.ralvedex.utilitysf.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 存储bean到sharepreference中或从sharepreference中读取bean
 *
 */

public class SharedPreferenceUtils {
    public static final String SP_KEY_PRINTERS = "Printers";
    public static final String SP_KEY_PRINTERS_PARAM = "PrintersParam";

    private Context mContext;

    public SharedPreferenceUtils(Context context) {
        mContext = context;
    }

    /**
     * A String argument binds to the String overload below at compile time, so only other types
     * arrive here and are stored as Gson's pretty-printed JSON.
     */
    public synchronized void putBean(String sharedPreferencesName, String sharePreferenceKey, Object bean) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        String result = gson.toJson(bean);
        SharedPreferences.Editor sp = mContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).edit();
        sp.putString(sharePreferenceKey, result);
        sp.commit();
    }

    public synchronized void putBean(String sharePreferenceName, String sharePreferenceKey, String beanResult) {
        SharedPreferences.Editor sp = mContext.getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE).edit();
        sp.putString(sharePreferenceKey, beanResult);
        sp.commit();
    }

    /**
     * bean only supplies its runtime class for Gson and must be non-null; a missing key yields the
     * empty-string default.
     */
    public synchronized Object getBean(String sharedPreferencesName, String sharePreferenceKey, Object bean) {
        SharedPreferences sp = mContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        String result = sp.getString(sharePreferenceKey, "");
        return new Gson().fromJson(result, bean.getClass());
    }

    public synchronized String getBean(String sharePreferenceName, String sharePreferenceKey) {
        SharedPreferences sp = mContext.getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE);
        return sp.getString(sharePreferenceKey, "");
    }
}
