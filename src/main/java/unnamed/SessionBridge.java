/*
 * Bridge that ignores the session request and opens a session from its target, which must be a
 * SessionProvider or the cast fails.
 */
package unnamed;

public final class SessionBridge extends AbstractBridge
{
    @Override
    public final BridgeSession createSession(final SessionRequest request) {
        return ((SessionProvider) super.target).openSession();
    }
    
    public SessionBridge(final SessionProvider provider) {
        super(provider);
    }
    
    public SessionBridge(final Object target) {
        super(target);
    }
}
