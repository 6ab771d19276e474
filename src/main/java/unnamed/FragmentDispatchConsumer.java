/*
 * Forwards a callback value to the host activity by refreshing its fragment controller. The value
 * is treated as a Configuration when kind is 0 and as an Intent otherwise.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;

public final class FragmentDispatchConsumer implements ValueConsumer {
    public final int kind;
    public final FragmentHostActivity activity;

    public FragmentDispatchConsumer(FragmentHostActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0:
                // The cast value is not read further, but the cast still fails with
                // ClassCastException for a value of another type; a null value passes.
                Configuration configuration = (Configuration)o;
                activity.mFragments.refresh();
                return;
            default:
                Intent intent = (Intent)o;
                activity.mFragments.refresh();
                return;
        }
    }
}
