/*
 * Queues web downloads through Android's DownloadManager, then sends each finished download to an
 * external viewer or reports it to the page; it also opens links, images and asset streams. Two
 * constructors fill the same untyped fields with different objects: the MainActivity/WebView one
 * serves the download, open and bridge methods, and the AssetManager/Executor one serves
 * openAssetStream and postEvent through a DownloadCallback. downloadFile and downloadDocument
 * clean the name, enqueueDownload queues the request and records a PendingDownload under its id,
 * and onDownloadComplete finishes from that entry. Page notifications are JSON strings posted
 * through sendToPage onto the main-thread handler.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;

import app.callback.ReadyLambda;
import app.shell.BridgeTask;
import app.shell.MicPermissionLambda;
import app.shell.PendingDownload;

import com.fenvador.sungururobokids.ImageViewerActivity;
import com.fenvador.sungururobokids.MainActivity;
import com.fenvador.sungururobokids.R;

import result.Failure;
import result.SafeLazy;
import result.Success;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.Executor;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads through the native DownloadManager, opens downloaded documents,
 * external links and images, and reports results to the page through the bridge.
 *
 * Failure contract: emits a `download_failed` bridge event and shows a Toast.
 */
public final class WebDownloader {
    // The fields hold different objects depending on which constructor was used.
    public boolean ready;
    /**
     * With the first constructor, host is the MainActivity, webView the WebView, bridge the
     * MicPermissionLambda, pendingDownloads a HashMap<Long, PendingDownload> and
     * downloadManagerProvider a SafeLazy. With the second, host is the Executor, webView the
     * DownloadCallback, pendingDownloads the base path String, downloadManagerProvider the
     * curriculum File and bridge a byte array or null. Methods cast these fields, so calling one
     * on an instance from the other constructor throws ClassCastException.
     */
    public final Object host;
    public final Object webView;
    public final Serializable pendingDownloads;
    public final Serializable downloadManagerProvider;
    public final Serializable bridge;
    /**
     * Only the first constructor sets handler and readyCallback; the second leaves them null, so
     * sendToPage needs a WebView-built instance.
     */
    public Object handler;
    public Object readyCallback;

    public WebDownloader(MainActivity host, WebView webView,
                         MicPermissionLambda bridge) {
        this.host = host;
        this.webView = webView;
        this.bridge = bridge;
        handler = new Handler(Looper.getMainLooper());
        // The DownloadManager service lookup is wrapped in a SafeLazy, and enqueueDownload reads
        // it through getValue() on every call.
        downloadManagerProvider = new SafeLazy(() ->
            (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE));
        // Maps DownloadManager ids to the url, file name and extra value needed once that download
        // completes.
        pendingDownloads = new HashMap<>();
        readyCallback = new ReadyLambda(1, this);
    }

