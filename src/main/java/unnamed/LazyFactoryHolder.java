/*
 * Computable whose create() result depends on kind: 0 builds a new SourceAccessor over source on
 * every call, and any other kind returns source.data passed through Checks.checkNotNull.
 */
package unnamed;

public final class LazyFactoryHolder implements Computable {

    public final int kind;
    public final SourceHolder source;

    public LazyFactoryHolder(SourceHolder source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object create() {

        switch (kind) {
            case 0:
                return new SourceAccessor(this.source);

            default:
                Object expected = this.source.data;
                return Checks.checkNotNull(expected);
        }
    }
}
