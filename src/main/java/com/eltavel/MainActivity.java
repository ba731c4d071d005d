/*
 * Hosts the game in one WebView that the activity builds in code, with JavaScript on and a
 * WebAppInterface exposed to the page under the name "android". Page requests pass through the
 * cache interceptor, and MelleRel is initialised with a listener that GameReultHandler builds
 * around this activity. Sign-in, platform calls and exit go to MelleRel's "platform" module, and
 * callJs is how results are pushed back into the page. Each lifecycle event is forwarded to
 * MelleRel after the superclass call, except onDestroy, which forwards first.
 */
package com.eltavel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hb.dialog.myDialog.MyAlertDialog;
import com.mellerel.openapi.MelleRel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 游戏页面：WebView 加载游戏，页面通过 WebAppInterface 调用平台
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Created in onCreate; callJs and login use it, so they must not run before onCreate.
     */
    private WebView mWebView;
    private WebAppInterface mWebAppInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebAppInterface = new WebAppInterface(this);
        mWebView.addJavascriptInterface(mWebAppInterface, "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The interceptor's result is converted by WebResourceResponseAdapter before the
                // WebView gets it.
                return WebResourceResponseAdapter.adapter(
                        WebViewCacheInterceptorInst.getInstance().interceptRequest(request));
            }
        });
        MelleRel.init(this, GameReultHandler.getMelleRelListener(this));
    }

    /** Runs the page's JavaScript function with arg as its one string argument. */
    public void callJs(String function, String arg) {
        // JSONObject.quote wraps arg in double quotes and escapes it, so any text arrives as one
        // JavaScript string literal: function onLogin with arg a"b runs onLogin("a\"b"). The null
        // callback means the script's return value is ignored.
        mWebView.evaluateJavascript(function + "(" + JSONObject.quote(arg) + ")", null);
    }

    /**
     * Reads a platform config value through the "config" module's getValue, which answers "" for
     * an absent key.
     */
    private String getConfig(String key) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        return MelleRel.invokeString("config", "getValue", params);
    }

    /** Signed in: opens the game page with the access token; else asks the platform to sign in. */
    public void login() {
        // When not signed in, this only starts the platform sign-in and returns; the page is
        // loaded by a later call made once GameParamsHandler reports a login.
        if (!GameParamsHandler.getInstance().isLogin()) {
            MelleRel.invoke("platform", "login", null);
            return;
        }
        // appendQueryParameter encodes the token and keeps any existing query, so a game_url whose
        // query is x=1 ends with x=1&access_token=ab for token ab.
        String url = Uri.parse(getConfig("game_url")).buildUpon()
                .appendQueryParameter("access_token", GameParamsHandler.getInstance().getAccessToken())
                .build().toString();
        Log.d(TAG, "open game page: " + url);
        mWebView.loadUrl(url);
    }

    public void openMethod(final String name, final Map params) {
        // Posts the platform call to the UI thread, so a caller on another thread, such as a
        // JavaScript interface call, still reaches MelleRel on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MelleRel.invoke("platform", name, params);
            }
        });
    }

    /** Whether the page's ad-tracking events are sent. */
    public boolean getOpenAd() {
        // Only the exact string "1" turns it on; an absent key reads as "" and so gives false.
        return "1".equals(getConfig("open_ad"));
    }

    public String getOpId() {
        return mWebAppInterface.getOpId();
    }

    public void alertReStart(String msg) {
        // The dialog ignores touches outside it and offers only a restart button, which starts a
        // fresh MainActivity and then finishes this one.
        new MyAlertDialog(this).builder().setCanceledOnTouchOutside(false).setTitle("提示")
                .setMsg(msg)
                .setPositiveButton("重启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, MainActivity.class));
                        finish();
                    }
                }).show();
    }

    public void exit() {
        MelleRel.invoke("platform", "exit", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MelleRel.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MelleRel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MelleRel.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MelleRel.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MelleRel.onRestart();
    }

    @Override
    protected void onDestroy() {
        // MelleRel is told before the superclass tears the activity down, the reverse of the order
        // used by the other hooks.
        MelleRel.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MelleRel.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MelleRel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MelleRel.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MelleRel.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MelleRel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
