/*
 * Singleton module that forwards the host's application and activity lifecycle events to
 * PlatformHandler and dispatches named function calls to it by reflection. init passes the
 * activity and params to PlatformHandler and starts the background thread that delayed callbacks
 * run on. The volatile flag is set by onResume and cleared by onPause. It is shared with that
 * thread, so delayed callbacks wait while the activity is paused. Results reach the base class's
 * mModuleListener on the current activity's UI thread, either after a delay and pause check
 * (moduleCallback) or at once (moduleCallbackNoDelay, onModuleinner).
 */
package com.mellerel.bcore.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.utils.ClassUtils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 平台模块，主要就是做模块的一些封装
 */
public class PlatformModule extends BCoreModule {
    /**
     * Written on the lifecycle path and read by the background callback runnable; volatile so the
     * polling loop in moduleCallback sees each onPause and onResume without locking. It starts
     * true, so callbacks made before any pause are not held.
     */
    private volatile boolean flag = true;
    /**
     * Bound to the looper of the HandlerThread started by the first init; null until then.
     */
    private Handler mHandler;

    private PlatformModule() {
    }

    /**
     * Holder idiom: the JVM initialises this class, and so creates the one instance, on the first
     * getInstance call, and class initialisation is thread-safe.
     */
    private static class InstanceImpl {
        private static final PlatformModule mInstance = new PlatformModule();
    }

