/*
 * Wraps an AlpnProvider that is created lazily from a SocketAdapterFactory on the first socket the
 * factory accepts, then forwards protocol calls to it. getDelegate creates that delegate at most
 * once under the instance lock and reuses it for all later sockets. While no delegate exists, b
 * returns null and c does nothing.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class DelegatingSslProvider implements AlpnProvider {
    public AlpnProvider delegate;
    public final SocketAdapterFactory factory;

    public DelegatingSslProvider(SocketAdapterFactory factory) {
        this.factory = factory;
    }

    @Override // unnamed.AlpnProvider
    public final boolean a() {
        // Always reports support; whether a given socket is handled is decided per socket by d
        // through the factory.
        return true;
    }

    @Override // unnamed.AlpnProvider
    public final String b(SSLSocket sSLSocket) throws NoSuchMethodException {
        AlpnProvider delegate = getDelegate(sSLSocket);
        if (delegate != null) {
            return delegate.b(sSLSocket);
        }
        return null;
    }

    @Override // unnamed.AlpnProvider
    public final void c(SSLSocket sSLSocket, String str, List list) throws IOException, NoSuchMethodException {
        // Fails with NullPointerException on a null list before any delegate lookup.
        list.getClass();
        AlpnProvider delegate = getDelegate(sSLSocket);
        if (delegate != null) {
            delegate.c(sSLSocket, str, list);
        }
    }

    @Override // unnamed.AlpnProvider
    public final boolean d(SSLSocket sSLSocket) {
        return this.factory.d(sSLSocket);
    }

    public final synchronized AlpnProvider getDelegate(SSLSocket sSLSocket) throws NoSuchMethodException {
        // Builds the delegate only when none exists and the factory accepts this socket; once set,
        // it is returned without consulting the factory again.
        if (this.delegate == null && this.factory.d(sSLSocket)) {
            this.delegate = this.factory.j(sSLSocket);
        }
        return this.delegate;
    }
}
