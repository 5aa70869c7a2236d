/*
 * The kind field picks which owner each callback casts to and which binding's views it updates. In
 * MainActivity, progress is shown when a page starts. In either activity, it is hidden when a page
 * finishes. A main-frame load error shows a toast in the image viewer and calls
 * setLoadingVisible(true) in MainActivity. Only kind 1 changes link handling: it keeps http and
 * https links on the app's own host in the WebView and hands every other link with a scheme to an
 * ACTION_VIEW intent.
 */
package app.shell;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bindings.ImageViewerBinding;

import com.fenvador.sungururobokids.ImageViewerActivity;
import com.fenvador.sungururobokids.MainActivity;
import com.fenvador.sungururobokids.R;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import views.MainBinding;

/**
 * WebViewClient shared by two activities, chosen by kind: kind 0 serves ImageViewerActivity,
 * kind 1 serves MainActivity. Both hide the progress bar when a page finishes; MainActivity's
 * client also sends links to other schemes or other hosts to outside apps.
 */
public final class PageClient extends WebViewClient {
    public final int kind;
    /**
     * Cast to ImageViewerActivity for kind 0 and to MainActivity otherwise, so the kind must match
     * the owner's real class or the cast throws.
     */
    public final AppCompatActivity owner;

    public PageClient(AppCompatActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Kind 0 only runs the default behaviour when a page starts.
        switch (kind) {
            case 1: {
                MainActivity host = (MainActivity) this.owner;
                MainBinding mainBinding = host.binding;
                // Each binding check throws if the activity has not yet assigned its binding.
                if (mainBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding.progress.setVisibility(View.VISIBLE);
                break;
            }
            default:
                super.onPageStarted(view, url, favicon);
                break;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        AppCompatActivity owner = this.owner;
        switch (kind) {
            case 0: {
                ImageViewerBinding b = ((ImageViewerActivity) owner).binding;
                if (b == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                b.progress.setVisibility(View.GONE);
                break;
            }
            // Every kind other than 0 is treated as MainActivity here. It also ends any
            // pull-to-refresh, so the spinner stops after a reload.
            default: {
                MainActivity host2 = (MainActivity) owner;
                MainBinding mainBinding2 = host2.binding;
                if (mainBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                mainBinding2.progress.setVisibility(View.GONE);
                MainBinding mainBinding3 = host2.binding;
                if (mainBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((SwipeRefreshLayout) mainBinding3.swipeRefresh).setRefreshing(false);
                break;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        AppCompatActivity owner = this.owner;
        switch (kind) {
            case 0:
                // Errors with no request or for subresources such as images or scripts are
                // ignored, so a failed asset neither hides the progress bar nor shows a toast.
                if (request == null || !request.isForMainFrame()) {
                    return;
                }
                ImageViewerActivity host = (ImageViewerActivity) owner;
                ImageViewerBinding b = host.binding;
                if (b == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                b.progress.setVisibility(View.GONE);
                Toast.makeText(host, R.string.page_load_failed, Toast.LENGTH_SHORT).show();
                break;
            default: {
                // Errors for non-main-frame requests return without any change.
                if (request != null && request.isForMainFrame()) {
                    MainActivity host2 = (MainActivity) owner;
                    host2.setLoadingVisible(true);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (kind) {
            case 1: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Uri uri = request.getUrl();
                Intrinsics.checkNotNullExpressionValue(uri, "getUrl(...)");
                MainActivity host = (MainActivity) this.owner;
                boolean handled = false;
                String scheme = uri.getScheme();
                // A URL without a scheme returns false, so the WebView loads it itself.
                if (scheme != null) {
                    // Locale.ROOT keeps lowercasing independent of the device language, so "HTTPS"
                    // always matches "https".
                    String scheme2 = scheme.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(scheme2, "toLowerCase(...)");
                    boolean isHttp = scheme2.equals("http");
                    if (isHttp || scheme2.equals("https")) {
                        // The host test is a case-sensitive substring match on the fixed site
                        // string, so any host containing it, subdomains included, stays in the
                        // WebView. A null host stays too.
                        String host2 = uri.getHost();
                        // The app's own site stays in the WebView
                        if (host2 == null || StringsKt.contains(host2, "learning.example", false)) {
                            return handled;
                        }
                        host.getClass();
                        // When no app handles the intent, startActivity throws and a toast is
                        // shown instead.
                        try {
                            host.startActivity(new Intent("android.intent.action.VIEW", uri));
                        } catch (Exception e) {
                            Toast.makeText(host, "No app found to open this link", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any scheme other than http or https, such as mailto or tel, goes to an
                        // outside app whatever its host.
                        try {
                            host.startActivity(new Intent("android.intent.action.VIEW", uri));
                        } catch (Exception e) {
                            Toast.makeText(host, "No app found to open this link", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returning true stops the WebView from loading the link, even when no outside
                    // app could open it.
                    handled = true;
                }
                return handled;
            }
            default:
                // Kind 0 keeps the WebView's default link handling.
                return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
