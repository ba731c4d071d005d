/*
 * Singleton that wraps a result as {"code","data"} JSON, with no msg field unlike
 * CallBackListenerManager, and hands it to PlatformModule.moduleCallback under the function name
 * passed as data.
 */
package com.mellerel.bcore.platform;

import com.elvano.android.framework.json.JSONObject;

/**
 * 扩展结果的回调
 */
public class PlatformCallbackHandler {
    private static final PlatformCallbackHandler mInstance = new PlatformCallbackHandler();

    private PlatformCallbackHandler() {
    }

    public static PlatformCallbackHandler getInstance() {
        return mInstance;
    }

    /** data names the function the result is for; content is its payload. */
    public void callExtendResult(String data, Object content, int code) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("data", content);
        PlatformModule.getInstance().moduleCallback(data, result.toJSONString());
    }
}
