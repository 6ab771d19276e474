/*
 * Returns the cached service handle only when it is set and reports ready, and null otherwise.
 */
package unnamed;

public abstract class ReadyHolder {
    public static volatile AiServiceHandle cached;

    public static final AiServiceHandle getIfReady() {
        // The volatile field is read once, so the check and the return use the same instance.
        AiServiceHandle current = cached;
        // The cached value must be an AiService, or the cast fails.
        if (current == null || !((AiService) current).isReady()) {
            current = null;
        }
        return current;
    }
}
