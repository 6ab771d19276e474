/*
 * Android TLS platform that hands ALPN work to the first provider able to handle a given socket,
 * and builds certificate chain cleaners from the platform trust manager. The constructor fixes the
 * provider list once. configureTls and selectProtocol each scan that list in order, so an earlier
 * provider wins when several match the same socket. Cleartext checks go to the system network
 * security policy.
 */
package unnamed;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

public final class AndroidPlatform extends TlsPlatform {
   public static final boolean sdkAtLeast29 = Streams.isAndroid() && Build.VERSION.SDK_INT >= 29;
   public final ArrayList providers;

   public AndroidPlatform() {
      // listOfNotNull drops the Jdk9AlpnAdapter slot below API 29, so the list holds three or four
      // candidates in this order.
      ArrayList candidates = ArrayUtils2.listOfNotNull(
         new AlpnProvider[]{
            Streams.isAndroid() && Build.VERSION.SDK_INT >= 29 ? new Jdk9AlpnAdapter() : null,
            new DelegatingSslProvider(Jdk8AlpnAdapter.instance),
            new DelegatingSslProvider(ConscryptAlpnAdapter.instance),
            new DelegatingSslProvider(ProviderAlpnAdapter.instance)
         }
      );
      // keep only the providers usable on this device
      ArrayList supported = new ArrayList<>();
      // Only providers that report isSupported are kept; this filtered list is the one both ALPN
      // methods search.
      for (Object candidate : candidates) {
         if (((AlpnProvider) candidate).isSupported()) {
            supported.add(candidate);
         }
      }
      this.providers = supported;
   }

   @Override
   public final CertificateChainCleaner createCertificateChainCleaner(X509TrustManager trustManager) {
      X509TrustManagerExtensions ext;
      try {
         // X509TrustManagerExtensions throws IllegalArgumentException for trust managers it cannot
         // wrap, and here that means the fallback cleaner is used.
         ext = new X509TrustManagerExtensions(trustManager);
      } catch (IllegalArgumentException e) {
         ext = null;
      }

      TrustManagerWrapper base;
      if (ext != null) {
         base = new TrustManagerWrapper(trustManager, ext);
      } else {
         base = null;
      }

      if (base != null) {
         return base;
      } else {
         BasicTrustCleaner fallback = new BasicTrustCleaner(this.buildBasicCleaner(trustManager));
         return fallback;
      }
   }

   @Override
   public final void configureTls(SSLSocket sslSocket, String hostname, List protocols) throws IOException, NoSuchMethodException {
      // getClass() acts as a null check: a null protocol list throws NullPointerException before
      // any provider is consulted.
      protocols.getClass();
      Iterator iterator = this.providers.iterator();
      AlpnProvider selector;
      while (true) {
         if (!iterator.hasNext()) {
            selector = null;
            break;
         }

         AlpnProvider provider = (AlpnProvider) iterator.next();
         if (provider.matches(sslSocket)) {
            selector = provider;
            break;
         }
      }

      AlpnProvider sslProvider = selector;
      // When no provider matches, the socket is left unchanged and no error is raised.
      if (sslProvider != null) {
         sslProvider.setApplicationProtocols(sslSocket, hostname, protocols);
      }
   }

   @Override
   public final String selectProtocol(SSLSocket sslSocket) throws NoSuchMethodException {
      Iterator iterator = this.providers.iterator();
      AlpnProvider selector;
      while (true) {
         if (!iterator.hasNext()) {
            selector = null;
            break;
         }

         AlpnProvider provider = (AlpnProvider) iterator.next();
         if (provider.matches(sslSocket)) {
            selector = provider;
            break;
         }
      }

      AlpnProvider sslProvider = selector;
      // Stays null when no provider matches the socket.
      String selected = null;
      if (sslProvider != null) {
         selected = sslProvider.getSelectedProtocol(sslSocket);
      }

      return selected;
   }

   @Override
   public final boolean isCleartextPermitted(String hostname) {
      hostname.getClass();
      boolean allowed = NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
      return allowed;
   }
}
