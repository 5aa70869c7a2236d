package app.shell;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.fenvador.sungururobokids.MainActivity;
import com.fenvador.sungururobokids.OnboardingActivity;
import com.fenvador.sungururobokids.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

import views.SplashBinding;

/**
 * SplashActivity's runnables, chosen by kind: kind 0 opens MainActivity once onboarding is done,
 * otherwise OnboardingActivity, and closes the splash; any other kind starts an endless up-and-down
 * bounce of the splash card.
 */
public final class SplashRunnable implements Runnable {
    public final int kind;
    public final SplashActivity activity;

    public SplashRunnable(SplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A splash that is already finishing opens nothing, so no new activity starts
                // while it closes.
                if (activity.isFinishing()) {
                    return;
                }
                // A missing flag counts as onboarding not done, so a first
                // run always goes to OnboardingActivity.
                boolean onboardingDone = activity.getSharedPreferences("sunguru_prefs", Context.MODE_PRIVATE).getBoolean("onboarding_done", false);
                Class cls = onboardingDone ? MainActivity.class : OnboardingActivity.class;
                activity.startActivity(new Intent(activity, cls));
                // The fade applies to this switch only because it is set right after startActivity
                // and before finish.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                activity.finish();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                SplashBinding splashBinding = activity.binding;
                if (splashBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The card rises 18 px and returns. One cycle takes 2400 ms, and a repeat count of
                // ValueAnimator.INFINITE repeats it until something cancels it, which nothing
                // here does.
                ObjectAnimator animator = ObjectAnimator.ofFloat(splashBinding.card, "translationY", 0.0f, -18.0f, 0.0f);
                animator.setDuration(2400L);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                break;
            }
        }
    }
}
