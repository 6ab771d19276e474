/*
 * Preference row that reports its public timestamp through d() and binds rows that cannot be
 * selected.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public final class TimedPreference extends Preference
{
    public long timestamp;

    @Override
    public final long d() {
        return this.timestamp;
    }

    @Override
    public final void l(final PreferenceRowHolder holder) {
        super.l(holder);
        // Set after the superclass binding, so the binding cannot turn selection back on.
        holder.selectable = false;
    }

    public TimedPreference(final Context context, final AttributeSet set) {
        super(context, set);
    }
}
