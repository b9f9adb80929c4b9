/*
 * Runs the client side of an OAuth2 authorization-code sign-in against one base URL. A caller
 * shows loginUrl and checks each loaded URL with isCallbackUrl. It calls parseAuthCode on the
 * callback, then fetchToken and fetchProfile in that order, because the profile request sends the
 * token that fetchToken stored on the account. authCode is the only state carried between these
 * calls.
 */
package com.zenranor.account;

import android.net.Uri;

import com.gif.download.Downloader;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * OAuth2 authorization-code client of the sign-in server, whose base URL is the system property
 * "jandan.sso.url".
 */
public class SsoAuthenticator {

    /**
     * Read once per instance, so a property set after construction is not seen by this
     * authenticator.
     */
    private final String baseUrl = System.getProperty("jandan.sso.url", "http://localhost:8080");
    public final String loginUrl;
    private String authCode;

    public SsoAuthenticator(int ssoType) {
        loginUrl = baseUrl + "/authorize?response_type=code&type=" + ssoType;
    }

    public boolean isCallbackUrl(String url) {
        return url.startsWith(baseUrl + "/callback");
    }

    public void parseAuthCode(String url) {
        authCode = Uri.parse(url).getQueryParameter("code");
    }

    /**
     * Swaps the code for an access token. A refused request throws.
     */
    public void fetchToken(SsoAccount account, Downloader.ProgressListener listener) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/token").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("grant_type=authorization_code&code=" + URLEncoder.encode(authCode, "UTF-8")).getBytes("UTF-8"));
        }
        account.token = read(connection, listener).getString("access_token");
    }

    public void fetchProfile(SsoAccount account, Downloader.ProgressListener listener) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/profile").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + account.token);
        account.name = read(connection, listener).getString("name");
    }

    private static JSONObject read(HttpURLConnection connection, Downloader.ProgressListener listener) throws Exception {
        // getInputStream throws an IOException for an error status such as 400, which is how a
        // refused request reaches the caller. The content length, -1 when unknown, becomes the
        // progress max.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(Downloader.read(in, connection.getContentLength(), listener), "UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
