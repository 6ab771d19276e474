/*
 * A deferred action that holds a weak reference to either an EditText (mode 0) or a SwitchCompat
 * (mode 1). The constructor that was used decides the mode, and execute and applyDeferred cast the
 * referent back according to that mode.
 */
package unnamed;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

public final class DeferredAction2 extends ActionBase {
    public final int mode;
    /**
     * The reference is weak so that a pending action does not keep the view alive. get() can
     * return null once the view has been collected.
     */
    public final WeakReference ref;

    public DeferredAction2(EditText editText) {
        this.mode = 0;
        this.ref = new WeakReference(editText);
    }

    @Override
    public void applyDeferred() {
        // Only the switch mode acts here; an EditText action does nothing on this path.
        if (this.mode == 1) {
            SwitchCompat switchCompat = (SwitchCompat) this.ref.get();
            if (switchCompat != null) {
                switchCompat.c();
            }
        }
    }

    @Override
    public final void execute() {
        switch (this.mode) {
            case 0:
                // The referent goes to TextHelper.applyState without a null check, unlike the
                // switch branch below.
                TextHelper.applyState((EditText) this.ref.get(), 1);
                return;
            default:
                SwitchCompat switchCompat = (SwitchCompat) this.ref.get();
                if (switchCompat != null) {
                    switchCompat.c();
                    return;
                }
                return;
        }
    }

    public DeferredAction2(SwitchCompat switchCompat) {
        this.mode = 1;
        this.ref = new WeakReference(switchCompat);
    }
}
