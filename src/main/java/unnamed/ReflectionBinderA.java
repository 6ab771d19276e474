/*
 * Singleton binder whose static block builds a chain of factory registrations and finishes the
 * registry; its bind call always throws.
 */
package unnamed;

public final class ReflectionBinderA implements Binder2 {
    public static final ReflectionBinderA INSTANCE;

    static {
        ReflectionBinderA binder = new ReflectionBinderA();
        INSTANCE = binder;

        // Each step wraps the previous result: tag-key registrations alternate with index steps 2,
        // 3 and 4, and only the outermost result is finished.
        var localScannerFactories = Registry.forTagKey(TagKey.class, new ConfigFactory(1));
        var passingScannerFactories = Registry.withIndex(localScannerFactories, 2);
        var rawValuesFactories = Registry.forTagKey(TagKey.class, passingScannerFactories);
        var processedScannerFactories = Registry.withIndex(rawValuesFactories, 3);
        var activeScannerFactories = Registry.forTagKey(TagKey.class, processedScannerFactories);
        var workerFactories = Registry.withIndex(activeScannerFactories, 4);
        var tagFactories = Registry.forTagKey(TagKey.class, workerFactories);
        Registry.finish(tagFactories);
    }

    @Override // unnamed.Binder2
    public void bind(Object nodeValues, Object profileWriter) {
        if (nodeValues == null) {
            var writer = (ProtoWriter) profileWriter;
            // throw null raises a NullPointerException, so a null value fails here, and any other
            // value fails with ClassCastException.
            throw null;
        } else {
            throw new ClassCastException();
        }
    }
}
