/*
 * Adapts Conscrypt-backed SSL sockets to the SocketPlatform interface. Each socket call first
 * checks Conscrypt.isConscrypt, so sockets from other providers are left unchanged and report no
 * protocol. Trust managers are never taken from socket factories here, and isEnabled defers to
 * Platform.supported.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.conscrypt.Conscrypt;

public final class ConscryptPlatform implements SocketPlatform {

    public static final ConscryptSocketProvider INSTANCE = new ConscryptSocketProvider();

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        // Returns the ALPN protocol that Conscrypt negotiated, or null for a socket from another
        // provider.
        return isSupported(socket) ? Conscrypt.getApplicationProtocol(socket) : null;
    }

    @Override
    public final boolean isSupported(SSLSocket socket) {
        return Conscrypt.isConscrypt(socket);
    }

    @Override
    public final X509TrustManager getTrustManager(SSLSocketFactory sslSocketFactory) {
        return null;
    }

    @Override
    public final boolean hasTrustManager(SSLSocketFactory sslSocketFactory) {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        return Platform.supported;
    }

    @Override
    public final void configureTls(SSLSocket socket, String hostname, List requestedProtocols) {
        requestedProtocols.getClass();
        // Session tickets and application protocols are set only on Conscrypt sockets;
        // Utilities.protocolNames turns requestedProtocols into the string names passed to
        // Conscrypt.
        if (isSupported(socket)) {
            Conscrypt.setUseSessionTickets(socket, true);
            String[] names = (String[]) Utilities.protocolNames(requestedProtocols).toArray(new String[0]);
            Conscrypt.setApplicationProtocols(socket, names);
        }
    }
}
