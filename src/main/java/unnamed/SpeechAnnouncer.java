package unnamed;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

/**
 * Speaks the keyboard's typing echo as accessibility announcements of the keyboard view, which
 * the screen reader reads. It speaks only while active, that is while an input view is shown for
 * an editor. activeSession is the reader keyboard session that asked to be detached on the next
 * key press.
 */
public final class SpeechAnnouncer {
    public final AccessimindIME ime;
    public volatile boolean active;
    public KeyboardSession activeSession;
    /** True while voice input runs; typing echo stays silent then. */
    public boolean voiceActive;
    /** The text spoken last. */
    public String stableRow;

    public SpeechAnnouncer(AccessimindIME ime) {
        this.ime = ime;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void say(String text) {
        View view = ime.keyboardView;
        if (active && !voiceActive && view != null && text != null && !text.isEmpty()) {
            stableRow = text;
            view.announceForAccessibility(text);
        }
    }

    /** Cuts off the screen reader's current speech. */
    public final void interrupt() {
        AccessibilityManager manager =
                (AccessibilityManager) ime.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null && manager.isEnabled()) {
            manager.interrupt();
        }
    }

    /** Drops what was being said, so voice input starts in silence. */
    public final void refresh() {
        interrupt();
    }

    public final void close() {
        active = false;
        activeSession = null;
    }
}
