/*
 * Hands the base context and the creation event to MelleRel, and starts the WebView cache
 * interceptor before MelleRel's own creation step; getAppVersionName reads the installed version
 * name and gives "" when the package cannot be found.
 */
package com.eltavel;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mellerel.openapi.MelleRel;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class App extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MelleRel.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WebViewCacheInterceptorInst.getInstance().init(this);
        MelleRel.appOnCreate(this);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
