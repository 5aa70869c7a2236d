package com.fenvador.sungururobokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.shell.PageClient;
import app.shell.PendingDownload;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's messages, handed to the bridge that MainActivity injects, as the page would. */
@RunWith(RobolectricTestRunner.class)
public class MainBridgeTest {

    private MainActivity activity;
    private WebView webView;

    @Before
    public void startMain() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.binding.webView;
    }

    static void post(WebView webView, String json) {
        ((WebAppBridge) shadowOf(webView).getJavascriptInterface("RoboBridge")).postMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private PendingDownload onlyPending() {
        Map<Long, PendingDownload> pending = (Map<Long, PendingDownload>) activity.bridge.pendingDownloads;
        assertEquals(1, pending.size());
        return pending.values().iterator().next();
    }

    private DownloadManager downloads() {
        return (DownloadManager) activity.getSystemService(DownloadManager.class);
    }

    @SuppressWarnings("unchecked")
    private Uri onlyDestination() {
        long id = ((Map<Long, PendingDownload>) activity.bridge.pendingDownloads).keySet().iterator().next();
        return shadowOf(shadowOf(downloads()).getRequest(id)).getDestination();
    }

    @Test
    public void loadsTheSiteAndQueuesDocumentsToOpen() {
        assertEquals("https://learning.example/", shadowOf(webView).getLastLoadedUrl());
        post(webView, "{\"type\":\"open_pdf\",\"url\":\"https://learning.example/l1\",\"title\":\" Lesson/1 \"}");
        assertEquals(new PendingDownload("https://learning.example/l1", "Lesson_1.pdf", "application/pdf"), onlyPending());
        assertTrue(onlyDestination().getPath().startsWith(activity.getExternalFilesDir("Download").getPath()));
    }

    @Test
    public void openDocumentQueuesADocumentWithItsType() {
        post(webView, "{\"type\":\"open_document\",\"url\":\"https://learning.example/s\",\"title\":\"Sheet\",\"kind\":\"pdf\"}");
        assertEquals(new PendingDownload("https://learning.example/s", "Sheet.pdf", "application/pdf"), onlyPending());
    }

    @Test
    public void downloadFileQueuesAPublicDownloadWithAToast() {
        post(webView, "{\"type\":\"download_file\",\"url\":\"https://learning.example/f\",\"filename\":\"pic\",\"kind\":\"image\"}");
        assertEquals(new PendingDownload("https://learning.example/f", "pic.jpg", null), onlyPending());
        assertEquals(activity.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        assertEquals("pic.jpg", onlyDestination().getLastPathSegment());
    }

    @Test
    public void openImageOpensTheViewer() {
        post(webView, "{\"type\":\"open_image\",\"url\":\"https://learning.example/a.png\",\"title\":\"A\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://learning.example/a.png", next.getStringExtra("extra_url"));
    }

    @Test
    public void openExternalUsesACustomTabForTheWebAndViewOtherwise() {
        post(webView, "{\"type\":\"open_external\",\"url\":\"https://other.example/x\"}");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://other.example/x", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        post(webView, "{\"type\":\"open_external\",\"url\":\"mailto:kid@learning.example\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:kid@learning.example", view.getDataString());
        assertFalse(view.hasExtra("android.support.customtabs.extra.SESSION"));

        shadowOf(activity.getApplication()).checkActivities(true);
        post(webView, "{\"type\":\"open_external\",\"url\":\"https://other.example/y\"}");
        assertEquals(activity.getString(R.string.no_browser_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void microphoneHeldIsAnsweredAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        post(webView, "{\"type\":\"request_microphone\"}");
        assertEquals("window.RoboBridge && window.RoboBridge.receive(\"{\\\"type\\\":\\\"permission_result\\\",\\\"v\\\":1,"
                + "\\\"permission\\\":\\\"microphone\\\",\\\"granted\\\":true}\");", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void microphoneDeniedInTheDialogWarnsAndTellsThePage() {
        post(webView, "{\"type\":\"request_microphone\"}");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\\\"granted\\\":false"));
        assertEquals(activity.getString(R.string.permission_required), ShadowToast.getTextOfLatestToast());
        assertNull(activity.networkCallback);
    }

    @Test
    public void malformedOrUnknownMessagesChangeNothing() {
        post(webView, "{not json");
        post(webView, "{\"type\":\"teleport\",\"url\":\"https://learning.example/\"}");
        post(webView, "   ");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void linksToOtherHostsOrSchemesGoOut() {
        PageClient client = (PageClient) shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://learning.example/lesson", true)));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://other.example/", true)));
        assertEquals("https://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:123", true)));
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, request("market://details?id=x", true)));
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }

    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }
}
