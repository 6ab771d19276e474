/*
 * Parses an HTTP/1.0, HTTP/1.1 or ICY status line into a HandlerOwner holding the version, the
 * code read from three characters, and the message. Any other shape throws ProtocolException with
 * the full line.
 */
package unnamed;

import java.net.ProtocolException;

public abstract class StatusLineParser {
    public static HandlerOwner parse(String statusLine) throws ProtocolException {
        HttpVersion httpVersion;
        int codeStart;

        if (TextReplacer.startsWith(statusLine, "HTTP/1.", false)) {
            // The line needs at least nine characters with a space at index 8. The digit at index
            // 7 picks 1.0 or 1.1, and any other digit is rejected.
            if (statusLine.length() < 9 || statusLine.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            int minorVersion = statusLine.charAt(7) - '0';
            if (minorVersion == 0) {
                httpVersion = HttpVersion.HTTP_1_0;
            } else if (minorVersion == 1) {
                httpVersion = HttpVersion.HTTP_1_1;
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(statusLine));
            }
            codeStart = 9;
        } else if (TextReplacer.startsWith(statusLine, "ICY ", false)) {
            httpVersion = HttpVersion.HTTP_1_0;
            codeStart = 4;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        
        // Example: "HTTP/1.1 200 OK" gives codeStart 9, codeEnd 12 and code "200". Because index
        // 12 is a space, the message is "OK", taken from index 13.
        int codeEnd = codeStart + 3;

        if (statusLine.length() < codeEnd) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }

        int responseCode;

        try {
            String responseCodeString = statusLine.substring(codeStart, codeEnd);
            responseCode = Integer.parseInt(responseCodeString);
        } catch (NumberFormatException unused) {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }
        String message;

        // A line that ends right after the code gets an empty message; any character other than a
        // space at that point is rejected.
        if (statusLine.length() <= codeEnd) {
            message = "";
        } else if (statusLine.charAt(codeEnd) == ' ') {
            message = statusLine.substring(codeStart + 4);
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(statusLine));
        }

        return new HandlerOwner(httpVersion, responseCode, message);
    }
}
