/*
 * Sends each WebView download to MainActivity's WebDownloader. The file name comes from the URL
 * and the category from the reported MIME type.
 */
package app.shell;

import android.net.Uri;
import android.webkit.DownloadListener;

import app.download.WebDownloader;

import com.fenvador.sungururobokids.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DownloadHandler implements DownloadListener {
    public final MainActivity activity;

    public DownloadHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands a WebView download to the bridge, named after the URL's last path segment without
     * query or fragment.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        MainActivity host = this.activity;
        Intrinsics.checkNotNullParameter(host, "this$0");
        WebDownloader webDownloader = host.bridge;
        // The bridge must be assigned before the WebView starts a download, or this throws.
        if (webDownloader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bridge");
            throw null;
        }
        Intrinsics.checkNotNull(url);
        Uri uri = Uri.parse(url);
        String lastPathSegment = uri.getLastPathSegment();
        // Example: the last segment "report.pdf" has no '?' or '#', so it stays "report.pdf". A
        // URL with no path segment gives null, and sanitizeFileName then gets "file" as its
        // fallback.
        String withoutQuery = lastPathSegment != null ? StringsKt.substringBefore(lastPathSegment, '?', lastPathSegment) : null;
        String fileName = WebDownloader.sanitizeFileName(withoutQuery != null ? StringsKt.substringBefore(withoutQuery, '#', withoutQuery) : null, "file");
        webDownloader.downloadFile(url, fileName, WebDownloader.mimeCategory(mimeType));
    }
}
