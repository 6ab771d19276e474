/*
 * Supplies TLS plumbing backed by the BouncyCastle JSSE provider: k creates a TLS SSLContext from
 * this instance's provider, and m takes the single X509TrustManager from a TrustManagerFactory
 * initialised with default trust material. The static hasBouncyCastle flag records whether the
 * provider class can be found. Socket setup in d configures nothing, and f reports no selected
 * protocol for any socket.
 */
package unnamed;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;

public final class BouncyCastleSslSupport extends fv1 {
    public static final boolean hasBouncyCastle;
    public final Provider provider = (Provider) (Object) new BouncyCastleJsseProvider();

    static {
        boolean z;
        try {
            // Passing false for initialize only checks that the class can be found, without
            // running its static initializer.
            Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false, BouncyCastleSslSupportCompanion.class.getClassLoader());
            z = true;
        } catch (ClassNotFoundException unused) {
            z = false;
        }
        hasBouncyCastle = z;
    }

    @Override
    public final void d(SSLSocket sslSocket, String hostname, List protocols) {
        // Only dereferences the list, so a null list throws NullPointerException; the socket
        // itself is left unchanged.
        protocols.getClass();
    }

    @Override
    public final String f(SSLSocket sslSocket) {
        return null;
    }

    @Override
    public final SSLContext k() throws NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS", this.provider);
        context.getClass();
        return context;
    }

    @Override
    public final X509TrustManager m() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("", "");
            // A null KeyStore makes the factory load its default trust material.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] managers = trustManagerFactory.getTrustManagers();
            managers.getClass();
            // Exactly one manager, of type X509TrustManager, is accepted; any other array is
            // passed with its contents to ThrowHelper.
            if (managers.length == 1 && (managers[0] instanceof X509TrustManager)) {
                TrustManager tm = managers[0];
                tm.getClass();
                return (X509TrustManager) tm;
            }
            String obj = Arrays.toString(managers);
            obj.getClass();
            ThrowHelper.throwIllegalStateFromObject("Unexpected default trust managers: ".concat(obj));
            return null;
        } catch (Throwable thrown) {
            // Any failure, including checked exceptions from getInstance and init, reaches the
            // caller as is, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable is
        // thrown unchanged.
        throw (T) thrown;
    }
}
