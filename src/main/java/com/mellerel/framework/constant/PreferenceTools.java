/*
 * Reads values from the app's private shared preferences file called NAME. A missing boolean gives
 * false and a missing string gives an empty string, and each call opens the file again through
 * get.
 */
package com.mellerel.framework.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平台在设备上保存的设置
 */
public class PreferenceTools {
    private static final String NAME = "mellerel_preference";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }
}
