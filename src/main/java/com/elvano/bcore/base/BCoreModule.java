/*
 * Base for named modules: its lifecycle hooks do nothing, and init stores the activity and
 * listener and marks the module as initialised. callFunction finds a public method of that name on
 * the concrete module and passes it the params map, so a module exposes a feature just by
 * declaring a public method. resetActivity swaps the stored activity without touching the init
 * flag.
 */
package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.bcore.utils.ClassUtils;

import java.util.Map;

/**
 * 模块基类。生命周期方法是钩子，模块按需覆盖。
 */
public abstract class BCoreModule {
    /**
     * Null until init runs.
     */
    protected OnModuleListener mModuleListener;
    private Activity mActivity;
    /**
     * Set to true by init; nothing here sets it back to false.
     */
    private boolean mInit;

    public void attachBaseContext(Application application, Context context, String moduleName) {
    }

    public void appOnCreate(Context context) {
    }

    public void init(Activity activity, Map<String, String> params, OnModuleListener listener) {
        mActivity = activity;
        mModuleListener = listener;
        mInit = true;
    }

    public void resetActivity(Activity activity) {
        mActivity = activity;
    }

    public boolean isInit() {
        return mInit;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** Calls the module's public method of that name (ClassUtils.invoke). */
    public Object callFunction(String functionName, Map<String, Object> params) {
        // Returns the method's result, or null when no method matches or the method throws; a
        // method with no parameters is called without the map.
        return ClassUtils.invoke(this, getModuleName(), functionName, params);
    }

    public void onModuleCallback(String functionName, String params) {
        // The default only logs the call.
        BCoreLog.d(getModuleName() + " onModuleCallback: " + functionName + ", " + params);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }

    public String getModuleVersion() {
        // Default version string for modules that do not override it.
        return "1.0.0";
    }

    public abstract String getModuleName();
}
