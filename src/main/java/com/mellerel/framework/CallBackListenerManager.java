/*
 * Singleton through which each plugin result reaches the game: every call builds
 * {"code","msg","data"} and hands it to PlatformModule.moduleCallback under a function name such
 * as "login" or "pay". The public methods differ only in that name, in the code and in what goes
 * into data.
 */
package com.mellerel.framework;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.mellerel.bcore.platform.PlatformModule;

/**
 * 插件结果统一从这里以 {"code","msg","data"} 回调给游戏
 */
public class CallBackListenerManager {
    private static final CallBackListenerManager mInstance = new CallBackListenerManager();

    private CallBackListenerManager() {
    }

    public static CallBackListenerManager getInstance() {
        return mInstance;
    }

    private void send(String function, int code, String msg, Object data) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        PlatformModule.getInstance().moduleCallback(function, result.toJSONString());
    }

    public void callPlatformInitResult(String msg, int code) {
        send("init", code, msg, null);
    }

    public void callCheckVersionResult(String msg, int code, int type) {
        send("checkVersion", code, msg, type);
    }

    /** On success msg is the server's data, which holds osdk_ticket. */
    public void callLoginResult(String msg, int code) {
        // On success data also carries msg parsed as a JSON object, so the game gets both the text
        // and the object; on failure data is null.
        send("login", code, msg, ErrorCode.SUCCESS == code ? JsonUtils.parseObject(msg) : null);
    }

    public void callLogoutResult(String msg, int code, int type) {
        send("logout", code, msg, type);
    }

    public void callPayResult(String msg, int code) {
        send("pay", code, msg, null);
    }

    /** type (such as 103) tells how the exit was confirmed; reaching here means the game exits. */
    public void callExitGameResult(String msg, int type) {
        // The code is always SUCCESS, and data carries the type.
        send("exit", ErrorCode.SUCCESS, msg, type);
    }

    public void callOtherFunctionResult(String function, String msg, int code) {
        // msg fills both msg and data, and data stays text here, unlike the parsed data of a
        // successful login.
        send(function, code, msg, msg);
    }
}
