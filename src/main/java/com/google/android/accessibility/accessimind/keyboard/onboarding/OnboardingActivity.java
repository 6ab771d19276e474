/*
 * Shows the onboarding layout and hooks its four buttons to OnboardingClickListener instances.
 * Each is built with this activity and its own index from 0 to 3, so the listener picks each
 * button's action by that index.
 */
package com.google.android.accessibility.accessimind.keyboard.onboarding;

import android.os.Bundle;
import android.widget.Button;

import com.ixlezo.accessimindreader.R;

import unnamed.BaseFragmentActivity;
import unnamed.OnboardingClickListener;

/**
 * Onboarding entry point: walks the user through enabling the keyboard, selecting it, granting mic,
 * and opening settings.
 */
public final class OnboardingActivity extends BaseFragmentActivity {

  public OnboardingActivity() {
    super(0);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must contain all four button IDs; if one is missing, findViewById returns null
    // and the chained setOnClickListener call throws.
    setContentView(R.layout.activity_onboarding);
    ((Button) findViewById(R.id.btn_enable_keyboard))
        .setOnClickListener(new OnboardingClickListener(this, 0));
    ((Button) findViewById(R.id.btn_select_keyboard))
        .setOnClickListener(new OnboardingClickListener(this, 1));
    ((Button) findViewById(R.id.btn_request_mic))
        .setOnClickListener(new OnboardingClickListener(this, 2));
    ((Button) findViewById(R.id.btn_open_settings))
        .setOnClickListener(new OnboardingClickListener(this, 3));
  }
}
