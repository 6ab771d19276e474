/*
 * Pairs a reference queue with a synchronized HashSet of tracked references, both created empty.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ReferenceTracker {
	public final ReferenceQueue queue;
	public final Set trackedRefs;
	
	public ReferenceTracker() {
		this.queue = new ReferenceQueue();
		this.trackedRefs = Collections.synchronizedSet(new HashSet());
	}
}
