/*
 * Reacts to a view attaching to a window. It first runs the state manager's k step and then
 * finishes every pending effect on the view's parent container. Detaching does nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class FragmentAttachListener implements View.OnAttachStateChangeListener {
    public final FragmentHost host;
    public final androidx.fragment.app.a stateManager;

    public FragmentAttachListener(FragmentHost host, androidx.fragment.app.a stateManager) {
        this.host = host;
        this.stateManager = stateManager;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        androidx.fragment.app.a fragment = this.stateManager;
        ManagedFragment managedFragment = fragment.c;
        fragment.k();
        // The parent is cast to ViewGroup, so a parent of any other type fails here.
        ViewGroup container = (ViewGroup) managedFragment.view.getParent();
        ContainerEffects.forContainer(container, this.host.mFragmentManager).finishAll();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
    }
}
