/*
 * Toggles layout suppression on one ViewGroup as a transition pauses, stops, updates or is
 * removed; transitionEnded records that an update has already lifted suppression.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * Listens to the associated {@link SceneTransition} and
 * controls the layout-suppression for the target {@link ViewGroup}.
 */
public final class ViewGroupTransitionListener extends NoOpListener {
	public final ViewGroup target;
	public boolean transitionEnded = false;

	public ViewGroupTransitionListener(ViewGroup target) {
		this.target = target;
	}

	@Override
	public void onPaused() {
		ViewGroupUtils.setSuppressLayout(target, false);
	}

	@Override
	public void onStopped() {
		ViewGroupUtils.setSuppressLayout(target, true);
	}

	@Override
	public void onRemoved(SceneTransition ct) {
		// Skips the unsuppress when an update already lifted it; the listener then detaches itself
		// either way.
		if (!transitionEnded) {
			ViewGroupUtils.setSuppressLayout(target, false);
		}
		ct.removeListener(this);
	}

	@Override
	public void onUpdated(SceneTransition ct) {
		ViewGroupUtils.setSuppressLayout(target, false);
		transitionEnded = true;
	}
}