    public static final PlatformModule getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context,
                                  String moduleName) {
        BCoreLog.d("attachBaseContext");
        PlatformHandler.getInstance().attachBaseContext(context, moduleName);
    }

    @Override
    public void appOnCreate(Context context) {
        BCoreLog.d("applicationOnCreate");
        PlatformHandler.getInstance().appOnCreate(context.getApplicationContext());
    }

    @Override
    public void resetActivity(Activity activity) {
        super.resetActivity(activity);
        PlatformHandler.getInstance().resetActivity(activity);
    }

    @Override
    public void init(Activity activity, Map<String, String> params,
                     OnModuleListener listener) {
        super.init(activity, params, listener);
        BCoreLog.d("init");

        // Any non-zero mUrlType shows a short toast naming the first URL from BCoreUrls; zero
        // shows nothing.
        if (BCoreUrls.getInstance().mUrlType != 0) {
            Toast.makeText(activity,
                    "当前网络受到控制,首先链接为：" + BCoreUrls.getInstance().getFirstUrl(),
                    Toast.LENGTH_SHORT).show();
        }

        // The first init starts the background thread behind mHandler; later inits keep it.
        // moduleCallback posts to mHandler, so init must run before it. Its polling sleep then
        // never blocks the UI thread.
        if (null == mHandler) {
            HandlerThread thread = new HandlerThread("platformcallback");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }

        // The init params reach PlatformHandler only through closeLogo, which runs before the
        // handler's own init receives the activity.
        PlatformHandler.getInstance().closeLogo(params);
        PlatformHandler.getInstance().init(activity);
    }

    @Override
    public Object callFunction(String functionName, Map<String, Object> params) {
        BCoreLog.d("callFunction");

        // Until isInit reports true, every call returns null and PlatformHandler is never reached.
        if (!isInit()) {
            BCoreLog.w("platform module uninit, please init");
            return null;
        }

        Object object = null;
        // Matches by name only, against methods declared directly on PlatformHandler's class;
        // inherited methods and parameter types are ignored, so any overload with that name
        // counts. If none matches, getFuncClass supplies the target for the name.
        for (Method method : PlatformHandler.getInstance().getClass().getDeclaredMethods()) {
            if (method.getName().equals(functionName)) {
                object = PlatformHandler.getInstance();
                break;
            }
        }

        if (null == object) {
            object = PlatformHandler.getInstance().getFuncClass(functionName);
        }
        // The target, the module name "platform", the function name and the params go to
        // ClassUtils.invoke, whose result is returned as is.
        return ClassUtils.invoke(object, getModuleName(), functionName, params);
    }

    @Override
    public void onModuleCallback(String functionName, String params) {
        super.onModuleCallback(functionName, params);
        PlatformHandler.getInstance().onModuleCallback(functionName, params);
    }

    @Override
    public void onStart() {
        BCoreLog.d("onStart");
        PlatformHandler.getInstance().onStart();
    }

    @Override
    public void onResume() {
        BCoreLog.d("onResume");
        // Releases any delayed callback waiting in moduleCallback's loop.
        flag = true;
        PlatformHandler.getInstance().onResume();
    }

    @Override
    public void onPause() {
        BCoreLog.d("onPause");
        // From here on, delayed callbacks from moduleCallback hold in their loop until onResume.
        flag = false;
        PlatformHandler.getInstance().onPause();
    }

    @Override
    public void onStop() {
        BCoreLog.d("onStop");
        PlatformHandler.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        BCoreLog.d("onRestart");
        PlatformHandler.getInstance().onRestart();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        BCoreLog.d("onNewIntent");
        PlatformHandler.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onActivityResult(int currRequestCode, int currResultCode,
                                 Intent currIntent) {
        BCoreLog.d("onActivityResult");
        PlatformHandler.getInstance().onActivityResult(currRequestCode, currResultCode, currIntent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        BCoreLog.d("onSaveInstanceState");
        PlatformHandler.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BCoreLog.d("onConfigurationChanged");
        PlatformHandler.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BCoreLog.d("onRequestPermissionsResult");
        PlatformHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        BCoreLog.d("onDestroy");
        PlatformHandler.getInstance().onDestroy();
    }


    /**
     * Returns true once the runnable is posted, not once it is delivered, and false only when no
     * listener is set. The runnable starts 150 ms later on the handler thread, so a pause that
     * begins within that window still holds it.
     */
    public boolean moduleCallback(final String functionName,
                                  final String params) {
        BCoreLog.d("moduleCallback: " + functionName + ", " + params);
        if (null == mModuleListener) {
            BCoreLog.w("modulelistener is null, callback failed");
            return false;
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Wait until the activity is resumed again, unless it goes away
                while (!flag) {
                    Activity activity = PlatformModule.getInstance().getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {

                    }
                }
                // Checked again after the wait, because getActivity may now return a different or
                // finishing activity.
                Activity activity = PlatformModule.getInstance().getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The listener runs on the UI thread, never on the handler thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        BCoreLog.v("callback: " + functionName + ", " + params);
                        mModuleListener.onModule(getModuleName(), functionName,
                                params);
                    }
                });
            }
        }, 150);
        return true;
    }

    /**
     * Skips the delay and the pause check and queues straight onto the UI thread from the calling
     * thread; unlike moduleCallback it also returns false when there is no live activity.
     */
    public boolean moduleCallbackNoDelay(final String functionName,
                                         final String params) {
        BCoreLog.d("moduleCallback: " + functionName + ", " + params);
        if (null == mModuleListener) {
            BCoreLog.w("modulelistener is null, callback failed");
            return false;
        }
        Activity activity = PlatformModule.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BCoreLog.v("callback: " + functionName + ", " + params);
                mModuleListener.onModule(getModuleName(), functionName, params);
            }
        });
        return true;
    }

    /**
     * Same path as moduleCallbackNoDelay, but it calls the listener's onModuleInner and returns
     * nothing, so a dropped callback is not reported.
     */
    public void onModuleinner(final String functionName, final String params) {
        BCoreLog.d("moduleCallback: " + functionName + ", " + params);
        if (null == mModuleListener) {
            BCoreLog.w("modulelistener is null, callback failed");
            return;
        }
        Activity activity = PlatformModule.getInstance().getActivity();
        if(activity == null || activity.isFinishing()) {return;}
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                BCoreLog.v("callback: " + functionName + ", " + params);
                mModuleListener.onModuleInner(getModuleName(), functionName,
                        params);
            }
        });
    }

    @Override
    public String getModuleVersion() {
        return "4.3.2";
    }

    @Override
    public String getModuleName() {
        // Passed as the module name to ClassUtils.invoke and to every listener call here.
        return "platform";
    }
}
