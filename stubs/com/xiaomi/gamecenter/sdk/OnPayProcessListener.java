package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK (not served): pay result listener. */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
