/*
 * Parses JSON text with fastjson and wraps the result in the framework's JSONObject subclass,
 * giving null when fastjson gives null.
 */
package com.elvano.android.framework;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.json.JSONObject;

public class JsonUtils {

    public static JSONObject parseObject(String text) {
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(text);
        return null == object ? null : new JSONObject(object);
    }
}
