package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.google.android.accessibility.braille.brailledisplay.BrailleDisplayImeUnavailableActivity;

/**
 * Watches the default input method setting for BrailleDisplayImeUnavailableActivity (kind 0) and
 * rechecks the braille keyboard state on every change.
 */
public final class ImeSettingObserver extends ContentObserver {
    public final BrailleDisplayImeUnavailableActivity activity;
    public final int kind;

    public ImeSettingObserver(BrailleDisplayImeUnavailableActivity activity, Handler handler, int kind) {
        super(handler);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.updateImeDialog();
    }
}
