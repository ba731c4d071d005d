/*
 * Sends plugin requests as JSON POSTs to paths under the configured server address, each on a new
 * thread, and delivers the outcome on the main thread. post is the shared path: loginVerify
 * reports through the login result, getOrderId reports failures through the pay result and success
 * through both a payOrderId result and the caller's callback, and getOtherInfo hands the answer
 * straight to its callback. Each request body carries the configured game_id except the other/info
 * one, which is only a copy of the caller's map.
 */
package com.elvano.su.platform.utils;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreUrls;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.ErrorCode;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.StringUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件和账号/订单服务器之间的请求。请求在子线程发出，结果回到主线程。
 */
public class PluginTools {
    private static final String TAG = "PluginTools";

    /** Answers code 1 with the server's data, else the server's code or ERROR_HTTP with a message. */
    private static void post(final String path, final Map<String, Object> body,
                             final BaseTools.IOtherJsonCallBack answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String text;
                try {
                    // The URL is the configured base plus path with no separator added, so the
                    // base must end with one: a base ending in api/ with path login/verify gives
                    // api/login/verify.
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            BCoreUrls.getInstance().getFirstUrl() + path).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        // The body is written as fastjson JSON text in UTF-8; try-with-resources
                        // closes the stream before the answer is read.
                        out.write(new JSONObject(body).toJSONString().getBytes(StandardCharsets.UTF_8));
                    }
                    // An HTTP error status makes getInputStream throw, and any failure in this
                    // block is reported as ERROR_HTTP by the catch below.
                    JSONObject result = JsonUtils.parseObject(StringUtil.read(connection.getInputStream()));
                    // fastjson's getIntValue reads an absent code as 0.
                    code = result.getIntValue("code");
                    // A success answer hands on its data field as text, any other code hands on
                    // its msg field; a nested data object comes out as its JSON string.
                    text = result.getString(ErrorCode.SUCCESS == code ? "data" : "msg");
                } catch (Exception e) {
                    code = ErrorCode.ERROR_HTTP;
                    // The exception's toString becomes the message the callback receives.
                    text = String.valueOf(e);
                }
                MelleRelLog.d(TAG, path + " -> " + code + ", " + text);
                // Copied into final locals so the posted Runnable can read them.
                final int resultCode = code;
                final String resultText = text;
                // A Handler on the main looper is made for each request, so the callback runs on
                // the main thread whether the request worked or not.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onCallBack(resultCode, resultText);
                    }
                });
            }
        }, TAG).start();
    }

    public static void loginVerify(String uid, org.json.JSONObject params) {
        JSONObject body = new JSONObject();
        body.put("uid", uid);
        // params is sent as its JSON text, a string value inside the body rather than a nested
        // object.
        body.put("params", params.toString());
        body.put("osdk_conf_id", PlatformConfig.getInstance().getData("osdk_conf_id", ""));
        body.put("game_id", PlatformConfig.getInstance().getData("game_id", ""));
        post("login/verify", body, new BaseTools.IOtherJsonCallBack() {
            @Override
            public void onCallBack(int code, String json) {
                // Only a transport failure is renamed, to LOGIN_VERIFY_FAILED; any server code,
                // success or not, passes through unchanged together with its data or msg text.
                CallBackListenerManager.getInstance().callLoginResult(json,
                        ErrorCode.ERROR_HTTP == code ? ErrorCode.LOGIN_VERIFY_FAILED : code);
            }
        });
    }

    public static void getOrderId(String jarName, int num, int isDebug, String productId,
                                  String orderName, String actionAddition, GameData gameData,
                                  final BaseTools.IOrderIdSuccessCallBack callBack) {
        JSONObject body = new JSONObject();
        body.put("jar_name", jarName);
        body.put("num", num);
        body.put("is_debug", isDebug);
        body.put("product_id", productId);
        body.put("order_name", orderName);
        body.put("extra", actionAddition);
        body.put("role_id", gameData.getRoleId());
        body.put("server_id", gameData.getData("server_id", ""));
        body.put("game_id", PlatformConfig.getInstance().getData("game_id", ""));
        // Built the same way post builds its URL, only so the callback can be given it.
        final String url = BCoreUrls.getInstance().getFirstUrl() + "pay/order";
        post("pay/order", body, new BaseTools.IOtherJsonCallBack() {
            @Override
            public void onCallBack(int code, String json) {
                // On any non-success code the game gets a pay result with the server's text, and
                // the caller's callback is never called.
                if (ErrorCode.SUCCESS != code) {
                    CallBackListenerManager.getInstance().callPayResult(json, code);
                    return;
                }
                // On success the game first gets a payOrderId result carrying the order data, then
                // the caller's callback gets the URL and the same data.
                CallBackListenerManager.getInstance().callOtherFunctionResult("payOrderId", json, code);
                callBack.onSuccess(url, json);
            }
        });
    }

    public static void getOtherInfo(Map<String, String> params, BaseTools.IOtherJsonCallBack callBack) {
        // Copied into a new map only to widen the value type for post.
        post("other/info", new HashMap<String, Object>(params), callBack);
    }
}
