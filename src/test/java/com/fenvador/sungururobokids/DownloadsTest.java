/*
 * Plays downloads through to completion with Robolectric's DownloadManager shadow. complete posts
 * a page message, takes the one id it queued, sets that request's final status, and sends the
 * completion broadcast the download manager would send. Idling the main looper then runs the
 * bridge's receiver, so each test can check what the user and the page see afterwards: a viewer
 * intent, a toast, a JSON event, or nothing for a repeated broadcast. The later tests cover URL
 * refusal, the file-name and MIME-category helpers, and an executor that defers events.
 */
package com.fenvador.sungururobokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import app.download.DownloadCallback;
import app.download.WebDownloader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Downloads that DownloadManager completes, played through its completion broadcast. */
public class DownloadsTest extends MainScreenTest {

    /** Sends the page's message, lets DownloadManager finish the download with the status, and returns its id. */
    private long complete(String json, int status) {
        post(json);
        // This takes the first key, so callers must post exactly one message that queues a
        // download. Otherwise the id depends on the map's iteration order.
        long id = pendingDownloads().keySet().iterator().next();
        shadowOf(downloadManager().getRequest(id)).setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast is delivered to the receiver only when the main looper is idled, so every
        // assertion about its effects must come after this.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    @Test
    public void completedDocumentOpensInAViewer() {
        complete("{\"type\":\"open_document\",\"url\":\"https://learning.example/w\",\"title\":\"Work\",\"kind\":\"pdf\"}",
                DownloadManager.STATUS_SUCCESSFUL);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file name comes from the title plus the kind, so Work and pdf give Work.pdf. The
        // viewer gets it as a content URI under a downloads path, not as a file path.
        assertEquals("content://com.fenvador.sungururobokids.fileprovider/downloads/Work.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());
        // The viewing app needs the read grant to open that content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The receiver removed the id, so nothing is left pending.
        assertTrue(pendingDownloads().isEmpty());
    }

    @Test
    public void completedDownloadTellsTheUserAndThePage() throws JSONException {
        complete("{\"type\":\"download_file\",\"url\":\"https://learning.example/f\",\"filename\":\"notes.txt\"}",
                DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(activity.getString(R.string.download_complete, "notes.txt"), ShadowToast.getTextOfLatestToast());
        JSONObject event = lastEvent();
        assertEquals("download_done", event.getString("type"));
        // Events carry a version field v, which is 1 here.
        assertEquals(1, event.getInt("v"));
        assertEquals("https://learning.example/f", event.getString("url"));
        assertEquals("notes.txt", event.getString("filename"));
        // Only the suffix is checked, because the public Download directory's full path depends on
        // the environment.
        assertTrue(event.getString("path").endsWith("/Download/notes.txt"));
    }

    @Test
    public void failedDownloadsAreReported() throws JSONException {
        long id = complete("{\"type\":\"download_file\",\"url\":\"https://learning.example/f\",\"filename\":\"a.zip\"}",
                DownloadManager.STATUS_FAILED);
        JSONObject event = lastEvent();
        assertEquals("download_failed", event.getString("type"));
        assertEquals("a.zip", event.getString("filename"));
        // On failure the reason repeats the type, download_failed. The user sees the same toast as
        // for a document that could not be opened.
        assertEquals("download_failed", event.getString("reason"));
        assertEquals(activity.getString(R.string.doc_open_failed), ShadowToast.getTextOfLatestToast());

        // A second broadcast for the same id is no longer the bridge's, and changes nothing.
        int toasts = ShadowToast.shownToastCount();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedUrlIsABadUrl() throws JSONException {
        // An ftp URL is refused before anything is queued, so the page gets reason bad_url and the
        // pending map stays empty.
        post("{\"type\":\"download_file\",\"url\":\"ftp://learning.example/f\",\"filename\":\"f.bin\"}");
        assertEquals("bad_url", lastEvent().getString("reason"));
        assertTrue(pendingDownloads().isEmpty());
    }

    @Test
    public void fileNameRules() {
        // Worked cases for sanitizeFileName. Trimming and replacing the slash gives a_b. Each of
        // the characters : * and ? becomes _, so x:y*z? gives x_y_z_. A blank name falls back to
        // the second argument. A 200-character name is cut to 120.
        assertEquals("a_b", WebDownloader.sanitizeFileName(" a/b ", "file"));
        assertEquals("x_y_z_", WebDownloader.sanitizeFileName("x:y*z?", "file"));
        assertEquals("file", WebDownloader.sanitizeFileName("  ", "file"));
        assertEquals(120, WebDownloader.sanitizeFileName("n".repeat(200), "file").length());
        assertEquals("a_b.pdf", WebDownloader.buildFileName(WebDownloader.sanitizeFileName(" a/b ", "file"), "pdf"));
        // An image name keeps its own extension and gets .jpg only when it has none. Category
        // unknown adds nothing, so data stays data.
        assertEquals("photo.png", WebDownloader.buildFileName("photo.png", "image"));
        assertEquals("photo.jpg", WebDownloader.buildFileName("photo", "image"));
        assertEquals("data", WebDownloader.buildFileName("data", "unknown"));
        // mimeCategory maps image types to image and application/pdf to pdf. Office types and
        // text/plain map to document. Anything else, and null, map to unknown.
        assertEquals("image", WebDownloader.mimeCategory("image/png"));
        assertEquals("pdf", WebDownloader.mimeCategory("application/pdf"));
        assertEquals("document", WebDownloader.mimeCategory("application/vnd.ms-excel"));
        assertEquals("document", WebDownloader.mimeCategory("text/plain"));
        assertEquals("unknown", WebDownloader.mimeCategory("application/zip"));
        assertEquals("unknown", WebDownloader.mimeCategory(null));
    }

    @Test
    public void postEventReachesTheCallbackThroughTheExecutor() {
        List<Runnable> queued = new ArrayList<>();
        List<Object> events = new ArrayList<>();
        DownloadCallback callback = new DownloadCallback() {
            public void onEvent(int stage, Serializable payload) { events.add(stage + ":" + payload); }
            public void onCompressedAsset() { }
        };
        // The second argument collects runnables in queued instead of running them, so events wait
        // until the test runs one. This constructor also leaves bridge null.
        WebDownloader assets = new WebDownloader(activity.getAssets(), queued::add, callback, "dexopt", new File("c"));
        assets.postEvent(3, "done");
        // postEvent only queued a task, so the callback has not been called yet.
        assertTrue(events.isEmpty());
        queued.get(0).run();
        // Running the queued task delivers stage 3 and payload done, recorded as 3:done.
        assertEquals(List.of("3:done"), events);
        assertNull(assets.bridge);
    }
}
