/*
 * Lazy holder for an annotation element. Its map of value arguments is computed once through a
 * LazyResult backed by the snapshot's value store and is read through the first property delegate.
 */
package unnamed;

import java.util.Map;

public final class AnnotationArgumentsHolder extends LazyTypeHolder {
    public static final ReaderControl[] propertyDelegates = {new PropertyRef(AnnotationArgumentsHolder.class, "allValueArguments", "getAllValueArguments()Ljava/util/Map;", 0)};
    public final LazyResult argumentsCache;

    public AnnotationArgumentsHolder(AnnotationArgumentsReader annotationArgumentsReader, PluginSnapshot pluginSnapshot) {
        super(pluginSnapshot, annotationArgumentsReader, ElementKinds.ANNOTATION);
        // Null-checks the snapshot and then its value store, failing with a NullPointerException
        // before the cache is created.
        pluginSnapshot.getClass();
        ValueStore valueStore = ((ComponentsHolder) pluginSnapshot.components).valueStore;
        valueStore.getClass();
        this.argumentsCache = new LazyResult(valueStore, ArgumentComputations.ALL_ARGUMENTS);
    }

    @Override
    public final Map getAllValueArguments() {
        return (Map) DelegateAccess.getValue(this.argumentsCache, propertyDelegates[0]);
    }
}
