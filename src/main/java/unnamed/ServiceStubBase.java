/*
 * Abstract stub base whose constructor passes null and UNSET_VALUE, which is 0, to InterfaceStub.
 */
package unnamed;

public abstract class ServiceStubBase extends InterfaceStub implements ServiceInterface
{
    public static final int UNSET_VALUE;

    protected ServiceStubBase()
    {
        super(null, UNSET_VALUE);
    }

    static
    {
        UNSET_VALUE = 0;
    }
}
