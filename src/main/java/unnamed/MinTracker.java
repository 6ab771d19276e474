/*
 * Narrows min to the smaller of its current value and the event's stamp only while the delegate
 * runs, then restores the earlier min.
 */
package unnamed;

public final class MinTracker
{
    public Stamp min;
    public EventHandler delegate;

    public final void update( EventContext context, LifecycleEvent event )
    {
        Stamp stamp = event.getStamp();

        Stamp limit = this.min;
        // Throws NullPointerException if min was never set.
        limit.getClass();
        this.min = stamp.compareTo( limit ) < 0 ? stamp : limit;

        this.delegate.apply( context, event );

        this.min = limit;
    }
}
