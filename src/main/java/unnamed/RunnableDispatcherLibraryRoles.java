/*
 * The roles of RunnableDispatcher that belong to library copies with no place in the running
 * program: the fragment view state restore of the AndroidX fragment copy, a location listener
 * reset of the AndroidX core copy, a MaterialButton step, the process lifecycle pause and stop
 * dispatch, the Material clock face refresh and the preference list scroll of the AndroidX
 * preference copy. Their types are absent from the tree, so these branches were taken out of
 * RunnableDispatcher as they were written; nothing calls this class and it stays out of the build.
 */
package unnamed;

import android.location.Location;
import android.os.Bundle;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.timepicker.ClockFaceView;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;

public final class RunnableDispatcherLibraryRoles implements Runnable {
    public final int taskId;
    public final Object target;

    public RunnableDispatcherLibraryRoles(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        switch (taskId) {
            case 0:
                {
                    vr0 fragment = (vr0) this.target;
                    at0 viewOwner = fragment.U;
                    Bundle savedState = fragment.h;
                    viewOwner.i.b(savedState);
                    fragment.h = null;
                    return;
                }
            case 6:
                {
                    ml1 listener = (ml1) this.target;
                    listener.f = null;
                    listener.onLocationChanged((Location) null);
                    return;
                }
            case 8:
                MaterialButton.a((MaterialButton) this.target);
                return;
            case 17:
                {
                    a52 owner = (a52) this.target;
                    androidx.lifecycle.a registry = owner.j;
                    if (owner.f == 0) {
                        owner.g = true;
                        registry.e(li1.ON_PAUSE);
                    }
                    if (owner.e == 0 && owner.g) {
                        registry.e(li1.ON_STOP);
                        owner.h = true;
                    }
                    return;
                }
            case 18:
                ((ClockFaceView) this.target).n();
                return;
            default:
                {
                    e42 fragment = (ReaderTimerPreferenceFragment) this.target;
                    PreferenceRunnable task = new PreferenceRunnable(15, fragment);
                    if (fragment.d0 == null) {
                        fragment.h0 = task;
                    } else {
                        task.run();
                    }
                    return;
                }
        }
    }
}
