package views;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

/**
 * The splash layout's views: a is the icon, b the row, c the card and d the title.
 */
public final class SplashBinding {
    public final ConstraintLayout root;
    public final ImageView a;
    public final LinearLayout b;
    public final MaterialCardView c;
    public final TextView d;

    public SplashBinding(ConstraintLayout root, ImageView icon, LinearLayout row, MaterialCardView card, TextView title) {
        this.root = root;
        this.a = icon;
        this.b = row;
        this.c = card;
        this.d = title;
    }
}
