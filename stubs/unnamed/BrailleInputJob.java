/*
 * Stand-in for TalkBack's braille display (the job that connects to a braille display and drives
 * it while the reader runs; braille display library code, not on any registry): not the real
 * library. No display is searched for or connected here, so it never becomes active; only the
 * members the reader host and its braille session call.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;

public class BrailleInputJob {

    public BrailleInputJob(AccessibilityService service, Object talkBackForBrailleDisplay,
            Object brailleImeForBrailleDisplay, Object onFinished) {
    }

    /** Would start looking for a braille display; there is none to look for. */
    public void start() {
    }

    /** Would disconnect the braille display; nothing is connected. */
    public void cancel() {
    }

    /** Would redraw the display after the reader's state changed; nothing is shown. */
    public void refresh() {
    }

    /** True while a braille display is connected; never here. */
    public boolean isActive() {
        return false;
    }

    /** Would pass display events to the listener; none come. */
    public void setListener(Object listener) {
    }

    /** Would turn the braille display output on or off; there is no output. */
    public void setEnabled(boolean enabled) {
    }
}
