/*
 * Checks a server certificate chain for a hostname through X509TrustManagerExtensions and returns
 * the chain that call produces, turning a CertificateException into an SSLPeerUnverifiedException.
 * Instances are equal, and hash alike, by the identity of the wrapped trust manager alone.
 */
package unnamed;

import android.net.http.X509TrustManagerExtensions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * A {@link dx3} for a {@link X509TrustManager}.
 */
public final class TrustManagerWrapper extends dx3 {
  public final X509TrustManager trustManager;
  public final X509TrustManagerExtensions trustManagerExtensions;

  public TrustManagerWrapper(
      X509TrustManager trustManager, X509TrustManagerExtensions trustManagerExtensions) {
    this.trustManager = trustManager;
    this.trustManagerExtensions = trustManagerExtensions;
  }

  @Override
  public final List a(String hostname, List chain) {
    try {
      X509Certificate[] certsArray = (X509Certificate[]) chain.toArray(new X509Certificate[0]);
      return trustManagerExtensions.checkServerTrusted(certsArray, "RSA", hostname);
    } catch (CertificateException e) {
      // The rethrown exception keeps the original message and cause.
      SSLPeerUnverifiedException ssle = new SSLPeerUnverifiedException(e.getMessage());
      ssle.initCause(e);
      // sneakyThrow never returns; this throw keyword only satisfies the compiler.
      throw sneakyThrow(ssle);
    }
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof TrustManagerWrapper
        && (((TrustManagerWrapper) obj).trustManager == trustManager);
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(trustManager);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so the checked exception propagates unchanged without a
    // throws clause.
    throw (T) thrown;
  }
}
