/*
 * Tests SsoActivity against a live SignInServer whose URL is put in the jandan.sso.url property
 * before the activity is built. callback drives the WebView's client by hand, because
 * Robolectric's WebView fetches no pages.
 */
package com.zenranor.jandan.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.geniusnut.jandan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class SsoActivityTest {

    private SignInServer server;
    private SsoActivity activity;
    private WebView webView;

    @Before
    public void start() throws Exception {
        // Port 0 picks a free port; the given user is the name /profile answers.
        server = new SignInServer(0, "alice");
        System.setProperty("jandan.sso.url", server.getUrl());
        activity = Robolectric.buildActivity(SsoActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Follows the login page that the WebView loaded to the callback, and lets it start loading. */
    private String callback(String code) throws Exception {
        String loginUrl = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loginUrl.startsWith(server.getUrl() + "/authorize"));
        HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl).openConnection();
        // Redirects are not followed, so the server's Location header, the callback URL with a
        // fresh code, is read directly.
        connection.setInstanceFollowRedirects(false);
        String url = connection.getHeaderField("Location");
        if (code != null) {
            // Replaces everything after code= so the token request sends a code the server never
            // issued.
            url = url.replaceFirst("code=.*", "code=" + code);
        }
        // Hands the callback URL to the activity's WebViewClient as if that page had begun
        // loading.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
        // posted results run, until the activity finishes.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(activity.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signsInAndSavesAccount() throws Exception {
        assertEquals(activity.getString(R.string.login_success), callback(null));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SsoActivity");
        // The last log line under the SsoActivity tag must be the saved account, whose toString
        // carries the name from /profile.
        String saved = logs.get(logs.size() - 1).msg;
        assertTrue(saved, saved.startsWith("saveAccountAndFinish: ") && saved.contains("name=alice"));
    }

    @Test
    public void unknownCodeFails() throws Exception {
        assertTrue(callback("forged").startsWith("Authorize failed: "));
    }

    @Test
    public void cancelledReadFails() throws Exception {
        activity.cancelled = true;
        assertTrue(callback(null).startsWith("Authorize failed: "));
    }

    @Test
    public void backWithoutHistoryFinishes() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
