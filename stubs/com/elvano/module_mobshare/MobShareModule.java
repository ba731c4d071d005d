package com.elvano.module_mobshare;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreModule;

import java.util.Map;

/**
 * Stand-in for the sharing SDK module "mobsharesdk" (not served): mobShare hands the share to
 * Android's own share chooser and answers through the module callback "mobShare" with
 * {"code", "msg"}: 1 when the chooser opened, 0 when nothing can share.
 */
public class MobShareModule extends BCoreModule {

    @Override
    public String getModuleName() {
        return "mobsharesdk";
    }

    public void mobShare(Map<String, Object> params) {
        String title = (String) params.get("title");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, params.get("content") + " " + params.get("titleUrl"));
        JSONObject result = new JSONObject();
        try {
            getActivity().startActivity(Intent.createChooser(send, title));
            result.put("code", 1);
            result.put("msg", "share to " + params.get("platform"));
        } catch (ActivityNotFoundException e) {
            result.put("code", 0);
            result.put("msg", String.valueOf(e));
        }
        mModuleListener.onModule(getModuleName(), "mobShare", result.toJSONString());
    }
}
