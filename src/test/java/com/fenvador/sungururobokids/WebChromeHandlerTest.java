/*
 * Exercises the WebChromeHandler that MainActivity installs on its WebView: file choosers, popup
 * windows, media permissions, fullscreen video and the progress bar. Each test calls the handler
 * as the WebView would, then checks the activity's side effects. These include result launches,
 * new activities, pending downloads, view visibility and fields. Popup routing depends on the URL
 * the new window requests first. The file chooser depends on only one callback being open at a
 * time.
 */
package com.fenvador.sungururobokids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.shell.PendingDownload;
import app.shell.WebChromeHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public class WebChromeHandlerTest extends MainScreenTest {

    private WebChromeHandler handler;

    @Before
    public void findHandler() {
        // The cast fails if the activity installs a chrome client of another type.
        handler = (WebChromeHandler) shadowOf(webView).getWebChromeClient();
    }

    /**
     * Asks for a single image. createIntent builds ACTION_GET_CONTENT, which the test later finds
     * among the launched intents.
     */
    private static final WebChromeClient.FileChooserParams PICK_IMAGE = new WebChromeClient.FileChooserParams() {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    };

    /**
     * Robolectric has no WebView provider to parse a chooser's result; this stand-in takes the one
     * chosen URI, as the provider does for a single pick.
     */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static final class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Yields null when the result carries no data, such as after a cancel.
            return data == null || data.getData() == null ? null : new Uri[] {data.getData()};
        }
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void uploadChooserHandsItsResultToThePage() {
        List<Uri[]> first = new ArrayList<>();
        List<Uri[]> second = new ArrayList<>();
        // Both calls return true, so the handler claims each chooser.
        assertTrue(handler.onShowFileChooser(webView, first::add, PICK_IMAGE));
        assertTrue(handler.onShowFileChooser(webView, second::add, PICK_IMAGE));
        // Opening a second chooser while the first is still open answers the first at once with
        // null, so its page callback is not left waiting.
        assertEquals(1, first.size());
        assertNull(first.get(0));

        ShadowActivity shadow = shadowOf(activity);
        // This drops the intent launched for the first chooser, so the next one belongs to the
        // second.
        shadow.getNextStartedActivityForResult();
        ShadowActivity.IntentForResult cancelled = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, cancelled.intent.getAction());
        shadow.receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        // A cancel parses to null, yet the page gets an empty array. The handler therefore turns
        // "nothing chosen" into an empty result rather than null.
        assertArrayEquals(new Uri[0], second.get(0));

        List<Uri[]> third = new ArrayList<>();
        handler.onShowFileChooser(webView, third::add, PICK_IMAGE);
        Uri chosen = Uri.parse("content://media/picture/1");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertArrayEquals(new Uri[] {chosen}, third.get(0));
        // After a result has been delivered the callback is cleared, so a later chooser has no
        // earlier one to cancel.
        assertNull(activity.fileChooserCallback);
    }

    /** Opens a popup window as the page would and returns the client that routes its URLs. */
    private WebViewClient popup() {
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        // Passing false for isDialog and true for userGesture, the handler answers the message
        // with the transport, and the transport then holds the new window's WebView.
        assertTrue(handler.onCreateWindow(webView, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        return shadowOf(transport.getWebView()).getWebViewClient();
    }

    private void route(String url) {
        WebViewClient client = popup();
        // The new window first reports about:blank, which has to be ignored; the URL given to
        // shouldOverrideUrlLoading decides where the popup goes.
        client.onPageStarted(webView, "about:blank", null);
        client.shouldOverrideUrlLoading(webView, request(url, true));
        // A popup is answered once: what it loads next is ignored.
        client.onPageStarted(webView, "https://other.example/later.pdf", null);
    }

    private List<PendingDownload> pending() {
        return new ArrayList<>(pendingDownloads().values());
    }

    @Test
    public void popupsAreRoutedByTheirFirstUrl() {
        route("https://learning.example/img/robot.PNG");
        // The extension match ignores case: .PNG opens an activity, with the URL in "extra_url".
        assertEquals("https://learning.example/img/robot.PNG", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url"));

        route("https://learning.example/files/guide.pdf");
        // A PDF becomes a single pending download named document.pdf, not guide.pdf, with type
        // application/pdf. The equality relies on PendingDownload's equals. The later.pdf load
        // that follows added nothing.
        assertEquals(List.of(new PendingDownload("https://learning.example/files/guide.pdf", "document.pdf", "application/pdf")), pending());

        route("https://learning.example/files/sheet.csv");
        assertEquals(2, pending().size());
        // A CSV keeps its own filename and gets a non-null type to open it with.
        assertTrue(pending().stream().anyMatch(p -> p.filename.equals("sheet.csv") && p.openMime != null));

        route("https://other.example/page");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://other.example/page", tab.getDataString());
        // A URL on another site opens in a Custom Tab, whose intent carries a session extra.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        route("https://learning.example/lesson/2");
        assertEquals("https://learning.example/lesson/2", shadowOf(webView).getLastLoadedUrl());
        // A page on the app's own site loads in the main WebView. It starts no activity and adds
        // no download.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, pending().size());
    }

    /**
     * Asks for both audio and video capture, and records whether it was granted or denied, without
     * a real WebView.
     */
    private static final class Request extends PermissionRequest {
        final String origin;
        String[] granted;
        boolean denied;

        Request(String origin) { this.origin = origin; }
        public Uri getOrigin() { return Uri.parse(origin); }
        public String[] getResources() { return new String[] {RESOURCE_AUDIO_CAPTURE, RESOURCE_VIDEO_CAPTURE}; }
        public void grant(String[] resources) { granted = resources; }
        public void deny() { denied = true; }
    }

    @Test
    public void onlyTheOwnSiteGetsTheMicrophoneAndOnlyWhileItIsHeld() {
        Request withoutPermission = new Request("https://learning.example/");
        handler.onPermissionRequest(withoutPermission);
        // Until RECORD_AUDIO is granted, even the app's own site is denied.
        assertTrue(withoutPermission.denied);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Request own = new Request("https://app.learning.example/");
        handler.onPermissionRequest(own);
        // A subdomain of the site counts as its own, and it gets every resource it asked for,
        // video included.
        assertArrayEquals(own.getResources(), own.granted);

        Request other = new Request("https://other.example/");
        handler.onPermissionRequest(other);
        assertTrue(other.denied);
        // Once the permission is held, another site is still denied and granted nothing.
        assertNull(other.granted);
    }

    @Test
    public void fullscreenViewCoversTheWindowUntilHidden() {
        View video = new View(activity);
        boolean[] hidden = {false};
        handler.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertEquals(decor, video.getParent());
        // The fullscreen view is added straight to the decor view, and the normal layout is hidden
        // under it.
        assertEquals(View.GONE, activity.binding.rootContainer.getVisibility());

        handler.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        // Hiding removes the view, calls the WebView's callback and clears the stored view, so the
        // next show starts fresh.
        assertNull(activity.customView);
        assertEquals(View.VISIBLE, activity.binding.rootContainer.getVisibility());
    }

    @Test
    public void progressBarFollowsLoading() {
        handler.onProgressChanged(webView, 40);
        assertEquals(40, activity.binding.progress.getProgress());
        assertEquals(View.VISIBLE, activity.binding.progress.getVisibility());
        // At 100 the load is finished, so the bar is hidden instead of staying full.
        handler.onProgressChanged(webView, 100);
        assertEquals(View.GONE, activity.binding.progress.getVisibility());
        assertFalse(activity.binding.progress.isShown());
    }
}
