/*
 * Handles work posted to the bridge's handler. Kind 0 instances come from MicPermissionLambda's
 * default body, which posts each page message to that handler. Here the message is parsed as JSON,
 * an action is chosen by its "type" field, and the matching WebDownloader method is called. For
 * "request_microphone" the answer comes back through ResultLambda kind 0 and PermissionResultTask,
 * which sends a permission_result message to the page. Any other kind passes the payload straight
 * to evaluateJavascript.
 */
package app.shell;

import android.util.Log;
import android.webkit.WebView;

import app.download.WebDownloader;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Work posted to the bridge's handler. Kind 0 handles a JSON message sent by the page; any other
 * kind evaluates the payload as JavaScript in the bridge's WebView.
 */
public final class BridgeTask implements Runnable {
    /**
     * Picks the body of run: 0 for a page message, anything else for a script.
     */
    public final int kind;
    public final WebDownloader bridge;
    /**
     * JSON text for kind 0, JavaScript source for any other kind.
     */
    public final String payload;

    public BridgeTask(WebDownloader bridge, String payload, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                WebDownloader bridge = this.bridge;
                Intrinsics.checkNotNullParameter(bridge, "this$0");
                String json = this.payload;
                Intrinsics.checkNotNullParameter(json, "$json");
                // Malformed JSON is ignored
                Object parsed;
                try {
                    parsed = new JSONObject(json);
                } catch (Throwable e) {
                    // Any Throwable from the constructor, not only JSONException, becomes a
                    // Failure marker, so the cast below yields null and the rest is skipped.
                    parsed = new Result.Failure(e);
                }
                JSONObject root = (JSONObject) (parsed instanceof Result.Failure ? null : parsed);
                if (root != null) {
                    String type = root.optString("type");
                    // Logged only after a successful parse, so a dropped malformed message leaves
                    // no log line.
                    Log.d("RoboBridge", "message: " + json);
                    if (type != null) {
                        // Any type not listed here, including the empty string optString returns
                        // for a missing "type" key, falls through and does nothing.
                        switch (type) {
                            case "open_pdf": {
                                String url = root.optString("url");
                                Intrinsics.checkNotNullExpressionValue(url, "optString(...)");
                                String title = root.optString("title");
                                // A blank url downloads nothing.
                                if (StringsKt.isBlank(url)) {
                                    break;
                                }
                                // The file name is built from the title, with "document" as the
                                // fallback name and "pdf" as the extension.
                                bridge.enqueueDownload(
                                        url,
                                        WebDownloader.buildFileName(WebDownloader.sanitizeFileName(title, "document"), "pdf"),
                                        true, "application/pdf");
                                break;
                            }
                            case "open_document": {
                                String url2 = root.optString("url");
                                Intrinsics.checkNotNullExpressionValue(url2, "optString(...)");
                                String title2 = root.optString("title");
                                // Missing fields reach these methods as empty strings, and unlike
                                // open_pdf there is no blank-url check before the call.
                                bridge.downloadDocument(url2, title2, root.optString("kind"));
                                break;
                            }
                            case "download_file": {
                                String url3 = root.optString("url");
                                Intrinsics.checkNotNullExpressionValue(url3, "optString(...)");
                                String filename = root.optString("filename");
                                bridge.downloadFile(url3, filename, root.optString("kind"));
                                break;
                            }
                            case "open_image": {
                                String url4 = root.optString("url");
                                Intrinsics.checkNotNullExpressionValue(url4, "optString(...)");
                                String title3 = root.optString("title");
                                bridge.openImageViewer(url4, title3);
                                break;
                            }
                            case "open_external": {
                                String url5 = root.optString("url");
                                Intrinsics.checkNotNullExpressionValue(url5, "optString(...)");
                                bridge.openExternal(url5);
                                break;
                            }
                            // bridge.bridge is cast to MicPermissionLambda. In its kind 0 body the
                            // ResultLambda gets true at once when RECORD_AUDIO is held, or gets
                            // the answer later from ActivityResultHandler kind 0, and then posts
                            // PermissionResultTask to the handler.
                            case "request_microphone":
                                ((MicPermissionLambda) bridge.bridge).invoke(new ResultLambda(0, bridge));
                                break;
                        }
                    }
                }
                break;
            }
            default: {
                WebDownloader bridge2 = this.bridge;
                Intrinsics.checkNotNullParameter(bridge2, "this$0");
                String js = this.payload;
                // The null callback passed to evaluateJavascript discards whatever value the
                // script returns.
                Intrinsics.checkNotNullParameter(js, "$js");
                ((WebView) bridge2.webView).evaluateJavascript(js, null);
                break;
            }
        }
    }
}
