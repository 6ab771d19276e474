/*
 * Fills a table indexed by script ordinal so that HAN, HIRAGANA, KATAKANA and HANGUL map to 1
 * through 4, while every other script keeps 0. Each store catches NoSuchFieldError, so a constant
 * missing at run time leaves its slot at 0 instead of failing class initialization.
 */
package unnamed;

// Maps Character.UnicodeScript ordinals to the case indexes of a switch over the script.
public abstract class UnicodeScriptMap {
  public static final int[] $SwitchMap$java$lang$Character$UnicodeScript = new int[Character.UnicodeScript.values().length];

  static {
    try {
      $SwitchMap$java$lang$Character$UnicodeScript[Character.UnicodeScript.HAN.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$java$lang$Character$UnicodeScript[Character.UnicodeScript.HIRAGANA.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$java$lang$Character$UnicodeScript[Character.UnicodeScript.KATAKANA.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$java$lang$Character$UnicodeScript[Character.UnicodeScript.HANGUL.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {}
  }
}
