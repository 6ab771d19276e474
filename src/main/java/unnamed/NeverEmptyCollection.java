/*
 * Computed collection that needs a non-null generator and whose isEmpty always reports false.
 */
package unnamed;

import java.util.Objects;

public final class NeverEmptyCollection extends ComputedCollection {
	public NeverEmptyCollection(ValueGenerator generator, Computable computable) {
		super(Objects.requireNonNull(generator), computable);
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
}
