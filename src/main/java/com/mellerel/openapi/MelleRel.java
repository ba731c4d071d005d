/*
 * Builds a registry of modules once and then passes calls on to them. attachBaseContext reads the
 * config and creates the platform module plus each module listed under modules, and every
 * lifecycle call then reaches all registered modules in registration order. Game calls go by name
 * to one module through invoke and its typed variants, and module results reach the game through
 * the listener given to init. attachBaseContext must run first: until then the registry is empty,
 * so calls do nothing or return empty defaults.
 */
package com.mellerel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.OnModuleListener;
import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.framework.data.PlatformConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 游戏调用模块的入口：平台模块和配置里按名字列出的模块，调用按名字转给模块
 */
public class MelleRel {

    /**
     * Insertion order puts platform first, then the modules in config order, for every call that
     * goes through each.
     */
    private static final Map<String, BCoreModule> mModules = new LinkedHashMap<String, BCoreModule>();

    public static void attachBaseContext(Application application, Context context) {
        // Clearing lets a repeated attach start from a fresh registry instead of keeping modules
        // from the previous one.
        mModules.clear();
        PlatformConfig.getInstance().read(context);
        // The platform module is always there: it reports a config that cannot be read.
        Map<String, Object> modules = new LinkedHashMap<String, Object>();
        modules.put("platform", PlatformModule.class.getName());
        // A config entry named platform replaces the class name but keeps the first position,
        // because a LinkedHashMap keeps a key's original place when it is put again.
        modules.putAll(PlatformConfig.getInstance().getSection("modules"));
        for (Map.Entry<String, Object> entry : modules.entrySet()) {
            try {
                // A value that is not a String, or that names no class, throws here and is only
                // logged, so that module is skipped while the others still load.
                Class<?> clz = Class.forName((String) entry.getValue());
                BCoreModule module;
                try {
                    // A static getInstance is used when present, so singleton modules are shared.
                    // A class without one needs a public no-argument constructor.
                    module = (BCoreModule) clz.getMethod("getInstance").invoke(null);
                } catch (NoSuchMethodException e) {
                    module = (BCoreModule) clz.getConstructor().newInstance();
                }
                // The module is registered before its attachBaseContext runs, so a module whose
                // attach throws stays in the registry and still gets later calls.
                mModules.put(entry.getKey(), module);
                module.attachBaseContext(application, context, entry.getKey());
            } catch (Exception e) {
                BCoreLog.e("create module " + entry.getKey() + " failed: " + e);
            }
        }
    }

    public static void appOnCreate(final Context context) {
        each(module -> module.appOnCreate(context));
    }

    public static void init(final Activity activity, final OnMelleRelListener listener) {
        // onModule passes results on to the game. onModuleInner lets one module notify every
        // module, itself included, through onModuleCallback.
        final OnModuleListener moduleListener = new OnModuleListener() {
            @Override
            public void onModule(String moduleName, String functionName, String params) {
                listener.onMelleRel(moduleName, functionName, params);
            }

            @Override
            public void onModuleInner(String moduleName, String functionName, String params) {
                each(module -> module.onModuleCallback(functionName, params));
            }
        };
        each(module -> module.init(activity, null, moduleListener));
    }

    /**
     * An unknown module name logs a warning and gives null, which the typed variants turn into "",
     * 0 or false.
     */
    public static Object invoke(String moduleName, String functionName, Map params) {
        BCoreModule module = mModules.get(moduleName);
        if (null == module) {
            BCoreLog.w("no module " + moduleName);
            return null;
        }
        return module.callFunction(functionName, params);
    }

    public static String invokeString(String moduleName, String functionName, Map params) {
        Object result = invoke(moduleName, functionName, params);
        // Any non-null result becomes text, so 6 gives "6".
        return null == result ? "" : String.valueOf(result);
    }

    public static int invokeInt(String moduleName, String functionName, Map params) {
        Object result = invoke(moduleName, functionName, params);
        // Only numbers count: 6.9 gives 6, while the string "6" gives 0.
        return result instanceof Number ? ((Number) result).intValue() : 0;
    }

    public static boolean invokeBool(String moduleName, String functionName, Map params) {
        // Only a Boolean true counts, so the string "true" gives false.
        return Boolean.TRUE.equals(invoke(moduleName, functionName, params));
    }

    private static void each(Consumer<BCoreModule> call) {
        for (BCoreModule module : mModules.values()) {
            call.accept(module);
        }
    }

    public static void onStart() {
        each(BCoreModule::onStart);
    }

    public static void onResume() {
        each(BCoreModule::onResume);
    }

    public static void onPause() {
        each(BCoreModule::onPause);
    }

    public static void onStop() {
        each(BCoreModule::onStop);
    }

    public static void onRestart() {
        each(BCoreModule::onRestart);
    }

    public static void onDestroy() {
        each(BCoreModule::onDestroy);
    }

    public static void onNewIntent(Intent intent) {
        each(module -> module.onNewIntent(intent));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        each(module -> module.onActivityResult(requestCode, resultCode, data));
    }

    public static void onSaveInstanceState(Bundle outState) {
        each(module -> module.onSaveInstanceState(outState));
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        each(module -> module.onConfigurationChanged(newConfig));
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        each(module -> module.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }
}
