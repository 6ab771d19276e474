/*
 * Supplies a Bundle for saved state, and the constructor decides which kind. The observer
 * constructor registers itself under the Restarter key and gathers class names in insertion order.
 * The DataSource constructor returns an empty bundle after checking that the delegate is not null.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class SavedStateProvider implements BundleProvider {
    public final int kind;
    public final Object value;

    public SavedStateProvider(LifecycleObserver observer) {
        this.kind = 1;
        this.value = new LinkedHashSet();
        observer.registerProvider("androidx.savedstate.Restarter", this);
    }

    @Override // unnamed.BundleProvider
    public final Bundle getBundle() {
        switch (this.kind) {
            case 0:
                Bundle bundle = new Bundle();
                ((DataSource) this.value).getDelegate().getClass();
                return bundle;
            default:
                Bundle bundle2 = new Bundle();
                // The set is copied into an ArrayList because Bundle stores string lists only as
                // ArrayList. The copy keeps insertion order and holds no duplicates.
                bundle2.putStringArrayList("classes_to_restore", new ArrayList<>((LinkedHashSet) this.value));
                return bundle2;
        }
    }

    public SavedStateProvider(DataSource source) {
        this.kind = 0;
        this.value = source;
    }
}
