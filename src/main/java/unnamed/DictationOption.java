/*
 * The voice dictation commands that the reader menu can offer, each shown while its own
 * preference (default on) and the dictation switch are on. The keys are those of
 * ReaderOperation.DICTATION_START and DICTATION_STOP.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

public enum DictationOption {
    START("pref_dictation_start_visible", R.string.dictation_start),
    STOP("pref_dictation_stop_visible", R.string.dictation_stop);

    public final String key;
    public final int titleRes;

    DictationOption(String key, int titleRes) {
        this.key = key;
        this.titleRes = titleRes;
    }
}
