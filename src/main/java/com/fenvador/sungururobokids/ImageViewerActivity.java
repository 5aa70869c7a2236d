/*
 * Shows one image full screen by wrapping the URL from the launching intent's "extra_url" extra in
 * a generated HTML page and loading it into a WebView. onCreate first finds the button, progress
 * bar and WebView in the inflated layout, then rejects a missing URL. It then configures the
 * WebView, builds and de-indents the page, and loads it. onDestroy destroys the WebView held by
 * the binding that onCreate sets.
 */
package com.fenvador.sungururobokids;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.shell.PageClient;

import bindings.ImageViewerBinding;

import listeners.ClickAction;

import kotlin.text.StringsKt;

public final class ImageViewerActivity extends AppCompatActivity {

    public ImageViewerBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = getLayoutInflater().inflate(2131427356, null, false);
        // Holds the ID currently being looked up and advances after each successful find, so the
        // exception at the end names the first absent view.
        int missingId = 2131230824;
        ImageButton button = (ImageButton) root.findViewById(2131230824);
        if (button != null) {
            missingId = 2131230958;
            ProgressBar progressBar = (ProgressBar) root.findViewById(2131230958);
            if (progressBar != null) {
                missingId = 2131230959;
                WebView webView = (WebView) root.findViewById(2131230959);
                if (webView != null) {
                    FrameLayout layout = (FrameLayout) root;
                    binding = new ImageViewerBinding(layout, button, progressBar, webView);
                    setContentView(layout);

                    String url = getIntent().getStringExtra("extra_url");
                    // A null or whitespace-only URL shows a toast and finishes before any WebView
                    // setup.
                    if (url == null || StringsKt.isBlank(url)) { Toast.makeText(this, 2131689540, Toast.LENGTH_SHORT).show(); finish(); return; }

                    CookieManager.getInstance().setAcceptThirdPartyCookies((WebView) binding.webView, true);
                    WebSettings settings = ((WebView) binding.webView).getSettings();
                    ((WebView) binding.webView).setBackgroundColor(Color.BLACK);

                    // Scripts stay off because the page is static markup.
                    settings.setJavaScriptEnabled(false);
                    // Together with the wide viewport, this makes the page follow its viewport
                    // meta tag and open zoomed out to fit.
                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(true);
                    // Pinch zoom works while the on-screen zoom buttons stay hidden.
                    settings.setBuiltInZoomControls(true);
                    settings.setDisplayZoomControls(false);

                    ((WebView) binding.webView).setWebViewClient(new PageClient(this, 0));
                    String referrer = Uri.parse(url).getScheme() + "://" + Uri.parse(url).getHost();

                    // Escaping double quotes keeps the URL from ending the src attribute early,
                    // for example a"b becomes a&quot;b.
                    String safeUrl = StringsKt.replace(url, "\"", "&quot;", false);
                    // The body is black, fills the viewport and centers the image, which scales
                    // down to fit and allows user zoom up to 6x.
                    String html = "\n            <!DOCTYPE html><html><head>\n            <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=6, user-scalable=yes\">\n            </head>\n            <body style=\"margin:0;background:#000;height:100vh;width:100vw;display:flex;align-items:center;justify-content:center;overflow:hidden;\">\n            <img src=\"" + safeUrl + "\" style=\"max-width:100%;max-height:100%;object-fit:contain;\" />\n            </body></html>\n        ";

                    // Remove the common indentation and a blank first and last line
                    String[] lines = html.split("\r\n|\n|\r", -1);
                    // Stays null until a non-blank line is seen, so blank lines cannot force the
                    // indent to 0.
                    Integer minIndent = null;
                    for (String line : lines) {
                        if (StringsKt.isBlank(line)) {
                            continue;
                        }
                        int indent = 0;
                        // Counts leading characters that are whitespace or Unicode space
                        // characters.
                        while (indent < line.length()
                                && (Character.isWhitespace(line.charAt(indent)) || Character.isSpaceChar(line.charAt(indent)))) {
                            indent++;
                        }
                        if (minIndent == null || indent < minIndent) {
                            minIndent = indent;
                        }
                    }
                    // If every line is blank, nothing is stripped.
                    int indent = minIndent != null ? minIndent : 0;
                    StringBuilder builder = new StringBuilder(html.length());
                    int lastIndex = lines.length - 1;
                    boolean first = true;
                    for (int index = 0; index < lines.length; index++) {
                        String line = lines[index];
                        // Only a blank first or last line is dropped. Here html starts with "\n"
                        // and ends with eight spaces, so both go, and the minimum indent comes out
                        // as 12.
                        if ((index == 0 || index == lastIndex) && StringsKt.isBlank(line)) {
                            continue;
                        }
                        if (!first) {
                            builder.append('\n');
                        }
                        // Math.min covers lines shorter than the indent, so a 4-space line with
                        // indent 12 becomes "".
                        builder.append(line.substring(Math.min(indent, line.length())));
                        first = false;
                    }
                    String page = builder.toString();

                    ((WebView) binding.webView).loadDataWithBaseURL(referrer, page, "text/html", "utf-8", null);

                    ((ImageButton) binding.button).setOnClickListener(new ClickAction(4, this));
                    return;
                }
            }
        }
        // getResourceName gives the full package:type/name of the absent view for the message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        ((WebView) binding.webView).destroy();
        super.onDestroy();
    }
}
