/*
 * Lets OnboardingActivity's buttons share one listener class. The kind given at construction
 * decides whether a click finishes onboarding or advances the activity's ViewPager2. The page
 * count is read from the activity's pages list.
 */
package app.shell;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.fenvador.sungururobokids.OnboardingActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import views.OnboardingBinding;

/**
 * OnboardingActivity's click listeners, chosen by kind: kinds 0 and 1 finish onboarding; any other
 * kind moves the pager to the next page, if there is one.
 */
public final class OnboardingClickListener implements View.OnClickListener {
    public final int kind;
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        OnboardingActivity activity = this.activity;
        switch (kind) {
            // Kinds 0 and 1 make the same single call.
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finishOnboarding();
                break;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finishOnboarding();
                break;
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                OnboardingBinding onboardingBinding = activity.binding;
                // The activity's binding must be assigned before any click arrives, or this
                // throws.
                if (onboardingBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                int currentItem = ((ViewPager2) onboardingBinding.pager).getCurrentItem();
                int i = currentItem + 1;
                List list = activity.pages;
                // Example: with three pages and the pager on index 1, the next index 2 is below 3,
                // so the pager moves. On index 2 the next index 3 is not below 3, so a click on
                // the last page does nothing.
                if (list.size() > i) {
                    OnboardingBinding onboardingBinding2 = activity.binding;
                    if (onboardingBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((ViewPager2) onboardingBinding2.pager).setCurrentItem(i);
                }
                break;
            }
        }
    }
}
