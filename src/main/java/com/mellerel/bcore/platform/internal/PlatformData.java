/*
 * Singleton that builds a new map for stats holding only the configured game_id; the default here
 * is null, so an unset id shows up as a null value rather than an empty string.
 */
package com.mellerel.bcore.platform.internal;

import com.mellerel.framework.data.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

public class PlatformData {
    private static final PlatformData mInstance = new PlatformData();

    private PlatformData() {
    }

    public static PlatformData getInstance() {
        return mInstance;
    }

    public Map<String, Object> getStatsData() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("game_id", PlatformConfig.getInstance().getData("game_id", null));
        return data;
    }
}
