/*
 * When the garbage collector finalizes this holder, an unfinished completer future is failed with
 * a message naming the tag so that it cannot hang. Unless completed is set, the cleanup future is
 * also marked cancelled.
 */
package unnamed;

import java.io.Serializable;

public final class FutureCompleter {
	public Serializable tag;
	public CompleterFuture completer;
	public CancellationFuture cleanup;
	public boolean completed;

	@Override
	public final void finalize() {
		CompleterFuture completerFuture = this.completer;
		if (completerFuture != null && !completerFuture.inner.isDone()) {
			completerFuture.setFailure(new FutureFailure("The completer object was garbage collected - this future would otherwise never complete. The tag was: " + this.tag, 2));
		}
		if (this.completed) {
			return;
		}
		CancellationFuture cancellationFuture = this.cleanup;
		if (cancellationFuture != null) {
			cancellationFuture.markCancelled();
		}
	}
}
