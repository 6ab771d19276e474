/*
 * Exposes one SharedEndpoint as both the source view and the sink view, so reads and writes reach
 * the same object.
 */
package unnamed;

public final class SharedSourceWrapper extends EndpointWrapper {
    public final SharedEndpoint backing;

    public SharedSourceWrapper(SharedEndpoint shared) {
        backing = shared;
    }

    @Override
    public final FlowOutput getSourceView() {
        return backing;
    }

    @Override
    public final FlowInput getSinkView() {
        return backing;
    }
}
