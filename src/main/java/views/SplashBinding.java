/*
 * Keeps final references to the splash layout's root, icon, row, card and title, set once by the
 * constructor. Arguments are taken by position, so callers must pass them in exactly that order.
 */
package views;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

/**
 * The splash layout's views: the icon, the row, the card and the title.
 */
public final class SplashBinding {
    public final ConstraintLayout root;
    public final ImageView icon;
    public final LinearLayout row;
    public final MaterialCardView card;
    public final TextView title;

    public SplashBinding(ConstraintLayout root, ImageView icon, LinearLayout row, MaterialCardView card, TextView title) {
        this.root = root;
        this.icon = icon;
        this.row = row;
        this.card = card;
        this.title = title;
    }
}
