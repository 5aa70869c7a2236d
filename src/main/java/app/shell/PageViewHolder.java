/*
 * Holds one onboarding item's binding, so onBindViewHolder can fill its views without lookups. The
 * binding's root ConstraintLayout becomes the item view.
 */
package app.shell;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import onboarding.ItemOnboardingBinding;

public final class PageViewHolder extends RecyclerView.ViewHolder {
    public final ItemOnboardingBinding binding;

    public PageViewHolder(ItemOnboardingBinding binding) {
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
