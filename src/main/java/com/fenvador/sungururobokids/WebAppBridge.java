package com.fenvador.sungururobokids;

import android.webkit.JavascriptInterface;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Exposes a JavaScript interface so the web page can post messages to native code.
 */
public final class WebAppBridge {

    private final Function1 onMessage;

    public WebAppBridge(Function1 onMessage) {
        this.onMessage = onMessage;
    }

    /**
     * Page JavaScript calls this on a WebView background thread; null messages, or blank ones, are
     * ignored.
     */
    @JavascriptInterface
    public final void postMessage(String message) {
        if (message == null || StringsKt.isBlank(message)) {
            return;
        }
        onMessage.invoke(message);
    }
}
