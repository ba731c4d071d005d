/*
 * Contract for channel plugins: subclasses implement init, sign-in, logout, pay, exit, activity
 * replacement and a free-form callOtherFunction, while applicationOnCreate and onDestroy only log
 * by default. PlatformHandler obtains the single instance through the subclass's static
 * getInstance and passes the current GameData into each account and pay call.
 */
package com.elvano.su.platform.utils;

import android.app.Activity;
import android.content.Context;

import com.mellerel.framework.data.GameData;
import com.mellerel.framework.util.MelleRelLog;

/**
 * 渠道插件基类，PlatformHandler 通过它调用渠道 SDK
 */
public abstract class BasePlugin {

    public void applicationOnCreate(Context app) {
        MelleRelLog.d("BasePlugin", getClass().getSimpleName() + " applicationOnCreate");
    }

    public abstract void init(Activity activity);

    public void onDestroy() {
        MelleRelLog.d("BasePlugin", getClass().getSimpleName() + " onDestroy");
    }

    public abstract void checkVersion();

    public abstract void loginMode2(GameData gameData);

    public abstract void logout(GameData gameData);

    /**
     * PlatformHandler passes the price twice, parsed as num and as text in price, and sends empty
     * orderId, callBackUrl and type with isDebug 0.
     */
    public abstract void pay(int num, String productId, String orderName, String price,
                             String orderId, String callBackUrl, String type, String actionAddition,
                             int isDebug, GameData gameData);

    public abstract void exit(GameData gameData);

    public abstract void setActivity(Activity activity);

    public abstract void callOtherFunction(String functionName, String params);

    /** 0 when the channel has no logout of its own. */
    public int getLogoutType() {
        return 0;
    }
}
