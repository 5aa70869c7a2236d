/*
 * Shows three fixed onboarding pages in a ViewPager2 and wires its three buttons to one
 * OnboardingClickListener class, told apart by kinds 0, 1 and 2. finishOnboarding records
 * completion in private shared preferences under onboarding_done, starts MainActivity and finishes
 * this activity. That flag is the only state this screen leaves behind.
 */
package com.fenvador.sungururobokids;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.shell.OnboardingAdapter;
import app.shell.OnboardingClickListener;
import app.shell.OnboardingPage;

import java.util.Arrays;
import java.util.List;

import views.OnboardingBinding;

/**
 * Shows the onboarding pages in a pager; Skip and Get started end onboarding, Next moves on.
 */
public final class OnboardingActivity extends AppCompatActivity {

    public OnboardingBinding binding;
    /**
     * The list order is the pager's page order. Arrays.asList returns a fixed-size list, so pages
     * cannot be added or removed at run time.
     */
    public final List<OnboardingPage> pages = Arrays.asList(
            new OnboardingPage(R.drawable.onboarding_learn, R.string.onboarding_title_learn,
                    R.string.onboarding_desc_learn, R.color.onboarding_learn),
            new OnboardingPage(R.drawable.onboarding_build, R.string.onboarding_title_build,
                    R.string.onboarding_desc_build, R.color.onboarding_build),
            new OnboardingPage(R.drawable.onboarding_play, R.string.onboarding_title_play,
                    R.string.onboarding_desc_play, R.color.onboarding_play));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_onboarding, null, false);
        binding = new OnboardingBinding(root.findViewById(R.id.pager), root.findViewById(R.id.skip_button),
                root.findViewById(R.id.start_button), root.findViewById(R.id.next_button));
        setContentView(root);

        binding.pager.setAdapter(new OnboardingAdapter(pages));
        binding.skipButton.setOnClickListener(new OnboardingClickListener(this, 0));
        binding.startButton.setOnClickListener(new OnboardingClickListener(this, 1));
        binding.nextButton.setOnClickListener(new OnboardingClickListener(this, 2));
    }

    /** Saves that onboarding is done, so later starts go straight to MainActivity, and opens it. */
    public void finishOnboarding() {
        // apply writes to disk in the background, so the flag may not be stored yet when
        // MainActivity starts. Reads in this process still see it at once.
        getSharedPreferences("sunguru_prefs", MODE_PRIVATE).edit().putBoolean("onboarding_done", true).apply();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this activity from the back stack, so Back from MainActivity does not
        // return to onboarding.
        finish();
    }
}
