/*
 * Storage manager variant whose createFallback ignores both arguments and always returns
 * FallbackResult(null, true, 4).
 */
package unnamed;

public final class DefaultValueWrapper extends StorageManager {

    public DefaultValueWrapper(final String str, final ExceptionHandler exceptionHandler) {
        super(str, exceptionHandler);
    }

    @Override
    public final FallbackResult createFallback(final Object o, final String s) {
        return new FallbackResult(null, true, 4);
    }
}
