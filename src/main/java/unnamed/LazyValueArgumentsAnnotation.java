/*
 * Annotation descriptor whose argument map is produced by a deferred loader and held in a
 * CachedValue. The constructor binds that cache to the context's storage manager, and
 * getAttributes reads it through the allValueArguments property delegate.
 */
package unnamed;

import java.util.Map;

public final class LazyValueArgumentsAnnotation extends LazyTypeHolder {
    /**
     * Property metadata for allValueArguments, passed to the delegate lookup in getAttributes.
     */
    public static final ReaderControl[] properties2 = {new PropertyRef(LazyValueArgumentsAnnotation.class, "allValueArguments", "getAllValueArguments()Ljava/util/Map;", 0)};
    public final CachedValue argumentsCache;

    public LazyValueArgumentsAnnotation(AnnotationArgumentsReader annotation, SoundThemeManager context) {
        super(context, annotation, ElementKind.ANNOTATION);
        DeferredAction loader;
        // These getClass calls only force an early NullPointerException for a null argument.
        annotation.getClass();
        context.getClass();
        StorageManager lockKey = ((ComponentsHolder) context.context).storageManager;
        loader = new DeferredAction(24, this);
        lockKey.getClass();
        this.argumentsCache = new CachedValue(lockKey, loader);
    }

    @Override
    public final Map getAttributes() {
        ReaderControl property2 = properties2[0];
        // The map comes from argumentsCache, so its loader runs only when the CachedValue decides
        // to compute it.
        return (Map) PropertyDelegates.getValue(this.argumentsCache, property2);
    }
}
