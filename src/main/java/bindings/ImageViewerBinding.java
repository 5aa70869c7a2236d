/*
 * Holds the image viewer layout's views, which the constructor only stores. ImageViewerTest clicks
 * button to close the viewer and reads progress to check which load errors hide it.
 */
package bindings;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

/**
 * The image viewer layout's views: the close button, the progress bar and the WebView.
 */
public final class ImageViewerBinding {
    public final FrameLayout root;
    public final ImageButton button;
    public final ProgressBar progress;
    public final WebView webView;

    public ImageViewerBinding(FrameLayout root, ImageButton button, ProgressBar progress, WebView webView) {
        this.root = root;
        this.button = button;
        this.progress = progress;
        this.webView = webView;
    }
}
