/*
 * Acts on a click according to the kind chosen at construction. Only kind 4 does anything,
 * finishing the activity it was given, and every other kind ignores the click.
 */
package listeners;

import android.app.Activity;
import android.view.View;

/**
 * A click listener chosen by kind: kind 4 closes the image viewer.
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public ClickAction(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 4) {
            activity.finish();
        }
    }
}
