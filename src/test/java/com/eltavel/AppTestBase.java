/*
 * Base for Robolectric tests. Each test gets a fresh AccountServer at the first configured URL and
 * a cleared token. Helpers start MainActivity, reach its web view and JavaScript bridge, run the
 * main looper until a condition holds, and search captured log lines.
 */
package com.eltavel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvano.bcore.base.BCoreUrls;
import com.mellerel.server.AccountServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in and MainActivity from the manifest, as the program runs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AccountServer server;

    @Before
    public void startServer() throws Exception {
        // The token lives in a singleton, so it is cleared to stop one test's sign-in from
        // carrying into the next.
        GameParamsHandler.getInstance().setAccessToken(null);
        server = new AccountServer(BCoreUrls.getInstance().getFirstUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Restores the login and pay result codes that some tests change, so each test starts from
        // the same values.
        MiCommplatform.setLoginCode(0);
        MiCommplatform.setPayCode(-18004);
    }

    protected static MainActivity started() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Started MainActivity, signed in and showing the game page. */
    protected static MainActivity signedIn() {
        MainActivity activity = started();
        // Signing in counts as done once the web view has loaded any URL.
        waitFor(() -> shadowOf(webView(activity)).getLastLoadedUrl() != null);
        return activity;
    }

    protected static WebView webView(MainActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static WebAppInterface bridge(MainActivity activity) {
        return (WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    /** Runs the main looper, clock included, until done holds; the platform answers off it too. */
    protected static void waitFor(BooleanSupplier done) {
        // There are at most 200 rounds, which gives 20 seconds of looper time and about 2 seconds
        // of real sleep. The sleep lets threads outside the looper make progress.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static boolean logged(String tag, String text) {
        // Matches the text anywhere in any line logged under that tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** The rest of the last log line of tag that starts with start, or null. */
    protected static String lastLog(String tag, String start) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Later matches overwrite earlier ones. For lines "levelUp: a" then "levelUp: b", the
            // start "levelUp: " gives "b".
            if (item.msg.startsWith(start)) {
                found = item.msg.substring(start.length());
            }
        }
        return found;
    }
}
