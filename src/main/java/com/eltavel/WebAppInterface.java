/*
 * Exposes native app functions to JavaScript running in MainActivity's WebView. Each
 * @JavascriptInterface method the page calls becomes one of three things: a MelleRel invoke naming
 * a module and an action, an Android intent, or a MainActivity method. Queries return MelleRel
 * answers as strings or booleans, while actions pass small String maps built from the page's
 * arguments. Role events store page data in the GameParamsHandler singleton before sending it, and
 * ad tracking is skipped unless MainActivity reports ads as open. Work that touches views is
 * posted to the UI thread, because bridge calls arrive on a WebView background thread.
 */
package com.eltavel;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.hb.dialog.myDialog.MyAlertDialog;
import com.mellerel.openapi.MelleRel;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * webview oper object
 */
class WebAppInterface {

    /**
     * The activity that owns the WebView; it is used to start intents, post work to the UI thread,
     * call back into page JavaScript and read the ad switch.
     */
    private MainActivity mMainActivity;

    /** Instantiate the interface and set the context */
    public WebAppInterface(final MainActivity pMainActivity) {
        mMainActivity = pMainActivity;
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public String getVersionName() {
        // Each info getter returns whatever the named module answers for its action, unchanged.
        return MelleRel.invokeString("tools", "getVersionName", null);
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public String getVersionCode() {
        // The tools module returns the version code as an int, which is converted to decimal text
        // so the page gets a string; for example, 57 becomes "57".
        return Integer.toString(MelleRel.invokeInt("tools", "getVersionCode", null));
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public String getAppName() {
        return MelleRel.invokeString("tools", "getAppName", null);
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public String getPackageName() {
        return MelleRel.invokeString("tools", "getPackageName", null);
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public boolean getHasLoginOut() {
        return MelleRel.invokeBool("platform", "hasLogout", null);

    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public boolean getHasForum() {
        return MelleRel.invokeBool("platform", "hasForum", null);

    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public boolean getHasUserCenter() {
        return MelleRel.invokeBool("platform", "hasUserCenter", null);

    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public boolean getHasCustomServer() {
        return MelleRel.invokeBool("platform", "hasCustomerService", null);

    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public boolean getHasCustomServerWorkOrder() {
        // This is the same capability query that toCustomServerWorkOrder runs before opening the
        // work-order view, sent here with an empty map instead of null.
        return MelleRel.invokeBool("platform", "hasYzCustomerService", new HashMap<String, String>());

    }

    @JavascriptInterface
    public void toOpenSysSetting() {
        // Opens the system application details screen for this app. The package name comes from
        // the no-argument getPackageName, which asks the tools module, and is wrapped in a
        // "package" URI.
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        mMainActivity.startActivity(localIntent);
    }

    /**
     * 客户端版本号
     */
    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public String clientVersion() {
        // Reads the version name through App with the activity as context, not through MelleRel.
        return App.getAppVersionName(mMainActivity);
    }

    /**
     * Show an alert dialog from the web page
     *
     * @param alertMsg message to show
     */
    @JavascriptInterface
    public void toAlert(final String alertMsg) {
        // Bridge calls run off the UI thread, so the dialog is built and shown inside
        // runOnUiThread. Touching outside does not dismiss it, so the page is only called back
        // through the positive button.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyAlertDialog lMyAlertDialog = new MyAlertDialog(mMainActivity).builder()
                        .setCanceledOnTouchOutside(false)
                        .setTitle("提示")
                        .setMsg(alertMsg)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // onClick already runs on the UI thread, where runOnUiThread runs
                                // the Runnable at once. callJs then sends the same message back to
                                // the page under the name "alert".
                                mMainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMainActivity.callJs("alert", alertMsg);

                                    }
                                });
                            }
                        });
                lMyAlertDialog.show();
            }
        });

    }

    @JavascriptInterface
    public void toLogin() {
        MelleRel.invoke("platform", "login", null);
    }

