/*
 * Holds the main screen's views as MainActivity finds them by id. swipeRefresh's gesture reloads
 * webView, and setLoadingVisible toggles progress. The fields are final but hold null when a view
 * id is missing from the layout.
 */
package views;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The main layout's views: the root container, the pull-to-refresh layout around the WebView, and
 * the progress bar.
 */
public final class MainBinding {
    public final FrameLayout rootContainer;
    public final SwipeRefreshLayout swipeRefresh;
    public final WebView webView;
    public final ProgressBar progress;

    public MainBinding(FrameLayout rootContainer, SwipeRefreshLayout swipeRefresh, WebView webView, ProgressBar progress) {
        this.rootContainer = rootContainer;
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
        this.progress = progress;
    }
}
