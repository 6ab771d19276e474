package unnamed;

/**
 * Looks up holders by class.
 */
public interface ComponentLookup
{
    /**
     * Returns the holder for [type].
     */
    ClassHolder lookupHolder(Class type);

    /**
     * Returns whether a holder is registered for [type].
     */
    boolean isRegistered(Class type);
}
