/*
 * Builds the login JSON with "session" and "uid", replacing each null with an empty string; a
 * JSONException is only printed.
 */
package com.mellerel.forxiaomi;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {
	//登陆参数组装
	public static final JSONObject loginParam(String uid,String session) {
		JSONObject jb = new JSONObject();
		try {
			jb.put("session", session == null ? "" : session);
			jb.put("uid", uid == null ? "" : uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jb;	
	}
}
