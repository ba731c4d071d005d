/*
 * Subclass of fastjson's JSONObject whose getJSONObject wraps each nested object in this class
 * again, so chained lookups keep the subclass type and an absent nested object still comes back as
 * null.
 */
package com.elvano.android.framework.json;

import java.util.Map;

/**
 * fastjson 的 JSONObject，取子对象时也返回本类
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {

    public JSONObject() {
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }

    @Override
    public JSONObject getJSONObject(String key) {
        com.alibaba.fastjson.JSONObject value = super.getJSONObject(key);
        return null == value ? null : new JSONObject(value);
    }
}
