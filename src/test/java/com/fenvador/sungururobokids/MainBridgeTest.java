/*
 * Posts the JSON messages the page would send to RoboBridge and checks the bridge's response:
 * queued downloads with their names, MIME types and destinations, started activities, toasts, and
 * the JavaScript evaluated back into the page. pendingDownloads maps DownloadManager ids to
 * PendingDownload values, and onlyPending and onlyDestination expect exactly one entry. The last
 * tests check that bad messages change nothing and that the page client keeps the site's own links
 * while sending other hosts and schemes out.
 */
package com.fenvador.sungururobokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import app.shell.PageClient;
import app.shell.PendingDownload;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The page's messages, handed to the bridge that MainActivity injects, as the page would. */
public class MainBridgeTest extends MainScreenTest {

    private PendingDownload onlyPending() {
        // Asserting the size, instead of taking an arbitrary entry, makes an unexpected second
        // download fail the test.
        assertEquals(1, pendingDownloads().size());
        return pendingDownloads().values().iterator().next();
    }

    private Uri onlyDestination() {
        long id = pendingDownloads().keySet().iterator().next();
        // The destination comes from the shadowed request, which records where the file was asked
        // to be saved.
        return shadowOf(downloadManager().getRequest(id)).getDestination();
    }

    @Test
    public void loadsTheSiteAndQueuesDocumentsToOpen() {
        // onCreate has already loaded the start page before any message is posted.
        assertEquals("https://learning.example/", shadowOf(webView).getLastLoadedUrl());
        post("{\"type\":\"open_pdf\",\"url\":\"https://learning.example/l1\",\"title\":\" Lesson/1 \"}");
        // The title is trimmed, its slash becomes _, and .pdf is added, so " Lesson/1 " gives
        // Lesson_1.pdf with type application/pdf.
        assertEquals(new PendingDownload("https://learning.example/l1", "Lesson_1.pdf", "application/pdf"), onlyPending());
        // Documents to open are saved under the app's own external Download directory.
        assertTrue(onlyDestination().getPath().startsWith(activity.getExternalFilesDir("Download").getPath()));
    }

    @Test
    public void openDocumentQueuesADocumentWithItsType() {
        post("{\"type\":\"open_document\",\"url\":\"https://learning.example/s\",\"title\":\"Sheet\",\"kind\":\"pdf\"}");
        assertEquals(new PendingDownload("https://learning.example/s", "Sheet.pdf", "application/pdf"), onlyPending());
    }

    @Test
    public void downloadFileQueuesAPublicDownloadWithAToast() {
        post("{\"type\":\"download_file\",\"url\":\"https://learning.example/f\",\"filename\":\"pic\",\"kind\":\"image\"}");
        // A name without an extension and with kind image gets .jpg. A plain file download records
        // no MIME type, so it is null here.
        assertEquals(new PendingDownload("https://learning.example/f", "pic.jpg", null), onlyPending());
        assertEquals(activity.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        assertEquals("pic.jpg", onlyDestination().getLastPathSegment());
    }

    @Test
    public void openImageOpensTheViewer() {
        post("{\"type\":\"open_image\",\"url\":\"https://learning.example/a.png\",\"title\":\"A\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // open_image starts the viewer and passes the URL under extra_url.
        assertEquals(ImageViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://learning.example/a.png", next.getStringExtra("extra_url"));
    }

    @Test
    public void openExternalUsesACustomTabForTheWebAndViewOtherwise() {
        post("{\"type\":\"open_external\",\"url\":\"https://other.example/x\"}");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://other.example/x", tab.getDataString());
        // A web URL opens in a Custom Tab, which shows up as the session extra. The mailto URL
        // below gets a plain view intent without that extra.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        post("{\"type\":\"open_external\",\"url\":\"mailto:kid@learning.example\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:kid@learning.example", view.getDataString());
        assertFalse(view.hasExtra("android.support.customtabs.extra.SESSION"));

        // With checkActivities on, no activity resolves the intent, so the bridge shows
        // no_browser_app instead of starting anything.
        shadowOf(activity.getApplication()).checkActivities(true);
        post("{\"type\":\"open_external\",\"url\":\"https://other.example/y\"}");
        assertEquals(activity.getString(R.string.no_browser_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void microphoneHeldIsAnsweredAtOnce() {
        // With the permission already granted, the reply is evaluated at once and no dialog is
        // shown.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        post("{\"type\":\"request_microphone\"}");
        // The reply is JSON escaped into a JavaScript string literal. It is guarded by a check for
        // window.RoboBridge, so the script does nothing when the page lacks that object.
        assertEquals("window.RoboBridge && window.RoboBridge.receive(\"{\\\"type\\\":\\\"permission_result\\\",\\\"v\\\":1,"
                + "\\\"permission\\\":\\\"microphone\\\",\\\"granted\\\":true}\");", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void microphoneDeniedInTheDialogWarnsAndTellsThePage() {
        post("{\"type\":\"request_microphone\"}");
        // Nothing is sent to the page until the dialog is answered.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The denial is fed back with the request code the activity used, as the system would do.
        activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The reply reaches the page only after the main looper has been idled.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\\\"granted\\\":false"));
        assertEquals(activity.getString(R.string.permission_required), ShadowToast.getTextOfLatestToast());
        // Once answered, the stored callback is cleared.
        assertNull(activity.permissionCallback);
    }

    @Test
    public void malformedOrUnknownMessagesChangeNothing() {
        // Malformed JSON, an unknown type and a blank body are each ignored: no script, no
        // activity and no download request.
        post("{not json");
        post("{\"type\":\"teleport\",\"url\":\"https://learning.example/\"}");
        post("   ");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, downloadManager().getRequestCount());
    }

    @Test
    public void linksToOtherHostsOrSchemesGoOut() {
        PageClient client = (PageClient) shadowOf(webView).getWebViewClient();
        // false keeps a link to the site's own host in the WebView. true means the client handled
        // the link by starting an activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://learning.example/lesson", true)));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://other.example/", true)));
        assertEquals("https://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:123", true)));
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        // A scheme that no app resolves is still reported as handled, with a toast instead of an
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("market://details?id=x", true)));
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }
}
