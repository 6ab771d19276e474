/*
 * Turns volume up and down presses into host-chosen short or long actions, and adjusts the volume
 * instead when the chosen action is empty. On a first ACTION_DOWN it asks the host for both
 * actions. It claims the key if either action is set and schedules the long-press callback.
 * ACTION_UP cancels that callback and dispatches by hold time, unless the press was already
 * handled, joined a chord, was canceled or the host became unavailable. The fields are shared by
 * onKeyEvent, onHeld and reset.
 */
package com.ixlezo.accessimindsdk.gesture;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public final class VolumeKeyController {
    public interface Host {
        boolean available();

        String action(int keyCode, boolean longPress);

        void perform(String action);

        void adjustVolume(int keyCode);
    }

    private final Handler handler;
    private final Host host;
    private final Runnable held = () -> onHeld();

    /**
     * pressed is the key currently down, or 0 if none. owned is set only when that key has an
     * action, and only then are its events consumed.
     */
    private int pressed;
    private int owned;
    private String shortAction = "";
    private String longAction = "";
    private boolean chord;
    private boolean longFired;
    private boolean canceled;

    public VolumeKeyController(Handler handler, Host host) {
        this.handler = handler; this.host = host;
    }

    public static String preferenceKey(int keyCode, boolean longPress) {
        return "accessimind.volume." + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? "up" : "down") +
                (longPress ? ".long" : ".short");
    }

    public boolean onKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        if (key != KeyEvent.KEYCODE_VOLUME_UP && key != KeyEvent.KEYCODE_VOLUME_DOWN) return false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() > 0) {
                if (!host.available()) canceled = true;
                // After a long press without a long action, repeats keep adjusting the volume.
                if (owned == key && longFired && longAction.isEmpty() && !chord && !canceled) host.adjustVolume(key);
                return owned == key;
            }
            // A second volume key going down while one is held marks a chord. A chord suppresses
            // both the pending long press and the action on release.
            if (pressed != 0 && pressed != key) {
                chord = true;
                handler.removeCallbacks(held);
                return false;
            }
            pressed = key;
            // pressed is recorded before this check, so the matching up event still reaches reset
            // even when the key is not claimed.
            if (!host.available() || event.getMetaState() != 0) return false;
            shortAction = host.action(key, false);
            longAction = host.action(key, true);
            if (shortAction.isEmpty() && longAction.isEmpty()) return false;
            owned = key;
            canceled = longFired = false;
            handler.postDelayed(held, ViewConfiguration.getLongPressTimeout());
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_UP) return owned == key;
        if (key != pressed && key != owned) return false;
        boolean assigned = owned == key;
        handler.removeCallbacks(held);
        if (assigned && !event.isCanceled() && !chord && !canceled && host.available() && !longFired) {
            // This covers a release before the callback ran. For example, with a 500 ms timeout, a
            // down at 1000 and an up at 1600 pick the long action.
            boolean held = event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
            dispatch(held ? longAction : shortAction, key);
        }
        reset();
        return assigned;
    }

    public void reset() {
        handler.removeCallbacks(held);
        pressed = owned = 0;
        chord = longFired = canceled = false;
    }

    /**
     * Sets longFired, so the later release dispatches nothing more.
     */
    public void onHeld() {
        if (!host.available()) canceled = true;
        if (owned == 0 || chord || canceled) return;
        longFired = true;
        dispatch(longAction, owned);
    }

    private void dispatch(String action, int keyCode) {
        if (action.isEmpty()) host.adjustVolume(keyCode);
        else host.perform(action);
    }
}
