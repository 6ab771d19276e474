/*
 * Maps a settings search entry to a copy whose intent and navigation path come from a matching
 * entry in the given list. A match targets the same component and shares either a non-empty
 * preference key or a non-empty, equal navigation path. Without a match the copy keeps the entry's
 * own intent minus its __name extra, with an empty path; every other field is carried over
 * unchanged.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;

import com.ixlezo.accessimind.settings.SettingsNavigationHelper;

import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

public final class SearchEntryIntentResolver implements UnaryOperator {
    public final List entries;

    public SearchEntryIntentResolver(List entries) {
        this.entries = entries;
    }

    @Override
    public final Object apply(Object value) {
        SettingsNavigationHelper.SearchEntry entry = (SettingsNavigationHelper.SearchEntry) value;
        // The entry's intent needs a component: a null one makes the equals call in the loop throw
        // NullPointerException once a candidate with an intent is reached.
        ComponentName component = entry.intent.getComponent();
        Intent intent = new Intent(entry.intent);
        intent.removeExtra("__name");
        // Stays empty unless a match is found, even when the entry has a navigation path of its
        // own.
        String[] navigationPath = new String[0];

        // Use the first entry for the same component whose key or navigation path matches.
        for (Object item : this.entries) {
            SettingsNavigationHelper.SearchEntry candidate = (SettingsNavigationHelper.SearchEntry) item;
            if (candidate.intent != null && component.equals(candidate.intent.getComponent())) {
                boolean sameKey;
                if (entry.preferenceKey != null && !entry.preferenceKey.isEmpty() && entry.preferenceKey.equals(candidate.preferenceKey)) {
                    sameKey = true;
                } else {
                    sameKey = false;
                }

                boolean samePath;
                if (entry.navigationPath.length > 0 && Arrays.equals(entry.navigationPath, candidate.navigationPath)) {
                    samePath = true;
                } else {
                    samePath = false;
                }

                if (sameKey || samePath) {
                    intent = candidate.intent;
                    navigationPath = candidate.navigationPath;
                    break;
                }
            }
        }

        return new SettingsNavigationHelper.SearchEntry(entry.title, entry.breadcrumb, entry.summary, entry.optionsText, intent, navigationPath, entry.preferenceKey, entry.booleanSetting);
    }
}
