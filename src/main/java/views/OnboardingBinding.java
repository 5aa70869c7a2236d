/*
 * OnboardingActivity fills these from view ids, gives the pager its adapter and gives each button
 * its own OnboardingClickListener kind. All four fields are final, so a binding is made once per
 * inflated layout.
 */
package views;

import android.widget.Button;

import androidx.viewpager2.widget.ViewPager2;

/**
 * The onboarding layout's views: the pager with the pages and the three buttons below it.
 */
public final class OnboardingBinding {
    public final ViewPager2 pager;
    public final Button skipButton;
    public final Button startButton;
    public final Button nextButton;

    public OnboardingBinding(ViewPager2 pager, Button skipButton, Button startButton, Button nextButton) {
        this.pager = pager;
        this.skipButton = skipButton;
        this.startButton = startButton;
        this.nextButton = nextButton;
    }
}
