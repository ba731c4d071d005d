/*
 * Keeps process-wide game session state in one lazily created instance: role and server details
 * plus an access token. setRoleParams copies role fields from a JSON string, and getRoleParams
 * later returns them as a map of strings. The SDK result handler sets the token with
 * setAccessToken after login and clears it on logout, and isLogin reads it. getPayParams and
 * getADParams keep no state: they turn a JSON string into a new map of string values, or return
 * null.
 */
package com.eltavel;

import android.text.TextUtils;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GameParamsHandler {

    // data for interfaces getRoleParams & setRoleParams
    private String mRoleId;
    /**
     * These defaults stay until setRoleParams runs, so calling getRoleParams before that returns
     * them with a null role_id.
     */
    private String mRoleName = "roleName";
    private int mRoleLevel = 1;
    private String mServerId = "1232421";
    private String mServerName = "serverName";
    private int mRoleVip = 1;
    private String mOpSid = "1";
    private long mRoleCreateTime;

    private String mOrderId;

    /**
     * isLogin treats null or empty text as logged out; the result handler sets this to null on
     * logout and in some fcm branches.
     */
    private String mAccessToken;

    private GameParamsHandler() {
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, which builds the single
     * instance once without explicit locking.
     */
    static private class InstanceImpl {
        private static final GameParamsHandler mInstance = new GameParamsHandler();
    }

    public final static GameParamsHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * A new map is built on each call, so callers may change it without touching stored state. The
     * int and long fields become decimal text: level 1 gives "1", and an unset create time gives
     * "0".
     */
    public Map<String, String> getRoleParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("role_id", mRoleId);
        params.put("role_name", mRoleName);
        params.put("level", "" + mRoleLevel);
        params.put("vip_grade", "" + mRoleVip);
        params.put("server_id", mServerId);
        params.put("server_name", mServerName);
        params.put("opSid", mOpSid);
        params.put("roleCreateTime", ""+mRoleCreateTime);

        return params;
    }

    public void setRoleParams(final String json) {
        // Null, empty or the literal text "undefined" is ignored, and the earlier values stay.
        if (null == json || json.equals("") || json.equals("undefined")) {
            return;
        }

        // Every field is overwritten from JSON keys that differ from the keys getRoleParams
        // writes; for example, roleId here comes out as role_id there.
        JSONObject params = JsonUtils.parseObject(json);
        mRoleId = params.getString("roleId");
        mRoleName = params.getString("roleName");
        mRoleLevel = params.getIntValue("roleLevel");
        mRoleVip = params.getIntValue("vip");
        mServerId = params.getString("serverId");
        mServerName = params.getString("serverName");
        mOpSid = params.getString("opSid");
        mRoleCreateTime = params.getLongValue("roleCreateTime");
    }

    /**
     * A role counts as present only when roleId was set to non-empty text.
     */
    public boolean hasRole() {
        return !TextUtils.isEmpty(mRoleId);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(mAccessToken);
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Returns null for the same empty inputs that setRoleParams ignores; otherwise returns a fresh
     * map and changes no field.
     */
    public Map<String, String> getPayParams(final String json) {
        if (null == json || json.equals("") || json.equals("undefined")) {
            return null;
        }

        JSONObject params = JsonUtils.parseObject(json);
        Map<String, String> kvs = new HashMap<String, String>();

        // Joining with an empty string turns the integer into text, so price 600 gives "600".
        kvs.put("price", ""+params.getInteger("price"));
        kvs.put("productId", params.getString("productId"));
        kvs.put("productName", params.getString("productName"));
        kvs.put("productDesc", params.getString("productDesc"));
        kvs.put("pointRate", ""+params.getInteger("pointRate"));
        kvs.put("pointName", params.getString("pointName"));
        kvs.put("orderTitle", params.getString("orderTitle"));
        // The JSON key extra is stored under payExtra.
        kvs.put("payExtra", params.getString("extra"));

        return kvs;
    }

    public Map<String, String> getADParams(String eventId, final String json) {
        // Same guard as getPayParams: null, empty or "undefined" gives null.
        if (null == json || json.equals("") || json.equals("undefined")) {
            return null;
        }

        JSONObject obj = JsonUtils.parseObject(json);
        Map<String, String> params = new HashMap<String, String>();

        // eventId comes from the caller, not the JSON; every other value is read as a string under
        // the same key name.
        params.put("event_id", eventId);
        params.put("osdk_user_id", obj.getString("osdk_user_id"));
        params.put("serverId", obj.getString("serverId"));
        params.put("level", obj.getString("level"));
        params.put("roleId", obj.getString("roleId"));
        params.put("roleType", obj.getString("roleType"));
        params.put("roleCareer", obj.getString("roleCareer"));
        params.put("roleName", obj.getString("roleName"));
        params.put("extendKey", obj.getString("extendKey"));

        return params;


    }
}
