/*
 * Singleton that owns the channel plugin and forwards the game's platform calls to it along with
 * the role data it last kept. attachBaseContext must run first, because it creates the plugin by
 * reflection, and init reports a config failure through the init result when no plugin was
 * created. Role events replace the kept GameData, which login, logout, pay and exit then pass to
 * the plugin. The capability checks look for methods the plugin class itself declares, and
 * getFuncClass points name lookups for functions not declared here at the plugin class.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.su.platform.utils.BasePlugin;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.ErrorCode;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.userAgreement.web.WebDialog;
import com.mellerel.framework.util.MelleRelLog;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 平台功能的实现：把游戏的调用转给配置里的渠道插件。
 * 游戏按名字调用的功能都接收参数 Map。
 */
public class PlatformHandler {
    private static final String TAG = "PlatformHandler";
    private static final PlatformHandler mInstance = new PlatformHandler();
    /**
     * Null when the config names no loadable plugin; login, logout, exit, pay, hasLogout, the has
     * checks and showGuestRealNameView use it directly, so they require a plugin to have been
     * created.
     */
    private BasePlugin mPlugin;
    private Activity mActivity;
    /**
     * Starts as an empty GameData and is replaced by a new one, built from the event's params, on
     * each role event.
     */
    private GameData mGameData = new GameData();

    private PlatformHandler() {
    }

    public static PlatformHandler getInstance() {
        return mInstance;
    }

    /**
     * Creates the plugin that the config names. MelleRel has read the config just before; when it
     * could not be read, no plugin is named and there is none.
     */
    public void attachBaseContext(Context context, String moduleName) {
        // Cleared first so a failed load leaves no plugin from an earlier call.
        mPlugin = null;
        String pluginName = PlatformConfig.getInstance().getData("plugin", "");
        try {
            // The named class needs a public static no-argument getInstance that returns a
            // BasePlugin; an empty name, a missing class or method, or a wrong return type all end
            // in the catch.
            mPlugin = (BasePlugin) Class.forName(pluginName).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            MelleRelLog.d(TAG, moduleName + " cannot create plugin " + pluginName + ": " + e);
        }
    }

    public void appOnCreate(Context context) {
        if (null != mPlugin) {
            mPlugin.applicationOnCreate(context);
        }
    }

    public void init(Activity activity) {
        // Stored even when there is no plugin, so the agreement dialogs still have an activity.
        mActivity = activity;
        if (null == mPlugin) {
            CallBackListenerManager.getInstance().callPlatformInitResult(
                    "read " + PlatformConfig.CONFIG_FILE + " failed", ErrorCode.READ_MELLEREL_PLATFORM_CONFIG_FAILED);
            return;
        }
        mPlugin.init(activity);
    }

    public void resetActivity(Activity activity) {
        mActivity = activity;
        if (null != mPlugin) {
            mPlugin.setActivity(activity);
        }
    }

    public void closeLogo(Map<String, String> params) {
        // this build shows no logo, so there is none to close
    }

    /** Where a function PlatformHandler does not declare is looked up, as a static method. */
    public Class<?> getFuncClass(String functionName) {
        // Null without a plugin, so no function can be found there.
        return null == mPlugin ? null : mPlugin.getClass();
    }

    public String getLoginSdkId() {
        return PlatformConfig.getInstance().getData("login_sdk_id", "");
    }

    // The plugins of this build listen to none of these events.
    public void onModuleCallback(String functionName, String params) {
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
        if (null != mPlugin) {
            mPlugin.onDestroy();
        }
    }

    public void login(Map<String, Object> params) {
        // params is ignored; the plugin gets the role data last kept, which is the empty starting
        // GameData until a role event arrives.
        mPlugin.loginMode2(mGameData);
    }

    public void logout(Map<String, Object> params) {
        mPlugin.logout(mGameData);
    }

    public void exit(Map<String, Object> params) {
        mPlugin.exit(mGameData);
    }

    /** params is GameParamsHandler.getPayParams's map, or null when the page sent no pay info. */
    public void pay(Map<String, Object> params) {
        if (null == params) {
            CallBackListenerManager.getInstance().callPayResult("pay info is empty", ErrorCode.PAY_FAILED);
            return;
        }
        // price must be a whole-number string: "6" gives num 6 and price "6", while "6.00" or a
        // missing price makes parseInt throw.
        String price = (String) params.get("price");
        mPlugin.pay(Integer.parseInt(price), (String) params.get("productId"),
                (String) params.get("productName"), price, "", "", "",
                (String) params.get("payExtra"), 0, mGameData);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void keepRole(String event, Map params) {
        MelleRelLog.d(TAG, event + ": " + params);
        // The old GameData is dropped, so a field absent from this event's params is no longer
        // passed to the plugin.
        mGameData = new GameData(params);
    }

    public void enterGame(Map<String, Object> params) {
        keepRole("enterGame", params);
    }

    public void createRole(Map<String, Object> params) {
        keepRole("createRole", params);
    }

    public void levelUp(Map<String, Object> params) {
        keepRole("levelUp", params);
    }

    public boolean hasLogout(Map<String, Object> params) {
        // Any non-zero logout type, negative ones included, counts as having logout.
        return 0 != mPlugin.getLogoutType();
    }

    private boolean pluginDeclares(String methodName) {
        // getDeclaredMethods lists only methods declared on the plugin class itself, of any
        // visibility, so a method that exists only in a parent class does not count.
        for (Method method : mPlugin.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasForum(Map<String, Object> params) {
        return pluginDeclares("openForum");
    }

    public boolean hasUserCenter(Map<String, Object> params) {
        return pluginDeclares("openUserCenter");
    }

    public boolean hasCustomerService(Map<String, Object> params) {
        return pluginDeclares("openCustomerService");
    }

    public boolean hasYzCustomerService(Map<String, Object> params) {
        return pluginDeclares("enterYzCustomerService");
    }

    public void showGuestRealNameView(Map<String, Object> params) {
        // The params map is sent to the plugin as its JSON text.
        mPlugin.callOtherFunction("checkReal", new JSONObject(params).toJSONString());
    }

    public void openUserService(Map<String, Object> params) {
        // openPrivacy and KGOpenPrivacy both pass 2 and so show the same page; mActivity must have
        // been set by init or resetActivity first.
        new WebDialog(mActivity).showme(1);
    }

    public void openPrivacy(Map<String, Object> params) {
        new WebDialog(mActivity).showme(2);
    }

    public void KGOpenPrivacy(Map<String, Object> params) {
        new WebDialog(mActivity).showme(2);
    }
}
