/*
 * Hands an event to a subscription in a way chosen by kind: kind 0 drops it, and any other kind
 * either delivers it through the subscription or, once dispatch is nested deeply, calls the
 * handler directly.
 */
package unnamed;

public final class EventDispatcher {

    public final int kind;

    public EventDispatcher(int i) {
        this.kind = i;
    }

    private final void noop(EventSubscription subscription, Object event, EventHandler handler) {
    }

    public final void dispatch(EventSubscription subscription, Object event, EventHandler handler) {
        switch (this.kind) {
            case 0:
                break;
            default:
                // Past a nesting depth of 20, deferrable subscriptions are handled directly.
                if (subscription.deferrable && ((DispatchDepth) DispatchDepth.CURRENT.get()).depth > 20) {
                    handler.handle(event, subscription.target);
                    break;
                } else {
                    // Taken when nesting is shallow or the subscription is not deferrable.
                    subscription.deliver(event, handler);
                    break;
                }
        }
    }
}
