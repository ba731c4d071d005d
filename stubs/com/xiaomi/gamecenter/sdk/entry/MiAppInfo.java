/*
 * Holds the settings; only appId has a getter, and the rest are read only by toString.
 */
package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK (not served): the app's channel settings. */
public class MiAppInfo {
    private String appId;
    private String appKey;
    private MiAppType appType;
    private ScreenOrientation orientation;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppType(MiAppType appType) {
        this.appType = appType;
    }

    public void setOrientation(ScreenOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "MiAppInfo{appId=" + appId + ", appKey=" + appKey + ", appType=" + appType
                + ", orientation=" + orientation + "}";
    }
}
