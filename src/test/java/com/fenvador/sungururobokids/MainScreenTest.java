/*
 * Gives screen tests a MainActivity that has already gone through setup, with its WebView, and
 * lets them play the page's side of the bridge. post hands JSON to the JavaScript interface
 * registered as "RoboBridge" and runs the main looper, so the replies exist when the next line
 * looks. lastEvent reads the script the activity last evaluated. The other helpers expose the
 * bridge's pending downloads, the DownloadManager shadow, and fixed requests that feed URL
 * routing.
 */
package com.fenvador.sungururobokids;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.shell.PendingDownload;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

/** MainActivity started as after onboarding, with the page's side of its bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainScreenTest {

    protected MainActivity activity;
    protected WebView webView;

    @Before
    public void startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.binding.webView;
    }

    /** Posts a message to the injected bridge as the page's script would, and lets it run. */
    protected void post(String json) {
        ((WebAppBridge) shadowOf(webView).getJavascriptInterface("RoboBridge")).postMessage(json);
        // The bridge's work or its reply to the page may be posted to the main looper, so this
        // runs it before returning to the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The event that the page last received, as the page's script would parse it. */
    protected JSONObject lastEvent() throws JSONException {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The 8 skips the text "receive(" itself. For example, x.receive("{\"a\":1}"); gives the
        // quoted literal "{\"a\":1}", which the tokenizer below turns back into the string
        // {"a":1}.
        String quoted = js.substring(js.indexOf("receive(") + 8, js.lastIndexOf(");"));
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }

    @SuppressWarnings("unchecked")
    protected Map<Long, PendingDownload> pendingDownloads() {
        // The cast is unchecked, so a map with other key or value types fails only when entries
        // are read.
        return (Map<Long, PendingDownload>) activity.bridge.pendingDownloads;
    }

    protected ShadowDownloadManager downloadManager() {
        return shadowOf(activity.getSystemService(DownloadManager.class));
    }

    /**
     * Builds a GET request with a gesture, no redirect and no headers; only the URL and whether it
     * is for the main frame vary.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
