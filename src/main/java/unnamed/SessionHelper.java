/*
 * Extracts one side of a receiver type after unwrapping it. For a delegating type, the first
 * getter returns its left part and the second its right part. A plain type is returned unchanged
 * by both getters.
 */
package unnamed;

public abstract class SessionHelper {
    public static final PlainType getFirstSession(TypeRef receiverType) {
        ResolvedTypeRef unwrappedSession = receiverType.unwrap();
        if (unwrappedSession instanceof AbstractDelegatingType) {
            return ((AbstractDelegatingType) unwrappedSession).left;
        }
        if (unwrappedSession instanceof PlainType) {
            return (PlainType) unwrappedSession;
        }
        // Any other unwrapped kind goes to ErrorThrower.throwInternal; null is returned only if
        // that call returns.
        ErrorThrower.throwInternal();
        return null;
    }

    public static final PlainType getSecondSession(TypeRef receiverType) {
        ResolvedTypeRef unwrappedSession = receiverType.unwrap();
        if (unwrappedSession instanceof AbstractDelegatingType) {
            return ((AbstractDelegatingType) unwrappedSession).right;
        }
        if (unwrappedSession instanceof PlainType) {
            return (PlainType) unwrappedSession;
        }
        ErrorThrower.throwInternal();
        return null;
    }
}
