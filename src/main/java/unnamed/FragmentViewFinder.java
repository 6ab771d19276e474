/*
 * Looks up child views by id within the fragment's current root view, and reports whether that
 * root view exists.
 */
package unnamed;

import android.view.View;

public final class FragmentViewFinder extends ViewProvider {
    public final FragmentState fragment;

    public FragmentViewFinder(FragmentState fragmentState) {
        this.fragment = fragmentState;
    }

    @Override // unnamed.ViewProvider
    public final boolean hasView() {
        return this.fragment.view != null;
    }

    @Override // unnamed.ViewProvider
    public final View findView(int viewId) {
        FragmentState fragmentState = this.fragment;
        View v = fragmentState.view;
        if (v != null) {
            return v.findViewById(viewId);
        }
        // A missing root view is logged, not thrown, so callers must handle null.
        Logger5.error("Fragment " + fragmentState + " does not have a view");
        return null;
    }
}
