/*
 * Abstract callback; subclasses decide what handle does with each Payload.
 */
package unnamed;

public abstract class PayloadHandler
{
    public abstract void handle( Payload payload );
}
