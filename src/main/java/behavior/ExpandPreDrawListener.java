package behavior;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import K0.a_2;

public final class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final int state;
    public final View view;
    public final a_2 callback;

    public ExpandPreDrawListener(ExpandableBehavior behavior, View view, int i, a_2 callback) {
        this.behavior = behavior;
        this.view = view;
        this.state = i;
        this.callback = callback;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // Removed first so this listener runs only once, on the next pre-draw pass.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        // The state may change before drawing; act only if it still equals the state captured at
        // construction.
        if (this.behavior.a == this.state) {
            ExpandableBehavior expandableBehavior = this.behavior;
            a_2 widget = this.callback;
            // The callback must be both a View and a FloatingActionButton, or the casts throw
            // ClassCastException.
            expandableBehavior.r((View) widget, this.view, ((FloatingActionButton) widget).o.a, false);
            return false;
        }
        return false;
    }
}
