/*
 * Picks the first connection spec, from a resume index onward, that the SSL socket supports, and
 * applies that spec's cipher suites and TLS versions to the socket. nextModeIndex remembers where
 * the search stopped, so repeated calls on one selector walk further down the list, and
 * hasCompatibleFallback records whether a later spec would still fit. When isFallback is set and
 * the socket supports the fallback signalling suite, that suite is appended to the enabled
 * ciphers.
 */
package unnamed;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {

    public final List connectionSpecs;
    /**
     * Index of the first spec to try on the next call; moved just past each spec that is chosen.
     */
    public int nextModeIndex;
    public boolean isFallback;
    public boolean hasCompatibleFallback;

    public ConnectionSpecSelector(List connectionSpecs) {
        // getClass() throws NullPointerException for a null list.
        connectionSpecs.getClass();
        this.connectionSpecs = connectionSpecs;
    }

    public final ConnectionSpec selectConnectionSpec(SSLSocket sslSocket) throws UnknownServiceException {
        ConnectionSpec tlsConfiguration = null;
        int count = connectionSpecs.size();
        // Starting at nextModeIndex skips specs already used; e.g. with three specs and index 1
        // chosen before, this call tries index 2 only.
        for (int i = this.nextModeIndex; true; i++) {
            if (i >= count) {
                break;
            }
            ConnectionSpec connectionSpec = (ConnectionSpec) connectionSpecs.get(i);
            if (connectionSpec.supportsSocket(sslSocket)) {
                tlsConfiguration = connectionSpec;
                nextModeIndex = i + 1;
                break;
            }
        }
        // No supported spec left: the message lists isFallback, all specs and the socket's enabled
        // protocols.
        if (tlsConfiguration == null) {
            boolean isFallback = this.isFallback;
            String connectionSpecsDebugString = this.connectionSpecs.toString();
            String protocols = Arrays.toString(sslSocket.getEnabledProtocols());
            protocols.getClass();
            StringBuilder modeIndex = new StringBuilder(0);
            modeIndex.append("Unable to find acceptable protocols. isFallback=");
            modeIndex.append(isFallback);
            modeIndex.append(", modes=");
            modeIndex.append(connectionSpecsDebugString);
            modeIndex.append(", supported protocols=");
            modeIndex.append(protocols);
            throw new UnknownServiceException(modeIndex.toString());
        }

        // Looks ahead without moving nextModeIndex; hasCompatibleFallback becomes true if any
        // later spec also supports this socket.
        int n2 = nextModeIndex;
        int i2 = connectionSpecs.size();
        hasCompatibleFallback = false;
        for (int n3 = n2; n3 < i2; n3++) {
            if (((ConnectionSpec) connectionSpecs.get(n3)).supportsSocket(sslSocket)) {
                hasCompatibleFallback = true;
                break;
            }
        }

        boolean isFallback = this.isFallback;

        String[] enabledCipherSuites = tlsConfiguration.cipherSuites;
        String[] cipherSuites;
        // A null suite list in the spec keeps the socket's enabled suites as they are; otherwise
        // only suites present in both are kept, via Util.intersect with the cipher-suite ordering.
        if (enabledCipherSuites != null) {
            String[] enabledCipherSuites1 = sslSocket.getEnabledCipherSuites();
            enabledCipherSuites1.getClass();
            cipherSuites = Util.intersect(enabledCipherSuites1, enabledCipherSuites, CipherSuiteOrder.ORDER);
        } else {
            cipherSuites = sslSocket.getEnabledCipherSuites();
        }

        String[] enabledProtocols = tlsConfiguration.tlsVersions;
        String[] tlsVersions;
        if (enabledProtocols != null) {
            String[] enabledProtocols1 = sslSocket.getEnabledProtocols();
            enabledProtocols1.getClass();
            tlsVersions = Util.intersect(enabledProtocols1, enabledProtocols, ProtocolOrder.ORDER);
        } else {
            tlsVersions = sslSocket.getEnabledProtocols();
        }

        String[] array = sslSocket.getSupportedCipherSuites();
        array.getClass();
        byte[] bytes = Util.EMPTY_BYTES;
        KeyComparator comparator = CipherSuiteOrder.ORDER;
        int i3 = array.length;
        String fallbackSuiteName = null;
        int k[] = {0};
        for (k[0] = 0; k[0] < i3; k[0]++) {
            // Compared with the suite comparator rather than equals, and the name is kept as the
            // socket reports it.
            if (comparator.compare(array[k[0]], "TLS_FALLBACK_SCSV") == 0) {
                fallbackSuiteName = array[k[0]];
                fallbackSuiteName.getClass();
                break;
            }
        }
        // The fallback suite goes last; e.g. suites [A, B] become [A, B, fallback suite].
        if (isFallback && fallbackSuiteName != null) {
            fallbackSuiteName.getClass();
            int i = cipherSuites.length;
            cipherSuites = Arrays.copyOf(cipherSuites, i + 1);
            cipherSuites[cipherSuites.length - 1] = fallbackSuiteName;
        }

        // The builder starts from the chosen spec's settings, then cipherSuites and tlsVersions
        // are called with copies of the computed arrays.
        ConnectionSpecBuilder connectionSpecBuilder = new ConnectionSpecBuilder(0);
        connectionSpecBuilder.tls = tlsConfiguration.tls;
        connectionSpecBuilder.cipherSuites = enabledCipherSuites;
        connectionSpecBuilder.tlsVersions = enabledProtocols;
        connectionSpecBuilder.supportsTlsExtensions = tlsConfiguration.supportsTlsExtensions;
        String[] cipherSuites1 = Arrays.copyOf(cipherSuites, cipherSuites.length);
        connectionSpecBuilder.cipherSuites(cipherSuites1);
        String[] tlsVersions1 = Arrays.copyOf(tlsVersions, tlsVersions.length);
        connectionSpecBuilder.tlsVersions(tlsVersions1);

        ConnectionSpec connectionSpec = connectionSpecBuilder.build();
        // Only non-null lists are pushed to the socket; otherwise the socket keeps its own
        // setting.
        if (connectionSpec.tlsVersions() != null) {
            sslSocket.setEnabledProtocols(connectionSpec.tlsVersions);
        }
        if (connectionSpec.cipherSuites() != null) {
            sslSocket.setEnabledCipherSuites(connectionSpec.cipherSuites);
        }

        // Returns the chosen spec from the list, not the built one applied to the socket.
        return tlsConfiguration;
    }
}
