/*
 * Maps lowercase protocol identifiers to HttpProtocol constants by exact string comparison. Any
 * other text is passed to Preconditions2.fail with the offending name appended.
 */
package unnamed;

public abstract class ProtocolParser {

    public static HttpProtocol parseProtocol(String protocol) {
        if (protocol.equals("http/1.0")) {
            return HttpProtocol.HTTP_1_0;
        } else if (protocol.equals("http/1.1")) {
            return HttpProtocol.HTTP_1_1;
        } else if (protocol.equals("h2_prior_knowledge")) {
            return HttpProtocol.H2_PRIOR_KNOWLEDGE;
        } else if (protocol.equals("h2")) {
            return HttpProtocol.HTTP_2;
        } else if (protocol.equals("spdy/3.1")) {
            return HttpProtocol.SPDY_3;
        } else if (protocol.equals("quic")) {
            return HttpProtocol.QUIC;
        }
        // For example, "HTTP/1.1" matches nothing above because equals is case-sensitive.
        Preconditions2.fail("Unexpected protocol: ".concat(protocol));
        return null;
    }
}
