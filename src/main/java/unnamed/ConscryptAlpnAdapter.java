/*
 * Negotiates TLS application protocols (ALPN) on sockets that Conscrypt recognizes. Setting
 * protocols turns on session tickets and hands Conscrypt the list as a String array. Reading the
 * selected protocol returns null for any socket that isConscrypt rejects. Support is reported from
 * a static platform flag.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

/** An {@link AlpnProvider} that negotiates ALPN through Conscrypt's static API. */
public final class ConscryptAlpnAdapter implements AlpnProvider {

  public static final ConscryptFactory instance = new ConscryptFactory();

  @Override
  public final boolean isAlpnSupported() {
    return ConscryptPlatform.isSupported;
  }

  @Override
  public final String getSelectedProtocol(SSLSocket sslSocket) {
    if (isConscrypt(sslSocket)) {
      return Conscrypt.getApplicationProtocol(sslSocket);
    }
    return null;
  }

  @Override
  public final void setApplicationProtocols(
      SSLSocket sslSocket, String hostname, List protocols) {
    // A null list throws NullPointerException here, before the socket is checked.
    protocols.getClass();
    if (isConscrypt(sslSocket)) {
      Conscrypt.setUseSessionTickets(sslSocket, true);
      TlsPlatform tlsPlatform = TlsPlatform.instance;
      Conscrypt.setApplicationProtocols(sslSocket, (String[]) Streams.copyOf(protocols).toArray(new String[0]));
    }
  }

  @Override
  public final boolean isConscrypt(SSLSocket sslSocket) {
    return Conscrypt.isConscrypt(sslSocket);
  }
}
