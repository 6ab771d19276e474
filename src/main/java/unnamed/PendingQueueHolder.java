/*
 * Groups flags and collaborators that are fixed at construction with a pending deque and a buffer
 * that initQueues creates on demand.
 */
package unnamed;

import java.util.ArrayDeque;

public final class PendingQueueHolder {

  public final boolean isClient;
  public final boolean isFirst;
  public int size;
  public final QueueSource reader;
  public final DispatchOption writer;
  public PendingBuffer buffer;
  public final Transformer2 sink;
  public ArrayDeque pending;

  public PendingQueueHolder(
      boolean isClient,
      boolean isFirst,
      boolean unusedFlag,
      QueueSource enqueuePredicate,
      DispatchOption callback,
      Transformer2 bufferStream) {
    this.isClient = isClient;
    this.isFirst = isFirst;
    this.reader = enqueuePredicate;
    this.writer = callback;
    this.sink = bufferStream;
  }

  public final void clearQueues() {
    // Both queues must already exist, so initQueues has to run first; otherwise a
    // NullPointerException follows.
    this.pending.clear();
    this.buffer.clear();
  }

  public final void initQueues() {
    // Safe to repeat: each queue is created only if missing, so existing contents survive. The
    // deque starts with capacity 4.
    if (this.pending == null) {
      this.pending = new ArrayDeque(4);
    }
    if (this.buffer == null) {
      this.buffer = PendingBuffers.create();
    }
  }
}