    @JavascriptInterface
    public void toRefush() {
        // MainActivity.login is posted to the UI thread instead of running on the bridge thread.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.login();
            }
        });
    }

    @JavascriptInterface
    public void toForum() {
        // Opens the forum only when the platform reports one. Otherwise nothing happens, and the
        // page gets no signal either way.
        boolean isShow = MelleRel.invokeBool("platform", "hasForum", null);
        if (isShow) {
            MelleRel.invoke("platform", "openForum", null);
        }
    }

    @JavascriptInterface
    public void toUserCenter() {
        // The same check-then-open pattern as toForum, applied to the user center.
        boolean isShow = MelleRel.invokeBool("platform", "hasUserCenter", null);
        if (isShow) {
            MelleRel.invoke("platform", "openUserCenter", null);
        }
    }

    @JavascriptInterface
    public void toPay(String lPayInfo) {
        // The page sends its pay info as one string, and GameParamsHandler turns it into the
        // parameter map for the platform pay action.
        MelleRel.invoke("platform", "pay", GameParamsHandler.getInstance().getPayParams(lPayInfo));
    }

    @JavascriptInterface
    public void toExit() {
        MelleRel.invoke("platform", "exit", null);
    }

    @JavascriptInterface
    public void toLoginOut() {
        MelleRel.invoke("platform", "logout", null);
    }

    @JavascriptInterface
    public void toCustomServer() {
        // Opens customer service only if the same query used by getHasCustomServer returns true.
        boolean isShow = MelleRel.invokeBool("platform", "hasCustomerService", null);
        if (isShow) {
            MelleRel.invoke("platform", "openCustomerService", null);
        }
    }

    @JavascriptInterface
    public void toCustomServerWorkOrder(String param) {
        boolean isShow = MelleRel.invokeBool("platform", "hasYzCustomerService", new HashMap<String, String>());
        if (isShow) {
            // The map sent to the work-order service holds the client version from App, a fixed
            // server version of "1.0.0", and the page's param unchanged under "expand". String
            // concatenation logs a null param as "null".
            Map<String, String> lMap = new HashMap<String, String>();
            lMap.put("clientVersion", App.getAppVersionName(mMainActivity));
            lMap.put("serverVersion", "1.0.0");
            lMap.put("expand", param);
            Log.d("客服工单参数", "" + param);
            MelleRel.invoke("platform", "enterYzCustomerService", lMap);
        }
    }

    @JavascriptInterface
    public void toOpenUrl(final String lUrl) {
        // Hands the page's URL to any app that handles ACTION_VIEW in the BROWSABLE category, so
        // the link opens outside this WebView.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(lUrl);
        intent.setData(uri);
        mMainActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void toOpenUserService() {
        mMainActivity.openMethod("openUserService", null);
    }

    @JavascriptInterface
    public void toOpenPrivacy() {
        // Picks which privacy view MainActivity opens by comparing the op id with the literal
        // "2891". Any other value, including the "extend" fallback from getOpId, takes the second
        // branch.
        if ("2891".equals(getOpId())) {
            Log.i("OpenPrivacy", "示例隐私协议： KGOpenPrivacy" + getOpId());
            mMainActivity.openMethod("KGOpenPrivacy", null);
        } else {
            Log.i("OpenPrivacy", "游族隐私协议： openPrivacy" + getOpId());
            mMainActivity.openMethod("openPrivacy", null);
        }
    }

    @JavascriptInterface
    public void toClearnCache() {
        // Clears the cache of the WebView cache interceptor singleton; the WebView's own cache is
        // not touched here.
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    @JavascriptInterface
    public void onEnterLogin() {
    }

    @JavascriptInterface
    public void onEnterGame(String pParam) {
        // A JavaScript undefined value can reach the bridge as null, an empty string or the text
        // "undefined". All three are ignored, so stored role params are not overwritten.
        if (pParam != null && !pParam.equals("") && !pParam.equals("undefined")) {
            // The role params must be stored first, because sendRoleInfo reads them back from the
            // same singleton.
            GameParamsHandler.getInstance().setRoleParams(pParam);
            sendRoleInfo("enterGame");
        }
    }

    @JavascriptInterface
    public void onCreateRole(String pParam) {
        // Uses the same guard and store-then-send order as onEnterGame, reported as the createRole
        // event.
        if (pParam != null && !pParam.equals("") && !pParam.equals("undefined")) {
            GameParamsHandler.getInstance().setRoleParams(pParam);
            sendRoleInfo("createRole");
        }
    }

    @JavascriptInterface
    public void onLevelUp(String pParam) {
        // Uses the same guard and order again, reported as levelUp.
        if (pParam != null && !pParam.equals("") && !pParam.equals("undefined")) {
            GameParamsHandler.getInstance().setRoleParams(pParam);
            sendRoleInfo("levelUp");
        }
    }

    @JavascriptInterface
    public void onEnterGameHome() {
        MelleRel.invoke("platform", "openHomePage", null);
    }

    /**
     * Sends the most recently stored role params under the given platform event name; for example,
     * after onLevelUp stores them they go out as "levelUp".
     */
    private void sendRoleInfo(String pEvent) {
        MelleRel.invoke("platform", pEvent, GameParamsHandler.getInstance().getRoleParams());
    }

    @JavascriptInterface
    public void onAdLogin(String pParam) {
        // MainActivity's ad flag gates tracking. When it is false, the event is dropped before it
        // reaches the advert module.
        if (!mMainActivity.getOpenAd()) {
            return;
        }
        // GameParamsHandler combines the fixed event id "ad_login" with the page's param to build
        // the tracking map.
        MelleRel.invoke("advert", "track", GameParamsHandler.getInstance().getADParams("ad_login", pParam));
    }

    @JavascriptInterface
    public void onAdCreateRole(String pParam) {
        if (!mMainActivity.getOpenAd()) {
            return;
        }
        // Uses the same gate and map building as onAdLogin, with event id "ad_createrole".
        MelleRel.invoke("advert", "track", GameParamsHandler.getInstance().getADParams("ad_createrole", pParam));
    }

    @JavascriptInterface
    public void onAdLevelUp(String pParam) {
        if (!mMainActivity.getOpenAd()) {
            return;
        }
        MelleRel.invoke("advert", "track", GameParamsHandler.getInstance().getADParams("ad_levelup", pParam));
    }

    @JavascriptInterface
    public void onAdRegister(String pParam) {
        if (!mMainActivity.getOpenAd()) {
            return;
        }
        MelleRel.invoke("advert", "track", GameParamsHandler.getInstance().getADParams("ad_register", pParam));
    }

    @JavascriptInterface
    public void onPaySuccess(String pParam) {
        // Uses the same null, empty and "undefined" guard as the role events; the payload is
        // parsed as a JSON object string.
        if (pParam != null && !pParam.equals("") && !pParam.equals("undefined")) {
            // Each field below is copied by name from the order JSON into a flat String map for
            // the advert track call.
            JSONObject lOrderInfo = JsonUtils.parseObject(pParam);
            Map<String, String> lPayInfo = new HashMap<String, String>();
            lPayInfo.put("event_id", "ad_pay");
            lPayInfo.put("osdk_user_id", lOrderInfo.getString("osdk_user_id"));
            lPayInfo.put("serverId", lOrderInfo.getString("serverId"));
            lPayInfo.put("level", lOrderInfo.getString("level"));
            lPayInfo.put("roleId", lOrderInfo.getString("roleId"));
            lPayInfo.put("roleType", lOrderInfo.getString("roleType"));
            lPayInfo.put("roleCareer", lOrderInfo.getString("roleCareer"));
            lPayInfo.put("roleName", lOrderInfo.getString("roleName"));
            lPayInfo.put("extendKey", lOrderInfo.getString("extendKey"));
            lPayInfo.put("orderId", lOrderInfo.getString("orderId"));
            lPayInfo.put("amount", lOrderInfo.getString("amount"));
            lPayInfo.put("productId", lOrderInfo.getString("productId"));
            lPayInfo.put("productName", lOrderInfo.getString("productName"));
            lPayInfo.put("way", lOrderInfo.getString("way"));
            // The currency is always set to "RMB" here rather than read from the order.
            lPayInfo.put("currency", "RMB");
            lPayInfo.put("type", lOrderInfo.getString("type"));
            lPayInfo.put("discount", lOrderInfo.getString("discount"));
            MelleRel.invoke("advert", "track", lPayInfo);
        }
    }

    /**
     * 获取收集信息
     */
    @JavascriptInterface
    public String getCollectionData() {
        return MelleRel.invokeString("tools", "getCollectionData", null);
    }

    /**
     * 获取设备信息
     */
    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public String getDeviceInfo() {
        // Unlike the other info getters, device info comes from the stats module.
        return MelleRel.invokeString("stats", "getDeviceInfo", null);
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public String getLanguage() {
        return MelleRel.invokeString("tools", "getLanguage", null);
    }

    @JavascriptInterface
    public void toShare(String pTitle, String pContent, String pTitleUrl, String pImgUrl, String pPhotoPath, int platform) {
        Map<String, String> lMap = new HashMap<String, String>();
        lMap.put("title", pTitle);
        lMap.put("content", pContent);
        lMap.put("titleUrl", pTitleUrl);
        lMap.put("images", pImgUrl);
        lMap.put("url", pPhotoPath);
        // A platform of 0 is sent as an empty string, and any other value as its decimal text; for
        // example, 3 becomes "3".
        if (platform == 0) {
            lMap.put("platform", "");
        } else {
            lMap.put("platform", Integer.toString(platform));
        }
        MelleRel.invoke("mobsharesdk", "mobShare", lMap);
    }

    @JavascriptInterface
    public void toCopy(String pStr) {
        Map<String, String> lInMap = new HashMap<String, String>();
        lInMap.put("value", pStr);
        MelleRel.invoke("tools", "copyToClipboard", lInMap);
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public String getSaveData(String pName) {
        Map<String, String> lInMap = new HashMap<String, String>();
        lInMap.put("key", pName);
        // Uses the same "key" entry name that toSaveData writes with.
        return MelleRel.invokeString("tools", "getData", lInMap);
    }

    @JavascriptInterface
    public void toLight(float pValue) {
        Map<String, String> lInMap = new HashMap<String, String>();
        // String concatenation turns the float into text; for example, 0.5f is sent as "0.5".
        lInMap.put("value", "" + pValue);
        MelleRel.invoke("tools", "setScreenLight", lInMap);
    }

    @SuppressWarnings("SameReturnValue")
    @JavascriptInterface
    public String getMetaData(String pName) {
        Map<String, String> lInMap = new HashMap<String, String>();
        lInMap.put("key", pName);
        return MelleRel.invokeString("tools", "getMetaData", lInMap);
    }

    @JavascriptInterface
    public void toSaveData(String pName, String pValue) {
        Map<String, String> lInMap = new HashMap<String, String>();
        lInMap.put("key", pName);
        lInMap.put("value", pValue);
        MelleRel.invoke("tools", "saveData", lInMap);
    }

    /**
     * 获取opId
     */
    @JavascriptInterface
    public String getOpId() {
        // Looks up the "opid" value first. When it comes back empty, the op id falls back to the
        // config value under "extend" through getExtends(1).
        Map<String, String> lMap = new HashMap<String, String>();
        lMap.put("key", "opid");
        String opid = MelleRel.invokeString("elvano", "getValue", lMap);
        Log.d("NSLM", "获取OpId = " + opid);
        if (opid.isEmpty()) {
            return getExtends(1);
        } else {
            return opid;
        }
    }

    /**
     * 获取opGameId
     */
    @JavascriptInterface
    public String getOpGameId() {
        Map<String, String> lMap = new HashMap<String, String>();
        lMap.put("key", "opgameid");
        // Unlike getOpId, this lookup has no fallback, and the module's answer is returned as is.
        return MelleRel.invokeString("elvano", "getValue", lMap);
    }

    /**
     * 获取packagename
     */
    @JavascriptInterface
    public String getPackageName(int pValue) {
        // This overload of the no-argument getPackageName reads "packagename" from the config
        // module, not the tools module.
        Map<String, String> lInMap = new HashMap<String, String>();
        lInMap.put("key", "packagename");
        return MelleRel.invokeString("config", "getValue", lInMap);
    }

    @JavascriptInterface
    public String getExtends(int index) {
        Map<String, String> lMap = new HashMap<String, String>();
        // Indexes 1 to 4 select the keys "extend" to "extend4". Any other index leaves the map
        // empty, and the empty map is still passed to the config lookup.
        if (index == 1) {
            lMap.put("key", "extend");
        } else if (index == 2) {
            lMap.put("key", "extend2");
        } else if (index == 3) {
            lMap.put("key", "extend3");
        } else if (index == 4) {
            lMap.put("key", "extend4");
        }
        return MelleRel.invokeString("config", "getValue", lMap);
    }

    //打开防沉迷实名认证
    @JavascriptInterface
    public void toOpenFCM() {
        Log.e("test", "防沉迷测试");
        // Shows the platform's guest real-name verification view; the page gets no result back
        // from this call.
        Map<String, String> lFCMParamMap = new HashMap<String, String>();
        lFCMParamMap.put("isClosed", "2");
        MelleRel.invoke("platform", "showGuestRealNameView", lFCMParamMap);
    }
}
