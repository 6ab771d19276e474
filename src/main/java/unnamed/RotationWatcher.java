/*
 * Listens for display changes and calls the owner's onLandscape when an overlay is shown and the
 * default display is turned sideways. Display additions and removals are ignored.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.view.WindowManager;

public final class RotationWatcher implements DisplayManager.DisplayListener {
	public final OrientationHost owner;

	public RotationWatcher(OrientationHost owner) {
		this.owner = owner;
	}

	@Override
	public final void onDisplayAdded(int displayId) {
	}

	@Override
	public final void onDisplayChanged(int displayId) {
		OrientationHost owner = this.owner;
		if (owner.overlay != null) {
			WindowManager windowManager = ((WindowManager) owner.context.getSystemService("window"));
			// Rotations 1 and 3 are Surface.ROTATION_90 and ROTATION_270; any other rotation
			// returns without a call.
			switch (windowManager.getDefaultDisplay().getRotation()) {
				case 1: {
					break;
				}
				case 3: {
					break;
				}

				default: {
					return;
				}
			}

			owner.onLandscape();
		}
	}

	@Override
	public final void onDisplayRemoved(int displayId) {
	}
}
