package com.google.android.accessibility.accessimind.keyboard.settings;

import com.ixlezo.accessimindreader.R;

/** Shortcut activity that opens the settings at the Voice section. */
public final class VoiceDictationSettingsActivity extends SettingsActivity {
  public final String section;
  public final int sectionTitleResId;

  public VoiceDictationSettingsActivity() {
    section = "voice";
    sectionTitleResId = R.string.category_voice_dictation;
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
