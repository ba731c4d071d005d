package com.xiaomi.gamecenter.sdk;

import java.util.List;

/** Stand-in for the Xiaomi game SDK (not served): init result listener. */
public interface OnInitProcessListener {
    void finishInitProcess(List<String> filterAdapter, int code);

    void onMiSplashEnd();
}
