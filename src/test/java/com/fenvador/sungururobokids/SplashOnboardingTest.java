/*
 * Drives the app from its launcher through the splash delay to the next screen, then checks each
 * onboarding button. The same SharedPreferences flag connects the steps: onboarding writes it, and
 * the splash reads it to skip onboarding on later runs.
 */
package com.fenvador.sungururobokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashOnboardingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity and returns the activity it opens after the splash. */
    private Intent launchThroughSplash() throws Exception {
        // Reading the launcher from the manifest makes the test follow whichever activity is
        // declared there rather than a named class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Moving the main looper's clock ahead 2.3 seconds runs the splash's delayed posts. If the
        // splash waits longer, no activity has started, next is null and the log line below
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        System.out.println("Started " + launcher.getName() + ", then " + next.getComponent().getClassName());
        return next;
    }

    /**
     * These are the file and key that onboarding writes. A missing key counts as not done.
     */
    private boolean onboardingDone() {
        return context.getSharedPreferences("sunguru_prefs", 0).getBoolean("onboarding_done", false);
    }

    @Test
    public void firstRunGoesThroughOnboardingToMain() throws Exception {
        Intent next = launchThroughSplash();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = onboarding.findViewById(R.id.onboarding_title);
        assertEquals(context.getString(R.string.onboarding_title_learn), title.getText().toString());

        onboarding.binding.startButton.performClick();
        assertTrue(onboardingDone());
        assertTrue(onboarding.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunGoesFromSplashToMain() throws Exception {
        // commit writes to disk before the launch, so the splash reads true. Each test starts with
        // empty preferences.
        context.getSharedPreferences("sunguru_prefs", 0).edit().putBoolean("onboarding_done", true).commit();
        assertEquals(MainActivity.class.getName(), launchThroughSplash().getComponent().getClassName());
    }

    @Test
    public void nextMovesOnAndStopsAtTheLastPage() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // The pager starts at page 0. Three clicks land on 1, then 2, then stay on 2, so Next
        // stops at the last page instead of moving past it.
        for (int expected : new int[] {1, 2, 2}) {
            onboarding.binding.nextButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, onboarding.binding.pager.getCurrentItem());
        }
        // Next on the last page neither finishes onboarding nor sets the flag; only Start or Skip
        // does.
        assertTrue(!onboarding.isFinishing() && !onboardingDone());
    }

    @Test
    public void skipEndsOnboarding() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.binding.skipButton.performClick();
        assertTrue(onboardingDone() && onboarding.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }
}
