/*
 * A runnable of several kinds, picked by kind: kind 0 sets a TextView's typeface and style. The
 * branches of kinds 1, 3 and 4 (library copies) are kept in DeferredTaskLibraryRoles and that of
 * kind 2 (another version) in DeferredTaskUnplacedRoles.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

public final class DeferredTask implements Runnable {
    public final Object target;

    public int counter;

    public final Object payload;

    public final int kind;

    public DeferredTask(Object payload, Object target, int counter, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.counter = counter;
    }

    @Override
    public void run() {
        int k = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (k) {
            case 0:
                ((TextView) payload).setTypeface((Typeface) target, counter);
                return;
            // Kinds 1, 3 and 4 (library copies) run in DeferredTaskLibraryRoles, kind 2 (another
            // version) in DeferredTaskUnplacedRoles.
        }
    }
}
