/*
 * Module whose public methods are reached by name through BCoreModule.callFunction, and each reads
 * from the activity stored by init, so none of them works before init. Values come from the
 * package manager, the default locale, a private SharedPreferences file, the clipboard service,
 * the window attributes and the display metrics. Methods that take a map read the string entries
 * "key" and "value" from it.
 */
package com.elvano.bcore.module.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreModule;

import java.util.Locale;
import java.util.Map;

/**
 * 工具模块：应用信息、本地存储、剪贴板、屏幕亮度和设备信息。
 * 配置里 "tools" 和 "stats" 两个名字都用它。
 */
public class ToolsModule extends BCoreModule {
    /**
     * Name of the private preferences file that saveData writes and getData reads.
     */
    private static final String DATA_NAME = "tools_data";

    @Override
    public String getModuleName() {
        return "tools";
    }

    /**
     * Flags 0 fetch the basic package info, which is enough for versionName and versionCode;
     * NameNotFoundException propagates, and when the call comes through callFunction it ends as a
     * null result.
     */
    private PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
    }

    public String getVersionName() throws PackageManager.NameNotFoundException {
        return packageInfo().versionName;
    }

    @SuppressWarnings("deprecation")
    public int getVersionCode() throws PackageManager.NameNotFoundException {
        return packageInfo().versionCode;
    }

    public String getAppName() {
        return getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString();
    }

    public String getPackageName() {
        return getActivity().getPackageName();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public Object getMetaData(Map<String, Object> params) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo(
                getActivity().getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        // Meta-data is only loaded because of GET_META_DATA; when the app declares none, metaData
        // is null and so is the result. The value keeps its manifest type, such as Integer or
        // Boolean, which is why the return type is Object.
        return null == metaData ? null : metaData.get((String) params.get("key"));
    }

    public void saveData(Map<String, Object> params) {
        // apply writes to disk in the background, but getData sees the new value right away.
        getActivity().getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit()
                .putString((String) params.get("key"), (String) params.get("value")).apply();
    }

    public String getData(Map<String, Object> params) {
        // A key that was never saved reads as "".
        return getActivity().getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE)
                .getString((String) params.get("key"), "");
    }

    public void copyToClipboard(Map<String, Object> params) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts the text on the clipboard as a plain-text clip labelled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", (String) params.get("value")));
    }

    /** value is the window brightness, 0 to 1. */
    public void setScreenLight(Map<String, Object> params) {
        final Activity activity = getActivity();
        // Parsed on the caller's thread, so a string that is not a number throws here before
        // anything is posted; "0.5" gives half brightness and -1 returns to the user's preferred
        // brightness.
        final float value = Float.parseFloat((String) params.get("value"));
        // Window attributes are changed on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.screenBrightness = value;
                activity.getWindow().setAttributes(attributes);
            }
        });
    }

    public String getDeviceInfo() {
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // Built as fastjson JSON; screen_width and screen_height are pixel sizes for the current
        // orientation, so they swap when the device turns.
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        info.put("screen_width", metrics.widthPixels);
        info.put("screen_height", metrics.heightPixels);
        info.put("language", getLanguage());
        return info.toJSONString();
    }

    public String getCollectionData() {
        // Gives the same JSON as getDeviceInfo.
        return getDeviceInfo();
    }
}
