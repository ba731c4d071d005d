/*
 * Passes debug messages straight to Android's Log at debug level.
 */
package com.mellerel.framework.util;

import android.util.Log;

public class MelleRelLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
