package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game SDK (not served). */
public enum MiAppType {
    online, offline
}
