/*
 * Runs a web sign-in in a WebView. It loads the authenticator's login URL, checks each page start
 * for the callback URL and hands that URL to SsoAuthenticator to parse. The token and profile are
 * then fetched on a background thread pool; success saves the account through AccountManager and
 * finishes, while failure shows a toast and finishes. The sign-in type comes from the
 * "extra_sso_type" intent extra and is used for both the authenticator and the new account.
 * Cookies are cleared and caching is disabled, so no earlier session carries into the page.
 */
package com.zenranor.jandan.Activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.geniusnut.jandan.R;
import com.gif.download.Downloader;
import com.zenranor.account.AccountManager;
import com.zenranor.account.SsoAccount;
import com.zenranor.account.SsoAuthenticator;

public class SsoActivity extends AppCompatActivity {

    private SsoAuthenticator authHelper;
    private WebView webView;
    private static final String TAG = "SsoActivity";
    private int ssoType = 0;
    /**
     * Read from the worker thread through progressCallback; volatile makes a write from another
     * thread visible there.
     */
    protected volatile boolean cancelled;
    /**
     * Lets fetchToken check for cancellation; progress values are ignored.
     */
    protected final Downloader.ProgressListener progressCallback = new Downloader.ProgressListener() {

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void onProgress(long max, long current) {

        }
    };

    /**
     * Fetches the token, then the profile, with no progress listener for the profile. Any
     * Throwable from either call leads to the failure path. Toast and finish are posted back with
     * runOnUiThread because they must run on the main thread.
     */
    private void loginInBackground(final SsoAccount account) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    authHelper.fetchToken(account, progressCallback);
                    authHelper.fetchProfile(account, null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveAccountAndFinish(account);
                        }
                    });
                } catch (final Throwable e) {
                    Log.e(TAG, "Parse token failed: ", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SsoActivity.this, "Authorize failed: " + e, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void onAuthCodeReceived(String response) {
        // Parsing runs synchronously on the UI thread before the background login starts.
        authHelper.parseAuthCode(response);
        loginInBackground(new SsoAccount(ssoType));
    }

    private void saveAccountAndFinish(SsoAccount account) {
        Log.d(TAG, "saveAccountAndFinish: " + account);
        AccountManager.getInstance().saveAccount(account);
        Toast.makeText(SsoActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso);
        ssoType = getIntent().getIntExtra("extra_sso_type", 0);
        authHelper = new SsoAuthenticator(ssoType);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitle(view.getTitle());
                setLoading(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "Loading url: " + url);
                // The callback is caught at page start and loading is stopped, so the callback
                // page itself never renders.
                if (authHelper.isCallbackUrl(url)) {
                    onAuthCodeReceived(url);
                    view.stopLoading();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Mixed-content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The sync manager is initialised before the cookies are cleared.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        setLoading(true);
        try {
            webView.loadUrl(authHelper.loginUrl);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearCache(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loading stops only when the activity is going away, not on ordinary pauses.
        if (isFinishing()) {
            webView.stopLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // WebView will back
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu.
        return false;
    }

    public void setLoading(boolean loading) {
        // Errors from the progress-indicator call are swallowed, so setLoading never throws into
        // the page callbacks.
        try {
            setProgressBarIndeterminateVisibility(loading);
        } catch (Throwable t) {
            /* ignore */
        }
    }

}
