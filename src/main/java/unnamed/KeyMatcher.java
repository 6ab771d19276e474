/*
 * Tests legacy announcement preference keys. Kind 2, the only one built, matches the keys of the
 * legacy clock announcements, which spoke at every hour.
 */
package unnamed;

import com.ixlezo.accessimindsdk.announcements.AnnouncementKeys;

import java.util.function.Predicate;

public final class KeyMatcher implements Predicate<String> {
  public final int kind;

  public KeyMatcher(int kind) {
    this.kind = kind;
  }

  @Override
  public boolean test(String key) {
    return key.startsWith(AnnouncementKeys.legacy("clock_"));
  }
}
