package app.shell;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import app.download.WebDownloader;

import com.fenvador.sungururobokids.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * One-argument lambda with two bodies chosen by kind: kind 0 reports the microphone permission to
 * the given callback, asking the user for it first when it is not yet granted; any other kind posts
 * a page message to the bridge's handler.
 */
public final class MicPermissionLambda extends Lambda implements Function1 {
    public final int kind;
    public final MainActivity activity;

    public MicPermissionLambda(MainActivity activity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object o) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Function1 onResult = (Function1) o;
                Intrinsics.checkNotNullParameter(onResult, "onResult");
                activity.getClass();
                // When RECORD_AUDIO is granted, the callback gets true at once. Otherwise
                // ActivityResultHandler kind 0 answers it later.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    onResult.invoke(Boolean.TRUE);
                } else {
                    // A second request made before the first is answered replaces this callback,
                    // so only the latest one gets the result.
                    activity.permissionCallback = onResult;
                    activity.permissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                }
                return Unit.INSTANCE;
            }
            default: {
                String js = (String) o;
                Intrinsics.checkNotNullParameter(js, "it");
                WebDownloader bridge = activity.bridge;
                // The bridge must be set before the page sends messages.
                if (bridge == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bridge");
                    throw null;
                }
                ((Handler) bridge.handler).post(new BridgeTask(bridge, js, 0));
                return Unit.INSTANCE;
            }
        }
    }
}
