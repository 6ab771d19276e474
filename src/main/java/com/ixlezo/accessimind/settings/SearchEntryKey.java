package com.ixlezo.accessimind.settings;

/**
 * A settings search entry with its match score, so entries can be sorted by score and then
 * taken back out.
 */
public final class SearchEntryKey {
    public final SettingsNavigationHelper.SearchEntry entry;
    public final int score;

    public SearchEntryKey(SettingsNavigationHelper.SearchEntry entry, int score) {
        this.entry = entry;
        this.score = score;
    }
}
