/*
 * Keeps one tracked value and a listener set behind a single lock, and leaves readState,
 * startTracking and stopTracking to subclasses. setState records a changed value and hands a copy
 * of the listeners to the executor inside taskExecutor. Removing the last listener stops tracking.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class BaseStateTracker {
    public static final String TAG;
    public final Context appContext;
    public Object currentState;
    public final Object lock;
    public final LinkedHashSet listeners;
    public final StyledAttributes taskExecutor;

    static {
        TAG = StringResources.tagWithPrefix("ConstraintTracker");
    }

    public BaseStateTracker(Context context, StyledAttributes styledArray) {
        this.lock = new Object();
        this.appContext = context.getApplicationContext();
        this.taskExecutor = styledArray;
        this.listeners = new LinkedHashSet();
    }

    public final void removeListener(ConstraintListener constraintListener) {
        synchronized (this.lock) {
            // Tracking stops only when a listener that was present is removed and none remain;
            // removing an unknown listener changes nothing.
            if (this.listeners.remove(constraintListener) && this.listeners.isEmpty()) {
                this.stopTracking();
            }
        }
    }

    public abstract Object readState();

    public final void setState(Object obj) {
        Object lock = this.lock;
        synchronized (lock) {
            Object currentState = this.currentState;
            // Equal values, including null followed by null, are ignored, so listeners hear only
            // real changes.
            if (currentState == obj || (currentState != null && currentState.equals(obj))) {
                return;
            }
            this.currentState = obj;
            ArrayList listeners = new ArrayList(this.listeners);
            ((StubHelpers) this.taskExecutor.executor).execute(new StateNotifier(8, this, listeners, false));
        }
    }

    public abstract void startTracking();

    public abstract void stopTracking();
}
