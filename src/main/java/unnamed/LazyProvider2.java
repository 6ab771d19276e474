/*
 * Holds a value source together with two volatile slots, a resolved value and a provider, which
 * start out null.
 */
package unnamed;

public final class LazyProvider2 {

    public volatile ResolvedValue cachedValue;
    public volatile ValueProvider cachedProvider;
    public final ValueSource source;

    public LazyProvider2(ValueSource source) {
        this.source = source;
    }
}
