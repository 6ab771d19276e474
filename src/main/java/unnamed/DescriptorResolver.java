/*
 * Returns the cached descriptor for a class key, and on a cache miss builds one with
 * DescriptorFactory.create without storing it here.
 */
package unnamed;

public abstract class DescriptorResolver {
    public static final Descriptor getDescriptor(ClassKey classKey) {
        classKey.getClass();
        Descriptor descriptor = (Descriptor) DescriptorCache.CACHE.get(classKey);
        if (descriptor == null) {
            return DescriptorFactory.create(classKey);
        }
        return descriptor;
    }
}
