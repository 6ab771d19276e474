/*
 * One attach-state listener class whose kind number picks the owner's type and what happens on
 * attach and detach. On detach it mostly unregisters listeners the owner placed on a
 * ViewTreeObserver or an AccessibilityManager. On attach, kind 1 registers a touch-exploration
 * listener again and kind 2 refreshes a view once. Where a case casts owner, a kind that does not
 * match the owner's type fails there with a ClassCastException.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import java.util.WeakHashMap;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
	public final int kind;
	public final Object owner;

	public ViewAttachListener(int i, Object obj) {
		this.kind = i;
		this.owner = obj;
	}

	private final void onAttachedPrimary(View view) {
	}

	private final void onAttachedSecondary(View view) {
	}

	private final void onDetachedPrimary(View view) {
	}

	private final void onDetachedSecondary(View view) {
	}

	private final void onDetachedTertiary(View view) {
	}

	@Override
	public final void onViewAttachedToWindow(View view) {
		int i = this.kind;
		Object obj = this.owner;
		switch (i) {
			case 0:
				return;
			case 1:
				ExplorationAwareView explorationAwareView = (ExplorationAwareView) obj;
				AccessibilityManager accessibilityManager = explorationAwareView.accessibilityManager;
				// Registers only when the owner has both a listener and a manager and is itself
				// attached. This keeps the registration paired with the removal done on detach for
				// kind 1.
				if (explorationAwareView.touchExplorationListener != null && accessibilityManager != null && explorationAwareView.isAttachedToWindow()) {
					accessibilityManager.addTouchExplorationStateChangeListener(explorationAwareView.touchExplorationListener);
					return;
				}
				return;
			case 2:
				View view2 = (View) obj;
				// Removing itself first makes this listener one-shot: the refresh runs on the
				// first attach after registration and not again.
				view2.removeOnAttachStateChangeListener(this);
				WeakHashMap weakHashMap = ThemeTintApplier.viewRegistry;
				ViewRefresher.refresh(view2);
				return;
			default:
				return;
		}
	}

	@Override
	public final void onViewDetachedFromWindow(View view) {
		int i = this.kind;
		Object obj = this.owner;
		switch (i) {
			case 0:
				CascadingPopup cascadingPopup = (CascadingPopup) obj;
				ViewTreeObserver viewTreeObserver = cascadingPopup.treeObserver;
				if (viewTreeObserver != null) {
					// A ViewTreeObserver that is no longer alive throws when used, so the
					// detaching view's current observer replaces it before the global layout
					// listener is removed.
					if (!viewTreeObserver.isAlive()) {
						cascadingPopup.treeObserver = view.getViewTreeObserver();
					}
					cascadingPopup.treeObserver.removeGlobalOnLayoutListener(cascadingPopup.globalLayoutListener);
				}
				// Unregistering here means this listener fires once per registration.
				view.removeOnAttachStateChangeListener(this);
				return;
			case 1:
				ExplorationAwareView explorationAwareView = (ExplorationAwareView) obj;
				AccessibilityManager.TouchExplorationStateChangeListener listener = explorationAwareView.touchExplorationListener;
				if (listener == null) {
					return;
				}
				AccessibilityManager accessibilityManager = explorationAwareView.accessibilityManager;
				if (accessibilityManager != null) {
					accessibilityManager.removeTouchExplorationStateChangeListener(listener);
					return;
				}
				return;
			case 2:
				return;
			case 3:
				HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) obj;
				// Removes the behavior's ExplorationStateListener only when both it and the
				// AccessibilityManager field are set. It then nulls the listener field so that a
				// second detach does nothing.
				ExplorationStateListener bottomListener = hideBottomViewOnScrollBehavior.h;
				if (bottomListener != null) {
					AccessibilityManager accessibilityManager2 = hideBottomViewOnScrollBehavior.g;
					if (accessibilityManager2 != null) {
						accessibilityManager2.removeTouchExplorationStateChangeListener(bottomListener);
						hideBottomViewOnScrollBehavior.h = null;
						return;
					}
					return;
				}
				return;
			case 4:
				HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) obj;
				// Same removal as kind 3, applied to the HideViewOnScrollBehavior's listener and
				// manager fields.
				ExplorationStateListener viewListener = hideViewOnScrollBehavior.c;
				if (viewListener != null) {
					AccessibilityManager accessibilityManager3 = hideViewOnScrollBehavior.b;
					if (accessibilityManager3 != null) {
						accessibilityManager3.removeTouchExplorationStateChangeListener(viewListener);
						hideViewOnScrollBehavior.c = null;
						return;
					}
					return;
				}
				return;
			default:
				// Kinds 5 and above, and negative kinds, land here. They treat owner as a
				// DropdownPopup and get the same observer handling as kind 0.
				DropdownPopup dropdownPopup = (DropdownPopup) obj;
				ViewTreeObserver viewTreeObserver2 = dropdownPopup.treeObserver;
				if (viewTreeObserver2 != null) {
					if (!viewTreeObserver2.isAlive()) {
						dropdownPopup.treeObserver = view.getViewTreeObserver();
					}
					dropdownPopup.treeObserver.removeGlobalOnLayoutListener(dropdownPopup.globalLayoutListener);
				}
				view.removeOnAttachStateChangeListener(this);
				return;
		}
	}
}
