/*
 * Looks up a plugin's SDK parameters in the config's sdk section, keyed by plugin class name.
 */
package com.mellerel.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 各渠道插件的 SDK 参数，按插件类名取
 */
public class SdkConfig {
    private static final SdkConfig mInstance = new SdkConfig();

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return mInstance;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getMapByName(String pluginClassName) {
        // An entry that is not a map, or no entry at all, gives a new empty map rather than null.
        Object map = PlatformConfig.getInstance().getSection("sdk").get(pluginClassName);
        return map instanceof Map ? (Map<String, Object>) map : new HashMap<String, Object>();
    }
}
