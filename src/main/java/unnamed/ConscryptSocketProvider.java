/*
 * Offers a socket adapter only for sockets that Conscrypt recognizes while
 * ConscryptState.available is set; newAdapter ignores its socket and returns a new v10.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptSocketProvider implements SocketAdapterProvider {
    @Override
    public final SocketPlatform newAdapter(SSLSocket sslSocket) {
        return new v10();
    }

    @Override
    public final boolean isSupported(SSLSocket sslSocket) {
        return ConscryptState.available && Conscrypt.isConscrypt(sslSocket);
    }
}
