package com.eltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startSignsInAndOpensTheGamePageWithTheTicket() {
        MainActivity activity = signedIn();
        Uri page = Uri.parse(shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals("https://game.example/h5/index.html", page.buildUpon().clearQuery().build().toString());
        String token = GameParamsHandler.getInstance().getAccessToKen();
        assertEquals(36, token.length());
        assertEquals(token, page.getQueryParameter("access_token"));
        assertTrue(logged("PluginTools", "login/verify -> 1"));
    }
}
