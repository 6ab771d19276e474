/*
 * Scores one search candidate against query terms, for use wherever a ToIntFunction ranks results.
 * applyAsInt picks a text from whichever entry the candidate carries and passes it to score, which
 * normalizes it and adds points for each term.
 */
package unnamed;

import android.content.Context;

import com.ixlezo.accessimind.settings.ReaderMenuResolver;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.voice.ScreenReaderActionCatalog;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.function.ToIntFunction;

public final class SearchResultScorer implements ToIntFunction {
    public final Context context;
    public final String[] queryTerms;

    public SearchResultScorer(Context context, String[] queryTerms) {
        this.context = context;
        this.queryTerms = queryTerms;
    }

    @Override
    public final int applyAsInt(Object item) {
        ReaderMenuResolver candidate = (ReaderMenuResolver) item;
        ScreenReaderActionCatalog.ActionEntry actionEntry = candidate.actionEntry;
        ReaderActionRegistry.Entry registryEntry = candidate.registryEntry;
        SettingsNavigationHelper.SearchEntry searchEntry = candidate.searchEntry;
        // Priority: search entry (normalized blob plus preference key), then registry entry (id
        // plus localized title), then action entry (execute command plus display label).
        return score(searchEntry != null ? searchEntry.normalizedSearchBlob + " " + searchEntry.preferenceKey : (registryEntry != null ? registryEntry.id + " " + registryEntry.title(this.context) : actionEntry.getExecuteCommand() + " " + actionEntry.getDisplayLabel()));
    }

    // Four points per whole term found, one per four-character prefix found; terms shorter than three are skipped
    private int score(String text) {
        // Only the text is normalized. Terms are matched as given, so callers must supply them in
        // the same normalized form.
        String normalized = SettingsNavigationHelper.normalizeForSearch(text);
        int score = 0;
        for (String term : this.queryTerms) {
            // Example: for the terms "brightness", "brighter" and "ok" against "display
            // brightness", the first adds 4, "brighter" misses but its prefix "brig" adds 1, and
            // "ok" is skipped. The total is 5.
            if (term.length() >= 3) {
                if (normalized.contains(term)) {
                    score += 4;
                } else if (term.length() >= 4 && normalized.contains(term.substring(0, 4))) {
                    score++;
                }
            }
        }

        return score;
    }
}
