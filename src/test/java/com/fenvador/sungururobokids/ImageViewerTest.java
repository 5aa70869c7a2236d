/*
 * Starts ImageViewerActivity under Robolectric with or without the extra_url extra. It checks the
 * HTML page built around the image, the close button, the handling of a missing URL, and which
 * load errors are reported. open runs the full create-start-resume lifecycle through setup, so
 * each test sees the viewer after onCreate has finished.
 */
package com.fenvador.sungururobokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    private ImageViewerActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class);
        if (url != null) {
            intent.putExtra("extra_url", url);
        }
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheImageInABuiltPage() {
        // The URL contains a double quote, so the test can see it escaped as &quot; inside the img
        // src attribute.
        ImageViewerActivity viewer = open("https://cdn.learning.example/a\"b.png");
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(viewer.binding.webView).getLastLoadDataWithBaseURL();
        // The base URL is the image URL's scheme and host, with the path dropped.
        assertEquals("https://cdn.learning.example", page.baseUrl);
        assertTrue(page.data.startsWith("<!DOCTYPE html><html><head>\n<meta name=\"viewport\""));
        assertTrue(page.data.contains("<img src=\"https://cdn.learning.example/a&quot;b.png\" style="));
        assertTrue(page.data.endsWith("</body></html>"));

        // Clicking the close button finishes the viewer.
        viewer.binding.button.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void withoutAUrlItSaysSoAndCloses() {
        ImageViewerActivity viewer = open(null);
        // Without a URL the viewer finishes during creation, shows the missing-URL toast and never
        // loads a page.
        assertTrue(viewer.isFinishing());
        assertEquals(viewer.getString(R.string.image_url_missing), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer.binding.webView).getLastLoadDataWithBaseURL());
    }

    @Test
    public void onlyAMainFrameErrorHidesTheProgressWithAToast() {
        ImageViewerActivity viewer = open("https://cdn.learning.example/a.png");
        WebView webView = viewer.binding.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A failed subresource request, with the main-frame flag false, must leave the progress
        // bar showing and show no toast.
        client.onReceivedError(webView, MainScreenTest.request("https://cdn.learning.example/x.css", false), null);
        assertEquals(View.VISIBLE, viewer.binding.progress.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The same failure on the main frame hides the progress bar and shows page_load_failed.
        client.onReceivedError(webView, MainScreenTest.request("https://cdn.learning.example/a.png", true), null);
        assertEquals(View.GONE, viewer.binding.progress.getVisibility());
        assertEquals(viewer.getString(R.string.page_load_failed), ShadowToast.getTextOfLatestToast());
    }
}
