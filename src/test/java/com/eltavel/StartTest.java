/*
 * Drives MainActivity through Robolectric from start-up to the game page. A successful sign-in
 * loads the H5 page with the 36-character access token as its access_token query parameter. A
 * cancelled sign-in (stub login code -12) reports -10105 and loads no page, and toLogin on the
 * bridge then signs in. toRefush loads the page a second time. A base context with a fresh
 * AssetManager makes the config read fail and raises a dialog whose positive button finishes the
 * activity and starts MainActivity again.
 */
package com.eltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.net.Uri;

import com.mellerel.framework.ErrorCode;
import com.mellerel.openapi.MelleRel;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {

    @Test
    public void startSignsInAndOpensTheGamePageWithTheTicket() {
        MainActivity activity = signedIn();
        Uri page = Uri.parse(shadowOf(webView(activity)).getLastLoadedUrl());
        // Clearing the query compares the page address apart from the ticket.
        assertEquals("https://game.example/h5/index.html", page.buildUpon().clearQuery().build().toString());
        String token = GameParamsHandler.getInstance().getAccessToken();
        // 36 is a UUID's text length (32 hex digits and 4 hyphens), the shape of the osdk_ticket
        // that the account server's login/verify builds.
        assertEquals(36, token.length());
        assertEquals(token, page.getQueryParameter("access_token"));
        // 1 is the code the account server leaves in every answer that passes its checks.
        assertTrue(logged("PluginTools", "login/verify -> 1"));
    }

    @Test
    public void cancelledSignInLeavesNoTokenAndToLoginSignsInAgain() {
        MiCommplatform.setLoginCode(-12);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> logged("GameReultHandler", "code=-10105"));
        assertFalse(GameParamsHandler.getInstance().isLogin());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());

        // The stub keeps the login code in a static field, so it must be set back to 0 before
        // signing in again.
        MiCommplatform.setLoginCode(0);
        bridge(activity).toLogin();
        // The sign-in answer is posted to the main thread, so the page loads later and the test
        // waits for it.
        waitFor(() -> shadowOf(webView(activity)).getLastLoadedUrl() != null);
        assertTrue(GameParamsHandler.getInstance().isLogin());
    }

    @Test
    public void toRefushOpensTheGamePageAgain() {
        MainActivity activity = signedIn();
        bridge(activity).toRefush();
        // Two loads: one from start-up in signedIn and one from toRefush; the count depends on the
        // "open game page" prefix of the log message.
        assertEquals(2, ShadowLog.getLogsForTag("MainActivity").stream()
                .filter(item -> item.msg.startsWith("open game page")).count());
    }

    @Test
    public void unreadableConfigOffersARestartOfTheGame() {
        // getAssets gives a fresh AssetManager with no assets added, so the platform config cannot
        // be read from it.
        MelleRel.attachBaseContext(RuntimeEnvironment.getApplication(),
                new ContextWrapper(RuntimeEnvironment.getApplication()) {
                    @Override
                    public AssetManager getAssets() {
                        return new AssetManager();
                    }
                });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The error code is matched as a numeric JSON value inside the logged result text.
        assertTrue(logged("GameReultHandler", "\"code\":" + ErrorCode.READ_MELLEREL_PLATFORM_CONFIG_FAILED));

        // The positive button must finish this activity and start a new MainActivity, the restart.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
