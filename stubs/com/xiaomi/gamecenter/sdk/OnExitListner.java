package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game SDK (not served): exit dialog listener. */
public interface OnExitListner {
    void onExit(int code);
}
