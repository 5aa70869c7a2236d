/*
 * Decides where a popup window's first real URL goes: images to the image viewer, PDFs to a
 * document download, other office and text files to downloadDocument, URLs off the site's host to
 * an external app, and everything else into the main WebView. The shared BooleanRef makes this
 * happen once per popup, and the popup WebView is destroyed afterwards.
 */
package app.shell

import android.net.Uri
import android.webkit.WebView
import app.download.WebDownloader
import com.fenvador.sungururobokids.MainActivity
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Routes the URLs of a popup window that WebChromeHandler opened for the page.
 */
object UrlRouter {

    // Routes the popup's first real URL to the bridge, then disposes of the popup
    @JvmStatic
    fun routeUrl(handled: Ref.BooleanRef, activity: MainActivity, newWebView: WebView, url: String?) {
        // Blank URLs and about:blank come before the popup has a real destination. They return
        // without setting the flag, so a later real URL is still routed.
        if (handled.element || url == null || url.isBlank() || url == "about:blank") return
        handled.element = true
        val bridge = activity.bridge
        if (!url.isBlank()) {
            val uri = Uri.parse(url)
            // Matching uses only the lowercased path, so a query string does not hide the
            // extension: /a/Report.PDF?x=1 gives /a/report.pdf.
            val path = (uri.path ?: "").lowercase(Locale.ROOT)
            val host = uri.host ?: ""
            val isImage = listOf(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp")
                .any { path.endsWith(it) }
            val isDocument = listOf(".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt", ".csv")
                .any { path.endsWith(it) }
            when {
                isImage -> bridge.openImageViewer(url, null)
                // This branch comes before isDocument, which also lists .pdf. PDFs are therefore
                // queued as downloads, named from the fallback "document" and the pdf category,
                // and never reach downloadDocument.
                path.endsWith(".pdf") -> {
                    if (!url.isBlank()) {
                        bridge.enqueueDownload(
                            url,
                            WebDownloader.buildFileName(WebDownloader.sanitizeFileName(null, "document"), "pdf"),
                            true,
                            "application/pdf"
                        )
                    }
                }
                isDocument -> bridge.downloadDocument(url, uri.lastPathSegment, "unknown")
                !host.contains("learning.example") -> bridge.openExternal(url)
                else -> (bridge.webView as WebView).loadUrl(url)
            }
        }
        // Destruction is posted rather than done inline, so it runs after the current WebView
        // callback has returned.
        newWebView.post { newWebView.destroy() }
    }
}
