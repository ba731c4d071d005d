/*
 * Holds the callback interfaces for order-id answers and for code-plus-JSON answers used by
 * PluginTools.
 */
package com.elvano.su.platform.utils;

public class BaseTools {

    public interface IOrderIdSuccessCallBack {
        void onSuccess(String url, String order);
    }

    public interface IOtherJsonCallBack {
        void onCallBack(int code, String json);
    }
}
