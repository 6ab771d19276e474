/*
 * Chooses a connection spec for each TLS socket and applies it, starting the search where the
 * previous call stopped. Repeated configure calls on new sockets therefore try successive
 * compatible specs from the list. Each call records whether another compatible spec remains. It
 * narrows the socket's enabled protocols and cipher suites to the chosen spec and adds
 * TLS_FALLBACK_SCSV when the fallback flag is set. When no compatible spec is left, it throws
 * UnknownServiceException.
 */
package unnamed;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class TlsSpecSelector {

    /**
     * Index where the next search begins; each successful configure moves it just past the chosen
     * spec.
     */
    public int nextSpecIndex;
    /**
     * True when a spec after the chosen one is also compatible with the last socket configured.
     */
    public boolean hasNextMatch;
    /**
     * Read on each configure call; when true and the socket supports it, the fallback signalling
     * suite is added to the enabled suites.
     */
    public boolean fallback;
    public final List connectionSpecs;

    public TlsSpecSelector(List connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    public final ConnectionSpec configure(SSLSocket sslSocket) throws UnknownServiceException {
        int index = this.nextSpecIndex;
        List connectionSpecs = this.connectionSpecs;
        int length = connectionSpecs.size();
        ConnectionSpec specToUse = null;
        // Example: with specs [A, B, C], nextSpecIndex 0 and only B compatible, B is chosen and
        // nextSpecIndex becomes 2.
        for (; index < length; ++index) {
            ConnectionSpec spec = (ConnectionSpec) connectionSpecs.get(index);
            if (spec.isCompatible(sslSocket)) {
                specToUse = spec;
                this.nextSpecIndex = index + 1;
                break;
            }
        }

        if (specToUse != null) {
            boolean match = false;
            // The look-ahead starts past the chosen spec; in the example, a compatible C sets
            // hasNextMatch to true.
            for (int next = this.nextSpecIndex; next < length; ++next) {
                if (((ConnectionSpec) connectionSpecs.get(next)).isCompatible(sslSocket)) {
                    match = true;
                    break;
                }
            }

            this.hasNextMatch = match;
            boolean isFallback = this.fallback;
            String[] tlsVersions = specToUse.tlsVersions;
            String[] cipherSuites = specToUse.cipherSuites;
            String[] enabledCipherSuites;
            // A null list in the spec places no limit, so the socket's enabled suites are kept as
            // they are; the same holds for protocols below.
            if (cipherSuites != null) {
                enabledCipherSuites = TlsUtil.intersect(sslSocket.getEnabledCipherSuites(), cipherSuites, CipherSuite.ORDER);
            } else {
                enabledCipherSuites = sslSocket.getEnabledCipherSuites();
            }

            String[] enabledProtocols;
            if (tlsVersions != null) {
                enabledProtocols = TlsUtil.intersect(sslSocket.getEnabledProtocols(), tlsVersions, ProtocolOrder.ORDER);
            } else {
                enabledProtocols = sslSocket.getEnabledProtocols();
            }

            // Locate TLS_FALLBACK_SCSV among the suites the socket supports.
            String[] supportedCipherSuites = sslSocket.getSupportedCipherSuites();
            SuiteComparator comparator = CipherSuite.ORDER;
            byte[] emptyBytes = TlsUtil.emptyBytes;
            int fallbackIndex = -1;
            // The comparator, not String.equals, decides the match, and the socket's own string is
            // what gets appended below.
            for (int i = 0; i < supportedCipherSuites.length; ++i) {
                if (comparator.compare(supportedCipherSuites[i], "TLS_FALLBACK_SCSV") == 0) {
                    fallbackIndex = i;
                    break;
                }
            }

            // The enabled array grows by one with the fallback suite last, so 5 enabled suites
            // become 6.
            if (isFallback && fallbackIndex != -1) {
                String fallbackSuite = supportedCipherSuites[fallbackIndex];
                enabledCipherSuites = Arrays.copyOf(enabledCipherSuites, enabledCipherSuites.length + 1);
                enabledCipherSuites[enabledCipherSuites.length - 1] = fallbackSuite;
            }

            // Narrow a copy of the spec to what the socket has enabled and apply it.
            ConnectionSpecBuilder builder = new ConnectionSpecBuilder(0);
            // The builder starts from the chosen spec, then the two setters replace its lists with
            // copies of the narrowed socket lists.
            builder.tls = specToUse.tls;
            builder.cipherSuites = cipherSuites;
            builder.tlsVersions = tlsVersions;
            builder.supportsTlsExtensions = specToUse.supportsTlsExtensions;
            builder.cipherSuites(Arrays.copyOf(enabledCipherSuites, enabledCipherSuites.length));
            builder.tlsVersions(Arrays.copyOf(enabledProtocols, enabledProtocols.length));
            ConnectionSpec applied = builder.build();
            // A null list leaves the socket's current setting untouched.
            if (applied.tlsVersions() != null) {
                sslSocket.setEnabledProtocols(applied.tlsVersions);
            }

            if (applied.cipherSuites() != null) {
                sslSocket.setEnabledCipherSuites(applied.cipherSuites);
            }

            // The caller gets the chosen spec, not the narrowed copy that was applied to the
            // socket.
            return specToUse;
        } else {
            // Also reached when nextSpecIndex is already at the end of the list, since the search
            // loop then never runs; the message lists all specs and the socket's enabled
            // protocols.
            boolean isFallback = this.fallback;
            String modes = String.valueOf(connectionSpecs);
            String supportedProtocols = Arrays.toString(sslSocket.getEnabledProtocols());
            String message = "Unable to find acceptable protocols. isFallback=" + isFallback + ", modes=" + modes + ", supported protocols=" + supportedProtocols;
            throw new UnknownServiceException(message);
        }
    }
}
