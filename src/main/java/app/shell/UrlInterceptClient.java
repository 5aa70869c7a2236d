/*
 * Intercepts navigation in a WebView owned by MainActivity. Each URL is forwarded, with a shared
 * mutable BooleanRef and the target WebView, to UrlRouter.routeUrl, which decides what happens to
 * it.
 */
package app.shell;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvador.sungururobokids.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Sends every started page and every link request of its WebView to UrlRouter; link requests are
 * never loaded by the WebView itself.
 */
public final class UrlInterceptClient extends WebViewClient {
    /**
     * Shared by reference with the code that built this client, so a change made through either
     * reference is seen by the other.
     */
    public final Ref.BooleanRef policy;
    public final MainActivity activity;
    public final WebView webView;

    public UrlInterceptClient(Ref.BooleanRef policy, MainActivity activity, WebView webView) {
        this.policy = policy;
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Routes with the WebView given at construction, not the callback's view. The default
        // onPageStarted is never run.
        UrlRouter.routeUrl(this.policy, this.activity, this.webView, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(request, "request");
        String uri = request.getUrl().toString();
        UrlRouter.routeUrl(this.policy, this.activity, this.webView, uri);
        // The WebView never loads the requested URL itself, so only what routeUrl does follows
        // from the click.
        return true;
    }
}
