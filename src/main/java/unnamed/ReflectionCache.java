package unnamed;

/**
 * Returns the cached {@link Descriptor} for a key from {@link DescriptorCache}; if no entry is
 * found it creates one with {@link DescriptorFactory#f(Modifier3)}.
 */
public abstract class ReflectionCache {

    /**
     * Return the cached or newly created {@link Descriptor} for the given key.
     *
     * @param andClass the key to look up
     * @return the cached descriptor, or a newly created one
     */
    public static final Descriptor descriptorOf(Modifier3 andClass) {
        final Descriptor andClassDescriptor = (Descriptor) DescriptorCache.d.get(andClass);
        if (andClassDescriptor == null) {
            /* create a fresh descriptor */
            return DescriptorFactory.f(andClass);
        }
        return andClassDescriptor;
    }
}
