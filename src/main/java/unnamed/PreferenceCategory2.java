/*
 * Lists the preference categories in a fixed order. Each category is tied to the string resource
 * for its title, which titleRes exposes so the category can be displayed by name.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

public enum PreferenceCategory2 {
  GENERAL(R.string.title_pref_category_general),
  VOICE(R.string.plus_category_voice_commands_and_dictation),
  AUDIO(R.string.title_pref_category_audio),
  CONTROLS(R.string.title_pref_category_controls),
  INPUT(R.string.title_pref_category_typing),
  TOOLS(R.string.menu_category_special_features),
  PLUGINS(R.string.plugins_title),
  BRAILLE(R.string.title_pref_category_braille),
  HELP(R.string.title_pref_category_tutorial_and_help);

  public final int titleRes;
  /** The section's name also stands as the summary of each home destination listed in it. */
  public final int summaryRes;

  PreferenceCategory2(int i) {
    this.titleRes = i;
    this.summaryRes = i;
  }
}
