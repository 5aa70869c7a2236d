/*
 * Holds one onboarding page's views for the pager's adapter: root, container, illustration, title
 * and description. The constructor only stores its arguments by position, and two of them are
 * TextViews, so swapping descriptionText and titleText would compile but put each text in the
 * other's view.
 */
package onboarding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * One onboarding page's views.
 */
public final class ItemOnboardingBinding {
    public final ConstraintLayout root;
    public final TextView descriptionText;
    public final ImageView illustrationImage;
    public final ConstraintLayout container;
    public final TextView titleText;

    public ItemOnboardingBinding(ConstraintLayout root, TextView descriptionText, ImageView illustrationImage,
                                 ConstraintLayout container, TextView titleText) {
        this.root = root;
        this.descriptionText = descriptionText;
        this.illustrationImage = illustrationImage;
        this.container = container;
        this.titleText = titleText;
    }
}
