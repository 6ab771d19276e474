/*
 * A state that is always enabled, never hidden, and is its own self.
 */
package unnamed;

public final class NoOpState extends BaseState implements State {
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public NoOpState getSelf() {
		return this;
	}

	@Override
	public boolean isHidden() {
		return false;
	}
}
