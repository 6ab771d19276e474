/*
 * Contract for an object that owns a connection: callers can query its host, servers, state and
 * status flags, attach handlers and listeners, subscribe targets to endpoint sets, and disconnect.
 */
package unnamed;

import java.util.Set;

public interface ConnectionManager {
    void disconnect();

    String getHost();

    NamedVersion[] getServers();

    int getState();

    Set getSubscriptions();

    boolean isActive();

    boolean isAuthenticated();

    boolean isConnected();

    void registerHandler(EventSink sink);

    void setEndpoint(String topic);

    void setStatusListener(Locator locator);

    void subscribe(SubscriptionTarget callback, Set endpoints);
}
