/*
 * Tests legacy announcement preference keys and the rules of an announcement review. Kind 2
 * matches the keys of the legacy clock announcements, which spoke at every hour. Kinds 0, 1, 3 and
 * 4 test an AnnouncementRule: 0 a proposed master switch, 3 any proposed rule, 1 and 4 a rule that
 * conflicts with the app's own value or is unsupported.
 */
package unnamed;

import com.ixlezo.accessimindsdk.announcements.AnnouncementKeys;

import java.util.function.Predicate;

public final class KeyMatcher implements Predicate<Object> {
  public final int kind;

  public KeyMatcher(int kind) {
    this.kind = kind;
  }

  @Override
  public boolean test(Object value) {
    switch (kind) {
      case 2:
        return ((String) value).startsWith(AnnouncementKeys.legacy("clock_"));
      case 0:
        return ((AnnouncementRule) value).unlockedOnly && ((AnnouncementRule) value).state == 1;
      case 3:
        return ((AnnouncementRule) value).state == 1;
      default:
        return ((AnnouncementRule) value).state == 3 || ((AnnouncementRule) value).state == 4;
    }
  }
}
