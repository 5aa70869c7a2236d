package app.shell;

import android.os.Handler;

import app.download.WebDownloader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;

/**
 * One-argument lambda with two bodies chosen by kind: kind 0 posts the microphone permission
 * result to the captured bridge's handler; any other kind returns the part of the captured string
 * covered by the given range, both ends included.
 */
public final class ResultLambda extends Lambda implements Function1 {
    public final int kind;
    public final Object value;

    public ResultLambda(int kind, Object value) {
        super(1);
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0: {
                // o must be a Boolean. Posting moves the report onto the handler's thread.
                boolean granted = ((Boolean) o).booleanValue();
                WebDownloader bridge = (WebDownloader) value;
                ((Handler) bridge.handler).post(new PermissionResultTask(granted, bridge));
                return Unit.INSTANCE;
            }
            default: {
                IntRange match = (IntRange) o;
                Intrinsics.checkNotNullParameter(match, "it");
                String line = (String) value;
                // Both ends are inclusive: with first = 2 and last = 4 the result is substring(2, 5),
                // which is characters 2 through 4.
                int start = match.getFirst();
                int end = match.getLast() + 1;
                return String.valueOf(line.substring(start, end));
            }
        }
    }
}
