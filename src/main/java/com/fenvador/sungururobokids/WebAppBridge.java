package com.fenvador.sungururobokids;

import android.webkit.JavascriptInterface;

import m1.l_2;

import u1.j_2;

/**
 * Exposes a JavaScript interface so the web page can post messages to native code.
 */
public final class WebAppBridge {

    private final l_2 onMessage;

    public WebAppBridge(l_2 onMessage) {
        this.onMessage = onMessage;
    }

    /**
     * Page JavaScript calls this on a WebView background thread; null messages, or those j_2.r
     * matches, are ignored.
     */
    @JavascriptInterface
    public final void postMessage(String message) {
        if (message == null || j_2.r(message)) {
            return;
        }
        onMessage.e(message);
    }
}
