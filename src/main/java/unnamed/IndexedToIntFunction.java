/*
 * Sort key of a scored settings search entry (kind 2): its score.
 */
package unnamed;

import com.ixlezo.accessimind.settings.SearchEntryKey;

import java.util.function.ToIntFunction;

public final class IndexedToIntFunction implements ToIntFunction<SearchEntryKey> {
    public final int kind;

    public IndexedToIntFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(SearchEntryKey key) {
        return key.score;
    }
}
