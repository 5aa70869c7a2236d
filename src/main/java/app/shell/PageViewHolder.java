package app.shell;

import androidx.constraintlayout.widget.ConstraintLayout;

import h0.X_2;

import onboarding.ItemOnboardingBinding;

/**
 * Holds one onboarding page's bound views. The item view is the binding's root layout.
 */
public final class PageViewHolder extends X_2 {
    public final ItemOnboardingBinding binding;

    public PageViewHolder(ItemOnboardingBinding binding) {
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
