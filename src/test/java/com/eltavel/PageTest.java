/*
 * Drives the page's bridge calls for alerts, links, agreement dialogs, sharing, ad events and
 * resource caching, and checks what reaches the system, the dialogs, the web view and the logs.
 * Calls whose work is posted to the main thread are followed by waitFor, so that work runs before
 * the checks. The cache test adds its own handler to the test server and calls the web view client
 * directly through request.
 */
package com.eltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.elvano.bcore.base.BCoreUrls;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.userAgreement.web.WebLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Alerts, links, agreement dialogs, sharing, ad tracking and the web cache, from the page. */
public class PageTest extends AppTestBase {
    /**
     * The JSON is left open, so callers either close it with "}" or add pay fields first.
     */
    private static final String AD = "{\"osdk_user_id\":\"u1\",\"serverId\":\"s9\",\"level\":\"5\",\"roleId\":\"r1\","
            + "\"roleType\":\"mage\",\"roleCareer\":\"c\",\"roleName\":\"Hero\",\"extendKey\":\"k\"";

    @Test
    public void toAlertShowsTheTextAndItsButtonCallsThePage() throws InterruptedException {
        MainActivity activity = started();
        // toAlert runs on a separate thread, as a page call would. join makes sure the call has
        // returned before the looper is run to show the dialog.
        Thread javaBridge = new Thread(() -> bridge(activity).toAlert("Welcome back"));
        javaBridge.start();
        javaBridge.join();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Welcome back", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Clicking the positive button should make the activity evaluate an alert with the same
        // text in the page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(webView(activity)).getLastEvaluatedJavascript() != null);
        assertEquals("alert(\"Welcome back\")", shadowOf(webView(activity)).getLastEvaluatedJavascript());
    }

    @Test
    public void linksOpenTheBrowserAndThisAppsSettings() {
        MainActivity activity = started();
        bridge(activity).toOpenUrl("https://game.example/news");
        // getNextStartedActivity hands out started intents in order, so the browser intent must be
        // checked before the settings one.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/news", view.getDataString());
        bridge(activity).toOpenSysSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.eltavel", settings.getDataString());
    }

    /**
     * The dialog's content view holds the WebLayout as its first child.
     */
    private static WebLayout agreement() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (WebLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void agreementDialogsShowTheirPagesAndClose() {
        MainActivity activity = started();
        bridge(activity).toOpenPrivacy();
        assertEquals("隐私协议", agreement().titleView.getText().toString());
        assertEquals("https://m.publisher.example/about/privacy.html?noheader=1",
                shadowOf(agreement().webView).getLastLoadedUrl());
        // The close button must dismiss the latest dialog.
        agreement().closeButton.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        bridge(activity).toOpenUserService();
        assertEquals("https://m.publisher.example/about/services.html?noheader=1",
                shadowOf(agreement().webView).getLastLoadedUrl());
        // A services URL saved in the shared preference file replaces the default terms page on
        // the next call. commit writes it before that call reads it.
        activity.getSharedPreferences("mellerel_preference", Context.MODE_PRIVATE).edit()
                .putString("services", "https://game.example/terms.html").commit();
        bridge(activity).toOpenUserService();
        assertEquals("https://game.example/terms.html", shadowOf(agreement().webView).getLastLoadedUrl());
    }

    @Test
    public void shareReachesTheShareModuleAndItsAnswerComesBack() {
        MainActivity activity = started();
        bridge(activity).toShare("Join me", "Play with me", "https://game.example/invite", "", "", 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser whose EXTRA_INTENT carries the send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the description, a space, then the link. The title is not part of it.
        assertEquals("Play with me https://game.example/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        // Waits until the share module's success answer is logged.
        waitFor(() -> logged("BCore", "分享成功"));
    }

    @Test
    public void adEventsReachTheAdvertModuleWithTheirFields() {
        WebAppInterface page = bridge(started());
        page.onAdLogin("undefined");
        page.onPaySuccess("undefined");
        // Input of "undefined" must be dropped before any event is tracked.
        assertFalse(logged("BCore", "advert track"));
        page.onAdLogin(AD + "}");
        page.onAdCreateRole(AD + "}");
        page.onAdLevelUp(AD + "}");
        page.onAdRegister(AD + "}");
        page.onPaySuccess(AD + ",\"orderId\":\"o1\",\"amount\":\"6\",\"productId\":\"gem60\"}");
        for (String event : new String[]{"ad_login", "ad_createrole", "ad_levelup", "ad_register", "ad_pay"}) {
            // lastLog gives the text after the event prefix, so each event's fields are checked on
            // that event's latest line.
            String fields = lastLog("BCore", "advert track " + event + ": ");
            assertTrue(event, fields.contains("roleName=Hero") && fields.contains("osdk_user_id=u1"));
        }
        // Only the pay event carries order fields.
        assertTrue(lastLog("BCore", "advert track ad_pay: ").contains("orderId=o1"));
    }

    /**
     * Calls the client's shouldInterceptRequest directly with a minimal GET request that is not
     * for the main frame and has no headers.
     */
    private static WebResourceResponse request(MainActivity activity, String url) {
        WebView webView = webView(activity);
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    @Test
    public void staticResourcesAreServedFromTheCacheUntilItIsCleared() throws Exception {
        AtomicInteger fetches = new AtomicInteger();
        byte[] script = "startGame();".getBytes(StandardCharsets.UTF_8);
        // Counts how often the test server serves the script, to tell a network fetch from a cache
        // hit.
        server.getHttpServer().createContext("/h5/app.js", exchange -> {
            fetches.incrementAndGet();
            exchange.sendResponseHeaders(200, script.length);
            exchange.getResponseBody().write(script);
            exchange.close();
        });
        MainActivity activity = started();
        String url = BCoreUrls.getInstance().getFirstUrl() + "h5/app.js";
        // The first request fetches the script from the server, and its stream is closed after
        // use.
        request(activity, url).getData().close();
        WebResourceResponse cached = request(activity, url);
        // There is still only one fetch, so the second request was answered from the cache. That
        // answer has the same body and a header allowing any origin.
        assertEquals(1, fetches.get());
        assertEquals("startGame();", StringUtil.read(cached.getData()));
        assertEquals("*", cached.getResponseHeaders().get("Access-Control-Allow-Origin"));
        // The HTML page is not intercepted, so the web view loads it itself.
        assertNull(request(activity, BCoreUrls.getInstance().getFirstUrl() + "h5/index.html"));

        bridge(activity).toClearnCache();
        // After clearing, the script is fetched again, which raises the count to 2.
        request(activity, url).getData().close();
        assertEquals(2, fetches.get());
    }
}
