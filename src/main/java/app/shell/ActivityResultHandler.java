package app.shell;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.fenvador.sungururobokids.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * MainActivity's activity-result callbacks, chosen by kind: kind 0 hands the runtime permission
 * result to the pending permission callback; any other kind hands the file chooser's result to the
 * WebView's pending file callback, an empty array when nothing was chosen.
 */
public final class ActivityResultHandler implements ActivityResultCallback {
    public final int kind;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object p1) {
        MainActivity activity = this.activity;
        switch (kind) {
            // The stored permission callback is answered once and then cleared, so a later result
            // cannot reach a stale callback.
            case 0: {
                boolean granted = ((Boolean) p1).booleanValue();
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Function1 cb = activity.permissionCallback;
                if (cb != null) cb.invoke(Boolean.valueOf(granted));
                activity.permissionCallback = null;
                break;
            }
            default: {
                ActivityResult result = (ActivityResult) p1;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(result, "result");
                // A cancelled chooser gives null uris here.
                Uri[] uris = result.getResultCode() == Activity.RESULT_OK
                        ? WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData())
                        : null;
                ValueCallback<Uri[]> cb2 = activity.fileChooserCallback;
                // When nothing was chosen the callback gets an empty array rather than null. It is
                // cleared afterwards so each chooser request is answered only once.
                if (cb2 != null) cb2.onReceiveValue(uris != null ? uris : new Uri[0]);
                activity.fileChooserCallback = null;
                break;
            }
        }
    }
}
