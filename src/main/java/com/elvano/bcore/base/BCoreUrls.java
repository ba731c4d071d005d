package com.elvano.bcore.base;

import com.mellerel.framework.data.PlatformConfig;

/**
 * 服务器地址，来自平台配置
 */
public class BCoreUrls {
    private static final BCoreUrls mInstance = new BCoreUrls();
    /** 0 for the normal address; any other value marks a controlled network. */
    public int mUrlType = Integer.parseInt(PlatformConfig.getInstance().getData("url_type", "0"));

    private BCoreUrls() {
    }

    public static BCoreUrls getInstance() {
        return mInstance;
    }

    public String getFirstUrl() {
        return PlatformConfig.getInstance().getData("url", "");
    }
}
