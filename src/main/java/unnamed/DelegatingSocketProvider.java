/*
 * Adapts a SocketAdapterFactory into a SocketPlatform whose actual work is done by a delegate the
 * factory builds on demand. Protocol selection and TLS setup both go through findDelegate; when no
 * delegate can be made, they return null or do nothing. This platform never offers a trust
 * manager, yet it always reports itself available.
 */
package unnamed;

import java.io.EOFException;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class DelegatingSocketProvider implements SocketPlatform {

    public final SocketAdapterFactory provider;

    /**
     * Set at most once, under the lock in findDelegate, and then reused for every later socket,
     * whether it matches or not.
     */
    public SocketPlatform delegate;

    public DelegatingSocketProvider(SocketAdapterFactory factory) {
        this.provider = factory;
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) throws NoSuchMethodException {
        SocketPlatform platform = findDelegate(socket);
        if (platform != null) {
            return platform.getSelectedProtocol(socket);
        }
        return null;
    }

    @Override
    public final boolean matchesSocket(SSLSocket socket) {
        return this.provider.matchesSocket(socket);
    }

    @Override
    public final X509TrustManager getTrustManager(SSLSocketFactory factory) {
        return null;
    }

    @Override
    public final boolean supportsTrustManager(SSLSocketFactory factory) {
        return false;
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final void configureTls(SSLSocket socket, String hostname, List protocols) throws EOFException, NoSuchMethodException {
        // Throws NullPointerException for a null protocol list even when no delegate exists.
        protocols.getClass();
        SocketPlatform platform = findDelegate(socket);
        if (platform != null) {
            platform.configureTls(socket, hostname, protocols);
        }
    }

    // Creates the delegate lazily, once the first matching socket is seen.
    public final synchronized SocketPlatform findDelegate(SSLSocket socket) throws NoSuchMethodException {
        // A socket that does not match leaves the delegate null, so a later matching socket can
        // still create it.
        if (this.delegate == null && this.provider.matchesSocket(socket)) {
            this.delegate = this.provider.create(socket);
        }
        return this.delegate;
    }
}
