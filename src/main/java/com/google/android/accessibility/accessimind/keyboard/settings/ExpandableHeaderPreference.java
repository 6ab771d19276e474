package com.google.android.accessibility.accessimind.keyboard.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Header row of a keyboard settings section (accessimind_keyboard_preferences.xml): a clickable
 * preference that SettingsFragment toggles to show or hide the category after it. The row is
 * marked as a heading.
 */
public class ExpandableHeaderPreference extends Preference {
  /** Whether the section under this header is shown; SettingsFragment flips it on click. */
  public boolean expanded = false;

  public ExpandableHeaderPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setPersistent(false);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    holder.itemView.setAccessibilityHeading(true);
  }

  /** Public so that SettingsFragment can rebind the row after changing {@link #expanded}. */
  @Override
  public void notifyChanged() {
    super.notifyChanged();
  }
}
