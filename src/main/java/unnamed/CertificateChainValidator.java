/*
 * Validates a server certificate chain for a host through Android's X509TrustManagerExtensions and
 * returns the chain the platform accepts. A CertificateException is turned into an
 * SSLPeerUnverifiedException with the original as its cause. Two validators are equal only when
 * they wrap the very same trust manager instance.
 */
package unnamed;

import android.net.http.X509TrustManagerExtensions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public final class CertificateChainValidator extends ChainCleaner {
       public final X509TrustManagerExtensions extensions;
       public final X509TrustManager trustManager;

       public CertificateChainValidator(X509TrustManager trustManager, X509TrustManagerExtensions extensions) {
          // Forces a NullPointerException at construction if the trust manager is null.
          trustManager.getClass();
          this.trustManager = trustManager;
          this.extensions = extensions;
       }

       @Override
       public boolean equals(Object other) {
          // Uses reference equality, which matches the identity hash used in hashCode.
          return other instanceof CertificateChainValidator && ((CertificateChainValidator)other).trustManager == this.trustManager;
       }

       @Override
       public int hashCode() {
          return System.identityHashCode(this.trustManager);
       }

       @Override
       public List checkServerTrusted(String host, List chain) {
          // Copies the list into an array, because the platform method takes an array.
          X509Certificate[] certificates = (X509Certificate[])chain.toArray(new X509Certificate[0]);

          try {
             // Passes "RSA" as the auth type, along with the host, and returns the chain the
             // platform hands back.
             List trusted = this.extensions.checkServerTrusted(certificates, "RSA", host);
             return trusted;
          } catch (CertificateException e) {
             SSLPeerUnverifiedException unverified = new SSLPeerUnverifiedException(e.getMessage());
             // Keeps the original exception as the cause, so its details are not lost.
             unverified.initCause(e);
             // sneakyThrow always throws, so this throw statement only ends the method for flow
             // analysis.
             throw sneakyThrow(unverified);
          }
       }

       // Throws a checked exception through a signature that does not declare it.
       private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
          throw (T) thrown;
       }
    }
