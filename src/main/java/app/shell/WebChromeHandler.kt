/*
 * Connects a WebView's browser-side events to the hosting activity. It starts the activity's file
 * picker, drives its progress bar, hands popup windows to a throwaway WebView, puts fullscreen
 * views onto the window's decor view and decides permission requests. Shared state lives on the
 * activity: the pending file callback, and the current custom view with its callback. One method
 * sets each of these and another clears it.
 */
package app.shell

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.fenvador.sungururobokids.MainActivity
import com.fenvador.sungururobokids.R
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * WebChromeClient implementation for handling:
 * - File upload dialogs
 * - Custom views (video ads, fullscreen)
 * - Popup windows / multi-window
 * - Permission requests
 * - Progress bar updates
 */
class WebChromeHandler(private val activity: MainActivity) : WebChromeClient() {

    // --- File Upload ---

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        params: FileChooserParams?
    ): Boolean {
        // Cancel any existing callback
        activity.fileChooserCallback?.onReceiveValue(null)
        // The callback is stored before the intent is built so the activity's result handler can
        // deliver the chosen files; every early exit below clears it again.
        activity.fileChooserCallback = filePathCallback

        // Without params there is no intent, and returning false reports that no chooser was
        // shown.
        val intent = params?.createIntent() ?: run {
            activity.fileChooserCallback = null
            return false
        }

        return try {
            activity.fileChooserLauncher.launch(intent)
            true
        } catch (e: Exception) {
            // A failed launch drops the stored callback, shows a short error and reports that no
            // chooser opened.
            activity.fileChooserCallback = null
            Toast.makeText(activity, R.string.error_file_upload, Toast.LENGTH_SHORT).show()
            false
        }
    }

    // --- Progress & Loading ---

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        activity.binding.progress.progress = newProgress
        if (newProgress >= 100) {
            activity.binding.progress.visibility = View.GONE
        }
    }

    // --- Popup Windows / Multi-window ---

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        // A null message, or an obj that is not a WebViewTransport, refuses the popup.
        val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false

        // Create a temporary WebView for the popup
        val newWebView = WebView(activity)
        newWebView.settings.javaScriptEnabled = true
        // The popup's first real URL is routed once, then the popup is disposed of
        val handled = Ref.BooleanRef()
        // The BooleanRef is passed by reference, so the client can record that it has already
        // acted.
        newWebView.webViewClient = UrlInterceptClient(handled, activity, newWebView)

        transport.webView = newWebView
        // Sending the message hands the new WebView back to the opener; the check above guarantees
        // resultMsg is not null here.
        resultMsg!!.sendToTarget()
        return true
    }

    // --- Custom Views (fullscreen video, ads) ---

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        if (activity.customView != null) {
            // Already showing a custom view — dismiss via callback
            callback?.onCustomViewHidden()
            return
        }

        activity.customView = view
        activity.customViewCallback = callback

        // Add custom view to the window's decor view, filling it
        val decorView = activity.window.decorView as FrameLayout
        decorView.addView(view, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        // Hide the normal UI
        activity.binding.rootContainer.visibility = View.GONE
    }

    override fun onHideCustomView() {
        // With no custom view showing, this returns at once, so an extra hide call does nothing.
        val view = activity.customView ?: return

        // Remove custom view
        val decorView = activity.window.decorView as FrameLayout
        decorView.removeView(view)
        activity.customView = null

        // Notify Chrome and restore normal UI
        activity.customViewCallback?.onCustomViewHidden()
        // Clearing both fields lets the next onShowCustomView accept a new view.
        activity.customViewCallback = null
        activity.binding.rootContainer.visibility = View.VISIBLE
    }

    // --- Permission Requests (camera, microphone, etc.) ---

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request == null) return

        // Only pages served from the app's own site may use device resources
        if (!isOwnOrigin(request.origin)) {
            // Requests from any other origin, or with no host, are denied outright.
            request.deny()
            return
        }

        val resources = request.resources

        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE in resources) {
            // Audio capture needs the app's own RECORD_AUDIO grant; without it the whole request
            // is denied, not only the microphone.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // Microphone requested but the app lacks RECORD_AUDIO
                request.deny()
                return
            }
        }

        // Grant everything the page requested
        request.grant(request.resources)
    }

    private fun isOwnOrigin(origin: Uri?): Boolean {
        val host = origin?.host?.lowercase(Locale.ROOT) ?: return false
        // The lowercased host must equal the domain or end with a dot plus the domain, so a
        // different host that merely ends in the same letters fails.
        return host == "learning.example" || host.endsWith(".learning.example")
    }
}
