/*
 * Opens the settings screen at the "translation" section under the translation category title by
 * overriding the two hooks that SettingsActivity.onCreate reads. Because getSection returns a
 * non-null value, the intent's section extra is never consulted.
 */
package com.google.android.accessibility.accessimind.keyboard.settings;

import com.ixlezo.accessimindreader.R;

/** Shortcut activity that opens the settings at the Translation section. */
public final class TranslationSettingsActivity extends SettingsActivity {
  public final String section;
  public final int sectionTitleResId;

  public TranslationSettingsActivity() {
    section = "translation";
    sectionTitleResId = R.string.category_translation;
  }

  @Override
  public final int getTitleResId() {
    return sectionTitleResId;
  }

  @Override
  public final String getSection() {
    return section;
  }
}
