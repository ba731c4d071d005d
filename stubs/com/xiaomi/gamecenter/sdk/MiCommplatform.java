package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi game SDK's sign-in and billing (not served; those services are not
 * rebuilt). Answers come back on the main thread, as the SDK's own screens would give them:
 * sign-in answers an account of this app id with a new session id (a failed one, none); pay answers unpaid
 * (-18004, cancelled); exit answers confirmed (10001). Only a test's own call to setLoginCode or
 * setPayCode changes those answers.
 */
public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform mInstance = new MiCommplatform();
    private static int loginCode = 0;
    private static int payCode = -18004;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private MiAppInfo mAppInfo;

    public static void setLoginCode(int code) {
        loginCode = code;
    }

    public static void setPayCode(int code) {
        payCode = code;
    }

    public static MiCommplatform getInstance() {
        return mInstance;
    }

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        Log.d(TAG, "Init " + appInfo);
        mInstance.mAppInfo = appInfo;
        mInstance.mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(new ArrayList<String>(), 0);
            }
        });
    }

    public void onUserAgreed(Activity activity) {
        Log.d(TAG, "onUserAgreed");
    }

    public void requestPermission(Activity activity) {
        Log.d(TAG, "requestPermission");
    }

    public void onMainActivityDestory() {
        Log.d(TAG, "onMainActivityDestory");
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        final MiAccountInfo account = code != 0 ? null : new MiAccountInfo(
                Math.abs((long) mAppInfo.getAppId().hashCode()), UUID.randomUUID().toString());
        Log.d(TAG, "miLogin -> " + code + ", " + account);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = payCode;
        Log.d(TAG, "miUniPay " + buyInfo + " -> " + code);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        Log.d(TAG, "miAppExit -> 10001");
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(10001);
            }
        });
    }
}
