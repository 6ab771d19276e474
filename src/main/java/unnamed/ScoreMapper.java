/*
 * Scores a settings search entry against the words of a spoken phrase (kind 5), keeping the
 * entry with its score.
 */
package unnamed;

import com.ixlezo.accessimind.settings.SearchEntryKey;
import com.ixlezo.accessimind.settings.SettingsAssistantHelper;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;

import java.util.HashSet;
import java.util.function.Function;

public final class ScoreMapper implements Function<SettingsNavigationHelper.SearchEntry, SearchEntryKey> {
    public final int kind;
    public final HashSet<String> terms;

    public ScoreMapper(int kind, HashSet<String> terms) {
        this.kind = kind;
        this.terms = terms;
    }

    @Override
    public final SearchEntryKey apply(SettingsNavigationHelper.SearchEntry entry) {
        return new SearchEntryKey(entry, SettingsAssistantHelper.scoreMatches(entry.normalizedSearchBlob, terms));
    }
}
