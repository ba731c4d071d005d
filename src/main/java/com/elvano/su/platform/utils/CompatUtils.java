/*
 * Routes callback results: names registered via setFlag go to the listener manager, otherwise to
 * callExtendResult when the handler's runtime class declares it, else back to the listener
 * manager.
 */
package com.elvano.su.platform.utils;

import android.text.TextUtils;

import com.mellerel.bcore.platform.PlatformCallbackHandler;
import com.mellerel.framework.CallBackListenerManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CompatUtils {

	/**
	 * Only grows; duplicates are kept.
	 */
	private static List<String> mNames = new ArrayList<String>();

	public static final void setFlag(String name) {
		// Null or empty names are skipped.
		if (TextUtils.isEmpty(name))
			return;

		mNames.add(name);
	}

	public static final void callback(String data, String method, int code,
			String msg, Object content) {

		if (mNames.contains(method)) {
			CallBackListenerManager.getInstance().callOtherFunctionResult(
					method, msg, code);
			return;
		}

		// Use callExtendResult only if the handler in use declares it
		Method[] methods = PlatformCallbackHandler.getInstance().getClass()
				.getDeclaredMethods();

		// getDeclaredMethods ignores inherited methods, so only a declaration on the handler's own
		// class counts.
		for (Method m : methods) {
			if ("callExtendResult".equals(m.getName())) {
				PlatformCallbackHandler.getInstance().callExtendResult(data,
						content, code);
				return;
			}
		}

		CallBackListenerManager.getInstance().callOtherFunctionResult(method,
				msg, code);
	}
}
