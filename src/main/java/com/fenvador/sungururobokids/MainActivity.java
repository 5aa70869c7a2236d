/*
 * Builds the main screen from the inflated layout, turns on JavaScript and multiple windows, and
 * creates one WebDownloader as the bridge that the page client, chrome client, download listener
 * and JavaScript interface reach through the activity. The bridge's readyCallback is registered
 * for download-completion broadcasts in onCreate and unregistered in onDestroy, so the two calls
 * must stay paired.
 */
package com.fenvador.sungururobokids;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.download.WebDownloader;
import app.shell.ActivityResultHandler;
import app.shell.DownloadHandler;
import app.shell.MicPermissionLambda;
import app.shell.PageClient;
import app.shell.WebChromeHandler;

import kotlin.jvm.functions.Function1;

import views.MainBinding;

/**
 * Shows the app's site in a WebView and answers the messages the page posts to the RoboBridge
 * JavaScript interface.
 */
public final class MainActivity extends AppCompatActivity {

    public WebDownloader bridge;
    public MainBinding binding;
    /** Waits for the microphone permission's answer; ActivityResultHandler kind 0 clears it. */
    public Function1 permissionCallback;
    /**
     * Both launchers are created in field initializers, so registerForActivityResult runs before
     * the activity is started, as AndroidX requires. ActivityResultHandler kind 0 takes the
     * permission answer and kind 1 takes the file chooser's result.
     */
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 0));
    public final ActivityResultLauncher<Intent> fileChooserLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 1));
    public ValueCallback<Uri[]> fileChooserCallback;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and attached only by setContentView. Its children
        // are then looked up by id, and a missing id would leave that binding field null.
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        binding = new MainBinding((FrameLayout) root, root.findViewById(R.id.swipe_refresh),
                root.findViewById(R.id.web_view), root.findViewById(R.id.page_progress));
        setContentView(root);

        WebView webView = binding.webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With multiple windows on, window.open and target=_blank links reach the chrome client as
        // popup requests instead of loading in this WebView.
        settings.setSupportMultipleWindows(true);

        // The bridge exists before any client is attached and before loadUrl, so WebView callbacks
        // that read activity.bridge find it set.
        bridge = new WebDownloader(this, webView, new MicPermissionLambda(this, 0));
        // The page calls this object as window.RoboBridge. MainBridgeTest shows that replies are
        // sent back by evaluating window.RoboBridge.receive with a JSON string.
        webView.addJavascriptInterface(new WebAppBridge(new MicPermissionLambda(this, 1)), "RoboBridge");
        webView.setWebViewClient(new PageClient(this, 1));
        webView.setWebChromeClient(new WebChromeHandler(this));
        webView.setDownloadListener(new DownloadHandler(this));
        binding.swipeRefresh.setOnRefreshListener(webView::reload);

        // The system's download manager sends the completion broadcast, so the receiver is exported.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // readyCallback is cast to a receiver here and again in onDestroy, so registration and
        // unregistration act on the same object.
        BroadcastReceiver receiver = (BroadcastReceiver) bridge.readyCallback;
        // The overload with an export flag exists from Android 13. Earlier versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // Loading starts only after every client and the receiver are in place.
        webView.loadUrl("https://learning.example/");
    }

    /** Shows or hides the page's progress bar. */
    public void setLoadingVisible(boolean visible) {
        binding.progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the WebView is destroyed, so a late completion
        // broadcast cannot reach the bridge after its WebView is gone.
        unregisterReceiver((BroadcastReceiver) bridge.readyCallback);
        binding.webView.removeJavascriptInterface("RoboBridge");
        binding.webView.destroy();
        super.onDestroy();
    }
}
