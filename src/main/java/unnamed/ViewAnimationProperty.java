/*
 * Float property that reads and writes one View transform, chosen by kind: 0 alpha, 1 scaleX, 2
 * scaleY, 3 rotation, 4 rotationX, and any other value rotationY. getValue and setValue use the
 * same mapping, so a value read can be written back to the same property. Both cast the target to
 * View, which throws ClassCastException when the target is not a View.
 */
package unnamed;

import android.view.View;

public final class ViewAnimationProperty extends FloatPropertyAccessor {
	public final int kind;

	public ViewAnimationProperty(int kind) {
		super();
		this.kind = kind;
	}

	@Override
	public final float getValue(AnimatedTarget target) {
		switch (this.kind) {
			case 0:
				return ((View) target).getAlpha();
			case 1:
				return ((View) target).getScaleX();
			case 2:
				return ((View) target).getScaleY();
			case 3:
				return ((View) target).getRotation();
			case 4:
				return ((View) target).getRotationX();
			default:
				return ((View) target).getRotationY();
		}
	}

	@Override
	public final void setValue(AnimatedTarget target, float f) {
		switch (this.kind) {
			case 0:
				((View) target).setAlpha(f);
				return;
			case 1:
				((View) target).setScaleX(f);
				return;
			case 2:
				((View) target).setScaleY(f);
				return;
			case 3:
				((View) target).setRotation(f);
				return;
			case 4:
				((View) target).setRotationX(f);
				return;
			default:
				((View) target).setRotationY(f);
				return;
		}
	}
}