    /**
     * Blank URLs are dropped silently. Otherwise the name is cleaned, given an extension from the
     * category and queued into the public Downloads folder with a null fourth argument. The
     * started toast appears only when enqueueing succeeded, because a failure has already shown
     * its own toast through reportFailure.
     */
    public void downloadFile(String url, String fileName, String mimeCategory) {
        if (StringsKt.isBlank(url)) return;
        String safeFileName = sanitizeFileName(fileName, "file");
        safeFileName = buildFileName(safeFileName, mimeCategory);
        if (enqueueDownload(url, safeFileName, /*openExternalOnComplete=*/ false, /*filePath=*/ null)) {
            Toast.makeText((MainActivity) host, R.string.download_started, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queues a download via DownloadManager:
     * - Passes cookies for auth (if the URL requires a session)
     * - Puts the file in the public Downloads, or in the app's own Downloads dir
     *   when it is to be opened on complete
     * - Registers in pendingDownloads for handling on complete
     */
    public boolean enqueueDownload(String url, String fileName,
                                     boolean openExternalOnComplete, String filePath) {
        DownloadManager.Request request;
        try {
            // DownloadManager.Request rejects URIs that are not http or https, so a data: or blob:
            // link from the page becomes a bad_url failure here.
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (Exception e) {
            reportFailure(url, fileName, "bad_url");
            return false;
        }

        // Pass cookies so authenticated URLs work
        String cookies = CookieManager.getInstance().getCookie(url);
        // Sharing the WebView's cookies and User-Agent lets DownloadManager fetch URLs that need
        // the page's session; when the URL has no cookies, no Cookie header is added.
        if (cookies != null) {
            request.addRequestHeader("Cookie", cookies);
        }
        // Pass User-Agent
        request.addRequestHeader("User-Agent", ((WebView) webView).getSettings().getUserAgentString());

        request.setTitle(fileName);
        request.setNotificationVisibility(
            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(true);

        // Files meant for an external viewer go to the app-specific external Downloads folder,
        // with a notification only while they download, since the app opens them itself. Ordinary
        // downloads go to the shared Downloads folder, with a notification that stays after
        // completion.
        if (openExternalOnComplete) {
            // Save into the app's own external Downloads dir
            request.setDestinationInExternalFilesDir((MainActivity) host, Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE);
        } else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        }

        long downloadId;
        try {
            // An exception from either the lazy lookup or enqueue is reported as enqueue_failed,
            // and no pending entry is recorded.
            downloadId = ((DownloadManager) ((SafeLazy) downloadManagerProvider).getValue()).enqueue(request);
        } catch (Exception e) {
            reportFailure(url, fileName, "enqueue_failed");
            return false;
        }

        // Remember details for the handling on complete
        ((HashMap<Long, PendingDownload>) pendingDownloads).put(downloadId,
            new PendingDownload(url, fileName, filePath));
        // True means the request is queued and recorded; downloadFile uses it to decide whether to
        // show the started toast.
        return true;
    }

    /**
     * Called when a DownloadManager download finishes.
     * Opens the file externally for downloads that carry a MIME type,
     * or shows a Toast + bridge event for regular webview downloads.
     */
    public void onDownloadComplete(PendingDownload pending, boolean success,
                                    String localUri) throws JSONException {
        // Expects the PendingDownload stored by enqueueDownload and the local URI that
        // DownloadManager reports; a null localUri counts as a failure. JSONException can escape
        // only while the download_done event is built.
        MainActivity activity = (MainActivity) host;

        if (!success || localUri == null) {
            // Viewer downloads show only the doc_open_failed toast. Ordinary downloads go through
            // reportFailure, which shows the same toast and also sends a download_failed event
            // whose reason is download_failed.
            if (pending.openMime != null) {
                Toast.makeText(activity, R.string.doc_open_failed, Toast.LENGTH_LONG).show();
            } else {
                reportFailure(pending.url, pending.filename, "download_failed");
            }
            return;
        }

        String mimeType = pending.openMime;
        if (mimeType != null) {
            // Document download → open with external viewer
            String path = Uri.parse(localUri).getPath();
            if (path == null) {
                // Each fallback downloads the file again with a category derived from the MIME
                // type; for example, application/pdf gives pdf, so a name without an extension
                // gains .pdf.
                downloadFile(pending.url, pending.filename,
                    mimeCategory(mimeType));
                return;
            }
            File file = new java.io.File(path);
            Uri contentUri;
            try {
                // The file is exposed through the app's FileProvider, whose authority is the
                // package name plus .fileprovider, because a plain file URI cannot be handed to
                // another app. getUriForFile throws when the file lies outside the provider's
                // configured paths.
                contentUri = FileProvider.getUriForFile(
                    activity, activity.getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                // FileProvider failed → fall back to a public download
                downloadFile(pending.url, pending.filename,
                    mimeCategory(mimeType));
                return;
            }

            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(contentUri, mimeType);
            // NEW_TASK starts the viewer in its own task, and GRANT_READ_URI_PERMISSION gives it
            // temporary read access to the content URI.
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                activity.startActivity(viewIntent);
            } catch (Exception e) {
                // No app → fall back to a public download (toast shown by downloadFile)
                downloadFile(pending.url, pending.filename,
                    mimeCategory(mimeType));
            }
        } else {
            // Regular webview download → confirm with toast + bridge event
            Toast.makeText(activity,
                activity.getString(R.string.download_complete, pending.filename),
                Toast.LENGTH_LONG).show();
            // The page receives the original URL, the saved file name and DownloadManager's local
            // URI.
            sendToPage(new org.json.JSONObject()
                .put("type", "download_done")
                .put("v", 1)
                .put("url", pending.url)
                .put("filename", pending.filename)
                .put("path", localUri));
        }
    }

    /**
     * Like downloadFile, except that the MIME type is worked out here and passed where
     * enqueueDownload takes filePath, so it travels with the pending entry and the download is
     * saved to the app-specific folder.
     */
    public void downloadDocument(String docUrl, String fileName,
                                  String mimeCategory) {
        if (StringsKt.isBlank(docUrl)) return;
        String finalName = sanitizeFileName(fileName, "document");
        finalName = buildFileName(finalName, mimeCategory);

        // The extension is taken after the last dot and lower-cased, so Report.PDF looks up pdf
        // and gets application/pdf; a name without a dot looks up the empty string.
        String fileNameLower = StringsKt.substringAfterLast(finalName, '.', "").toLowerCase(java.util.Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(fileNameLower);
        if (mimeType == null) {
            if ("pdf".equals(mimeCategory)) {
                mimeType = "application/pdf";
            } else if ("image".equals(mimeCategory)) {
                mimeType = "image/*";
            } else {
                mimeType = "*/*";
            }
        }

        // The boolean result is ignored, because enqueueDownload has already shown and reported
        // any failure.
        enqueueDownload(docUrl, finalName, true, mimeType);
    }

    // ===================== HELPERS =====================

    public static String sanitizeFileName(String name, String fallback) {
        // A null name is treated as empty and therefore ends up as the fallback.
        if (name == null) name = "";
        // Trim both ends, treating Unicode space characters as whitespace too
        int start = 0;
        // For an empty string, end starts at -1, so both loops are skipped and the substring is
        // empty.
        int end = name.length() - 1;
        while (start <= end && (Character.isWhitespace(name.charAt(start)) || Character.isSpaceChar(name.charAt(start)))) start++;
        while (end >= start && (Character.isWhitespace(name.charAt(end)) || Character.isSpaceChar(name.charAt(end)))) end--;
        // Remove path separators and dangerous chars
        name = name.substring(start, end + 1).replaceAll("[/\\\\:*?\"<>|]", "_");
        // Worked example: "  a/b:c?.pdf " trims to "a/b:c?.pdf" and becomes "a_b_c_.pdf". A name
        // made only of spaces becomes the fallback, such as "file", and anything longer than 120
        // characters is cut to 120.
        if (name.isEmpty()) name = fallback;
        // Cap length
        if (name.length() > 120) name = name.substring(0, 120);
        return name;
    }

    /**
     * An extension is added only for the pdf and image categories, as pdf or jpg; document and
     * unknown leave the name unchanged. For example, ("scan", "image") gives "scan.jpg", while
     * ("scan.png", "image") stays the same because it has text after a dot and is at most 120
     * characters.
     */
    public static String buildFileName(String name, String mimeCategory) {
        // Already has an extension
        if (StringsKt.substringAfterLast(name, '.', "").length() > 0 && name.length() <= 120) return name;
        String ext;
        if ("pdf".equals(mimeCategory)) ext = "pdf";
        else if ("image".equals(mimeCategory)) ext = "jpg";
        else ext = "";
        return ext.isEmpty() ? name : name + "." + ext;
    }

    /**
     * Maps a MIME type to the categories that buildFileName and downloadDocument use. The checks
     * run in order, and the substring matches are case-sensitive: image/png gives image,
     * application/pdf gives pdf, application/vnd.ms-excel gives document, and application/zip or
     * null gives unknown.
     */
    public static String mimeCategory(String mimeType) {
        if (mimeType == null) return "unknown";
        if (mimeType.startsWith("image/")) return "image";
        if (mimeType.equals("application/pdf")) return "pdf";
        if (mimeType.startsWith("text/") || StringsKt.contains(mimeType, "word", false) || StringsKt.contains(mimeType, "excel", false) || StringsKt.contains(mimeType, "spreadsheet", false) || StringsKt.contains(mimeType, "presentation", false)) return "document";
        return "unknown";
    }

    /**
     * http and https links open in a Custom Tab with its start animation bundle; any other scheme,
     * or a URL with no scheme, goes straight to an ACTION_VIEW intent. If the first attempt
     * throws, ACTION_VIEW is tried once more, and only a second failure shows the no_browser_app
     * toast.
     */
    public void openExternal(String url) {
        MainActivity activity = (MainActivity) host;
        if (StringsKt.isBlank(url)) return;
        android.net.Uri uri = android.net.Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme != null) scheme = scheme.toLowerCase(java.util.Locale.ROOT);
        try {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                Intent tabIntent = (Intent) customTabsIntent.intent;
                tabIntent.setData(uri);
                activity.startActivity(tabIntent, (Bundle) customTabsIntent.startAnimationBundle);
            } else {
                activity.startActivity(new android.content.Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception e) {
            // The retry's outcome is held as Success or Failure, and the toast depends only on
            // whether a Failure carrying an exception was recorded.
            Object result;
            try {
                activity.startActivity(new android.content.Intent(Intent.ACTION_VIEW, uri));
                result = Success.INSTANCE;
            } catch (Throwable ex) {
                result = new Failure(ex);
            }
            Throwable tb = result instanceof Failure ? ((Failure) result).exception : null;
            if (tb != null) {
                Toast.makeText(activity, R.string.no_browser_app, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passes the image URL and title to ImageViewerActivity as extra_url and extra_title. Blank
     * sources are ignored, while a null fileName is passed through.
     */
    public void openImageViewer(String src, String fileName) {
        if (StringsKt.isBlank(src)) return;
        MainActivity activity = (MainActivity) host;
        activity.startActivity(new Intent(activity, ImageViewerActivity.class)
            .putExtra("extra_url", src)
            .putExtra("extra_title", fileName));
    }

    /**
     * Needs an instance from the AssetManager constructor, since webView must be the
     * DownloadCallback. openFd cannot open assets stored compressed in the APK and throws
     * FileNotFoundException. When the message mentions "compressed", the callback is told. Every
     * FileNotFoundException returns null, and other IOExceptions propagate.
     */
    public FileInputStream openAssetStream(AssetManager assets, String path)
        throws IOException {
        FileInputStream stream;
        try {
            stream = assets.openFd(path).createInputStream();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            if (msg != null && msg.contains("compressed")) {
                ((DownloadCallback) webView).onCompressedAsset();
            }
            stream = null;
        }
        return stream;
    }

    /**
     * Runs the callback's onEvent on the host Executor, so the event is delivered on that
     * executor's thread rather than the caller's.
     */
    public void postEvent(int stage, java.io.Serializable payload) {
        Runnable task = () -> ((DownloadCallback) webView).onEvent(stage, payload);
        ((Executor) host).execute(task);
    }

    /**
     * Shows the doc_open_failed toast, then sends a download_failed event carrying the given
     * reason, such as bad_url or enqueue_failed. A JSONException from put is rethrown unchecked
     * instead of being declared.
     */
    public void reportFailure(String url, String fileName,
                                String reason) {
        try {
            Toast.makeText((MainActivity) host, R.string.doc_open_failed, Toast.LENGTH_LONG).show();
            JSONObject ev = new JSONObject()
                .put("type", "download_failed")
                .put("v", 1)
                .put("url", url)
                .put("filename", fileName)
                .put("reason", reason);
            sendToPage(ev);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The JSON is turned into a quoted JavaScript string literal, so window.RoboBridge.receive
     * gets text to parse rather than an object. The && guard skips the call when the page has no
     * RoboBridge. The script is wrapped in a BridgeTask and posted to the main-looper handler
     * instead of running on the calling thread.
     */
    public void sendToPage(JSONObject event) {
        String payload = "window.RoboBridge && window.RoboBridge.receive("
            + JSONObject.quote(event.toString()) + ");";
        ((Handler) handler).post(new BridgeTask(this, payload, 1));
    }

    /**
     * Builds the asset/executor variant. It reuses the same fields under different types and
     * creates no handler, DownloadManager lookup or pending map, so only openAssetStream and
     * postEvent apply to it.
     */
    public WebDownloader(AssetManager assets, Executor executor,
                          DownloadCallback callback, String basePath, File curriculumDir) {
        ready = false;
        host = executor;
        webView = callback;
        pendingDownloads = basePath;
        downloadManagerProvider = curriculumDir;

        // Pick the table for the running API level; none above 34 or below 24.
        byte[] files = null;
        int api = Build.VERSION.SDK_INT;
        if (api <= 34) {
            files = switch (api) {
                case 24, 25 -> ChecksumTable.API_24;
                case 26 -> ChecksumTable.API_26;
                case 27 -> ChecksumTable.API_27;
                case 28, 29, 30 -> ChecksumTable.API_28;
                case 31, 32, 33, 34 -> ChecksumTable.API_31;
                default -> null;
            };
        }
        // bridge holds the selected byte table, or null on API levels without an entry.
        bridge = files;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast a no-op, so the original checked exception is thrown
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
