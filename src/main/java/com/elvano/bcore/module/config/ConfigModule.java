/*
 * Module whose getValue, reached by name through callFunction, reads params' "key" from the
 * platform config and falls back to "" when the config has no such entry.
 */
package com.elvano.bcore.module.config;

import com.elvano.bcore.base.BCoreModule;
import com.mellerel.framework.data.PlatformConfig;

import java.util.Map;

/**
 * 配置模块：按 key 取平台配置的值，没有时为 ""。
 * 配置里 "elvano" 和 "config" 两个名字都用它。
 */
public class ConfigModule extends BCoreModule {

    @Override
    public String getModuleName() {
        return "config";
    }

    public String getValue(Map<String, Object> params) {
        return PlatformConfig.getInstance().getData((String) params.get("key"), "");
    }
}
