/*
 * Wraps a ResultSupplier as a Callable so it can be submitted where a Callable is expected.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DelegatingCallable implements Callable {
	public final int caseIndex;
	public final ResultSupplier target;

	public DelegatingCallable(ResultSupplier resultSupplier, int i) {
		this.caseIndex = i;
		this.target = resultSupplier;
	}

	@Override
	public final Object call() {
		// Every case, including default, returns target.produce(), so caseIndex never changes the
		// result.
		switch (this.caseIndex) {
			case 0:
				return this.target.produce();
			case 1:
				return this.target.produce();
			case 2:
				return this.target.produce();
			case 3:
				return this.target.produce();
			case 4:
				return this.target.produce();
			default:
				return this.target.produce();
		}
	}
}
