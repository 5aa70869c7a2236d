package app.shell;

import android.widget.Toast;

import app.download.WebDownloader;

import com.fenvador.sungururobokids.MainActivity;
import com.fenvador.sungururobokids.R;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Reports the microphone permission result to the page, warning the user first when it was denied.
 */
public final class PermissionResultTask implements Runnable {
    public final boolean granted;
    public final WebDownloader bridge;

    public PermissionResultTask(boolean granted, WebDownloader page) {
        this.granted = granted;
        this.bridge = page;
    }

    @Override
    public final void run() {
        try {
            WebDownloader page = this.bridge;
            Intrinsics.checkNotNullParameter(page, "this$0");
            boolean granted = this.granted;
            // The toast appears only on denial, and before the page is
            // told.
            if (!granted) {
                Toast.makeText((MainActivity) page.host, R.string.permission_required, Toast.LENGTH_LONG).show();
            }
            // The page receives type, version 1, the permission name and the granted flag.
            JSONObject put = new JSONObject().put("type", "permission_result").put("v", 1)
                    .put("permission", "microphone").put("granted", granted);
            Intrinsics.checkNotNullExpressionValue(put, "put(...)");
            page.sendToPage(put);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Rethrows the given throwable unchanged, checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // This never returns normally. The return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
