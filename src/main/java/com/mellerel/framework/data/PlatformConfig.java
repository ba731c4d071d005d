/*
 * Parses the JSON config asset into a process-wide singleton and hands out named sections as maps.
 * Until read succeeds, every section comes back empty, so read must run before any lookup. getData
 * reads the platform section and SdkConfig reads the sdk section, so both see whatever the last
 * read loaded.
 */
package com.mellerel.framework.data;

import android.content.Context;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台配置，来自 assets 里的配置文件
 */
public class PlatformConfig {
    public static final String CONFIG_FILE = "mellerel_config.json";
    private static final PlatformConfig mInstance = new PlatformConfig();
    private JSONObject mConfig;

    private PlatformConfig() {
    }

    public static PlatformConfig getInstance() {
        return mInstance;
    }

    /** Reads the config asset; when it cannot be read, nothing is kept. */
    public void read(Context context) {
        try {
            mConfig = JsonUtils.parseObject(StringUtil.read(context.getAssets().open(CONFIG_FILE)));
        } catch (Exception e) {
            MelleRelLog.d("PlatformConfig", "read " + CONFIG_FILE + " failed: " + e);
            mConfig = null;
        }
    }

    public Map<String, Object> getSection(String name) {
        // A missing config or a missing section gives a new empty map, so writes to it are lost. A
        // section that does exist is returned as is.
        JSONObject section = null == mConfig ? null : mConfig.getJSONObject(name);
        return null == section ? new HashMap<String, Object>() : section;
    }

    public String getData(String key, String def) {
        Object value = getSection("platform").get(key);
        // Non-string values are turned into text, so the number 2151 gives "2151".
        return null == value ? def : String.valueOf(value);
    }
}
