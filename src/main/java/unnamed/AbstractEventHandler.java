/*
 * Base for handlers that each process one event payload; requireNonNullIo throws
 * NullPointerException only when the sink is null, not the context.
 */
package unnamed;

public abstract class AbstractEventHandler {

  public static final DefaultCallbackHolder NO_OP_CALLBACK = new DefaultCallbackHolder();

  public void requireNonNullIo(EventContext context, EventSink sink) {
    if (sink == null) throw new NullPointerException();
  }

  public abstract void handleEvent(EventPayload event);
}
