/*
 * Runs a timed splash sequence. The system splash is installed first, then the inflated layout is
 * checked for five views, throwing if one is absent. After that, the card, title, row and icon
 * animations start on staggered delays. SplashRunnable runs twice: from the card animation's end
 * action with argument 1, and from a main-thread task posted for 2300 ms with argument 0.
 * onDestroy clears that pending task.
 */
package com.fenvador.sungururobokids;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.splashscreen.SplashScreen;

import app.shell.SplashRunnable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import views.SplashBinding;

/**
 * Splash screen: installs the splash screen, animates the card, title, row
 * and icon, then runs a delayed task after 2.3 seconds.
 */
public final class SplashActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so the delayed task runs on the UI thread, and onDestroy can
     * cancel it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SplashBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, as the androidx splash screen API requires.
        SplashScreen.installSplashScreen(this);

        super.onCreate(savedInstanceState);

        View root = getLayoutInflater().inflate(2131427359, null, false);
        int missingId = 2131230812;
        ImageView iconView = (ImageView) root.findViewById(2131230812);
        if (iconView != null) {
            missingId = 2131230865;
            LinearLayout row = (LinearLayout) root.findViewById(2131230865);
            if (row != null) {
                missingId = 2131230982;
                MaterialCardView cardView = (MaterialCardView) root.findViewById(2131230982);
                if (cardView != null) {
                    missingId = 2131231099;
                    // The progress indicator only has to be present; it is not kept in the
                    // binding.
                    if ((CircularProgressIndicator) root.findViewById(2131231099) != null) {
                        missingId = 2131231191;
                        TextView titleView = (TextView) root.findViewById(2131231191);
                        if (titleView != null) {
                            ConstraintLayout layout = (ConstraintLayout) root;
                            binding = new SplashBinding(layout, iconView, row, cardView, titleView);
                            setContentView(layout);

                            MaterialCardView card = binding.card;
                            // The card starts at half size and invisible; an overshoot tension of
                            // 2.2 makes it grow past full size before settling, over 720 ms.
                            card.setScaleX(0.5f);
                            card.setScaleY(0.5f);
                            card.setAlpha(0f);
                            card.animate().scaleX(1f).scaleY(1f).alpha(1f)
                                    .setInterpolator(new OvershootInterpolator(2.2f))
                                    .setDuration(720)
                                    .withEndAction(new SplashRunnable(this,1))
                                    .start();

                            TextView title = binding.title;
                            // The title slides up between 320 and 840 ms, and the row fades in
                            // between 620 and 1220 ms.
                            title.setTranslationY(40f);
                            title.setAlpha(0f);
                            title.animate().translationY(0f).alpha(1f)
                                    .setStartDelay(320)
                                    .setDuration(520)
                                    .start();

                            LinearLayout pills = binding.row;
                            pills.setAlpha(0f);
                            pills.animate().alpha(1f).setStartDelay(620).setDuration(600).start();

                            ImageView icon = binding.icon;
                            // Rotation is relative, turning the icon 8 degrees counterclockwise
                            // over 2200 ms.
                            icon.animate().rotationBy(-8f).setDuration(2200).start();

                            // Fires 100 ms after the icon rotation ends.
                            handler.postDelayed(new SplashRunnable(this,0), 2300);
                            return;
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onDestroy() {
        // A null token removes every pending callback and message, so the delayed task cannot run
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
