/*
 * Adapts a KeyedSource to KeyLookup: lookup calls the delegate's get, and the same delegate is
 * returned as both the mapping and the root source.
 */
package unnamed;

public final class MapDelegateWrapper extends AccessorBase implements KeyLookup {
    public final KeyedSource delegate;

    public MapDelegateWrapper(KeyedSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object lookup(Object key) {
        return this.delegate.get(key);
    }

    @Override
    public final MappingSource getMapping() {
        return this.delegate;
    }

    @Override
    public final RootSource getRootSource() {
        return this.delegate;
    }
}
