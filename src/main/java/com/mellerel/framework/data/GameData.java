/*
 * Holds a copy of a role's string fields and answers lookups by key. A missing key falls back to
 * the caller's default, and the role getters use an empty string as that default.
 */
package com.mellerel.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏上报的角色信息
 */
public class GameData {
    private final Map<String, String> mData = new HashMap<String, String>();

    public GameData() {
    }

    public GameData(Map<String, String> role) {
        mData.putAll(role);
        // The vip_grade value is also stored under vip. When role has no vip_grade, vip maps to
        // null, and getData treats that as missing.
        mData.put("vip", role.get("vip_grade"));
    }

    public String getData(String key, String def) {
        String value = mData.get(key);
        return null == value ? def : value;
    }

    public String getRoleLevel() {
        return getData("level", "");
    }

    public String getRoleName() {
        return getData("role_name", "");
    }

    public String getRoleId() {
        return getData("role_id", "");
    }

    public String getServerName() {
        return getData("server_name", "");
    }
}
