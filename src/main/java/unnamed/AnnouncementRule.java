/*
 * One proposed write of a legacy announcement import: the legacy key it comes from (label), the
 * native key it targets (key), the value to save (null when none is proposed), its state (1 the
 * native key is absent, 2 it already holds the value, 3 it holds another value, 4 the legacy value
 * is rejected) and whether it is one of the group's master switches, which a review writes only
 * when its master option is checked.
 */
package unnamed;

public final class AnnouncementRule {
  public final String label;
  public final String key;
  public final Object savedValue;
  public final int state;
  public final boolean unlockedOnly;

  public AnnouncementRule(
      String label, String key, Object savedValue, int state, boolean unlockedOnly) {
    this.label = label;
    this.key = key;
    this.savedValue = savedValue;
    this.state = state;
    this.unlockedOnly = unlockedOnly;
  }
}
