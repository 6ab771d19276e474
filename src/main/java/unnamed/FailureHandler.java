/*
 * Retry policy that never retries; on failure it tries to restore state from a pending entry found
 * for the future, and if none restores it delivers SlotHolder(2) to the client's owner, checks
 * again, then reports a built failure.
 */
package unnamed;

public final class FailureHandler extends AbstractRetryable {
	public final StateRegistry provider;
	public final ClientHolder clientHolder;
	public final ProtoSchemaHolderTask future;
	public final Object key;

	public FailureHandler(StateRegistry provider, ClientHolder clientHolder, ProtoSchemaHolderTask future, Object key) {
		this.provider = provider;
		this.clientHolder = clientHolder;
		this.future = future;
		this.key = key;
	}

	@Override
	public final boolean canRetry() {
		return false;
	}

	@Override
	public final void onFailure(Throwable cause) {
		ProtoSchemaHolderTask innerFuture = StateRegistry.findPending(future);
		if (innerFuture != null && provider.tryRestore(clientHolder, innerFuture, key)) {
			return;
		}

		// This delivery sits between the two lookups, so an entry that appears after it is still
		// picked up.
		clientHolder.owner.deliver(new SlotHolder(2), 2);

		// Look for a pending entry once more before giving up.
		innerFuture = StateRegistry.findPending(future);
		if (innerFuture != null && provider.tryRestore(clientHolder, innerFuture, key)) {
			return;
		}

		// Reached only when neither lookup yields an entry that tryRestore accepts.
		provider.fail(provider.buildFailure(clientHolder, key));
	}
}
