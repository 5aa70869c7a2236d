/*
 * Adapts a list of OnboardingPage values for a RecyclerView. onCreateViewHolder inflates one item
 * layout, checks its four child views and wraps them in an ItemOnboardingBinding held by a
 * PageViewHolder. onBindViewHolder then fills those views from the page at the given position. The
 * list is kept by reference, so getItemCount follows its current size.
 */
package app.shell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import onboarding.ItemOnboardingBinding;

/** RecyclerView adapter showing one OnboardingPage per item. */
public final class OnboardingAdapter extends RecyclerView.Adapter {
    public final List pages;

    @Override
    public final int getItemCount() {
        return this.pages.size();
    }

    public OnboardingAdapter(List pages) {
        super();
        Intrinsics.checkNotNullParameter(pages, "pages");
        this.pages = pages;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131427380, parent, false);
        // Id of the view being looked up, named in the error when it is missing
        int missingId = 2131230877;
        TextView descriptionText = (TextView) view.findViewById(2131230877);
        if (descriptionText != null) {
            // missingId is moved forward just before each lookup, so the exception names the first
            // view not found. The lookups go in order: description, illustration, frame, title.
            missingId = 2131230955;
            ImageView illustrationImage = (ImageView) view.findViewById(2131230955);
            if (illustrationImage != null) {
                missingId = 2131230956;
                if ((FrameLayout) view.findViewById(2131230956) != null) {
                    // The root view is passed twice, as the binding's root and as its container.
                    ConstraintLayout layout = (ConstraintLayout) view;
                    missingId = 2131231209;
                    TextView titleText = (TextView) view.findViewById(2131231209);
                    if (titleText != null) {
                        ItemOnboardingBinding binding = new ItemOnboardingBinding(layout, descriptionText, illustrationImage, layout, titleText);
                        return new PageViewHolder(binding);
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageViewHolder h = (PageViewHolder) holder;
        // position must lie within pages, or List.get throws.
        OnboardingPage page = (OnboardingPage) this.pages.get(position);
        // A color value of 0 is fully transparent, so whatever lies behind the item shows through.
        ItemOnboardingBinding b = h.binding;
        ((ConstraintLayout) b.container).setBackgroundColor(0);
        ((ImageView) b.illustrationImage).setImageResource(page.illustrationRes);
        ((TextView) b.titleText).setText(page.titleRes);
        ((TextView) b.descriptionText).setText(page.descRes);
    }
}
