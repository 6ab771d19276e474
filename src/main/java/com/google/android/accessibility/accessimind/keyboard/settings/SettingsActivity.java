package com.google.android.accessibility.accessimind.keyboard.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlezo.accessimindreader.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import unnamed.BaseFragmentActivity;

/**
 * Hosts {@link SettingsFragment}, optionally passing it a specific section to show.
 *
 * <p>Subclasses override {@link #getTitleResId()} and/or {@link #getSection()} to customise the
 * initial section shown.
 */
public class SettingsActivity extends BaseFragmentActivity {
  public final int titleResId;
  private int containerId = View.NO_ID;

  public SettingsActivity() {
    super(0);
    titleResId = R.string.settings_title;
  }

  public int getTitleResId() {
    return titleResId;
  }

  public String getSection() {
    return null;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The title comes from the overridable getter, so subclasses that override it replace the
    // default settings title.
    setTitle(getString(getTitleResId()));

    FrameLayout container = new FrameLayout(this);
    // The fragment transaction below targets the container by ID, so it needs one that stays the
    // same across recreation for the restored fragment to find it.
    if (savedInstanceState != null) {
      containerId = savedInstanceState.getInt("accessimind.settings.containerId", View.NO_ID);
    }
    if (containerId == View.NO_ID) {
      containerId = View.generateViewId();
    }
    container.setId(containerId);
    container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    setContentView(container);

    // Only on first creation; after recreation the fragment manager restores the existing
    // fragment, and adding another would stack a duplicate.
    if (savedInstanceState == null) {
      // A section fixed by a subclass takes precedence over the intent extra.
      String section = getSection();
      if (section == null) {
        section = getIntent().getStringExtra("accessimind.settings.section");
      }

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      Fragment prefs = new SettingsFragment();
      Bundle args = new Bundle();
      // A null or empty section leaves the arguments bundle empty, so the fragment opens at its
      // default.
      if (section != null && !section.isEmpty()) {
        args.putString("accessimind.settings.section", section);
      }
      prefs.setArguments(args);
      transaction.add(container.getId(), prefs, null);
      transaction.commit();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("accessimind.settings.containerId", containerId);
  }
}
