package com.elvano.module_advert;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;

import java.util.Map;

/**
 * Stand-in for the ad-tracking SDK module "advert" (not served; ad services are not rebuilt):
 * track logs each event with its fields.
 */
public class AdvertModule extends BCoreModule {

    @Override
    public String getModuleName() {
        return "advert";
    }

    public void track(Map<String, Object> params) {
        BCoreLog.d("advert track " + params.get("event_id") + ": " + params);
    }
}
