/*
 * Holds WebSocket framing constants and static helpers for close-code validation, the handshake
 * accept key and in-place payload unmasking; the class cannot be instantiated.
 */
package com.vivo.speechsdk.module.net.websocket;

import unnamed.Preconditions3;
import unnamed.StringUtils3;

import okio.Buffer;
import okio.ByteString;

public final class WebSocketProtocol {
    /**
     * Fixed GUID that the WebSocket handshake appends to the client key.
     */
    static final String ACCEPT_MAGIC = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    static final int FIN_BIT = 128;

    static final int RSV1_BIT = 64;
    static final int RSV2_BIT = 32;
    static final int RSV3_BIT = 16;

    static final int OPCODE_MASK = 15;
    static final int OPCODE_CONTROL_FLAG = 8;

    static final int MASK_BIT = 128;
    static final int PAYLOAD_LEN_MASK = 127;

    static final int OPCODE_CONTINUATION = 0;
    static final int OPCODE_TEXT = 1;
    static final int OPCODE_BINARY = 2;

    static final int OPCODE_CLOSE = 8;
    static final int OPCODE_PING = 9;
    static final int OPCODE_PONG = 10;

    static final long MAX_CONTROL_PAYLOAD = 125L;
    /**
     * 123 bytes: a close frame's control payload also carries a two-byte status code.
     */
    static final long MAX_CLOSE_REASON_PAYLOAD = MAX_CONTROL_PAYLOAD - 2;

    /**
     * A length byte of 126 means a 16-bit length follows, up to 65535, and 127 means a 64-bit
     * length follows.
     */
    static final int PAYLOAD_LEN_SHORT = 126;
    static final long PAYLOAD_LEN_SHORT_MAX = 65535L;
    static final int PAYLOAD_LEN_LONG = 127;

    static final int CLOSE_GOING_AWAY = 1001;
    static final int CLOSE_NO_STATUS = 1005;

    private WebSocketProtocol() {
        throw new AssertionError("No instances.");
    }

    /**
     * Returns a human-readable message for an invalid web socket close code. This returns null for
     * codes that may be used.
     */
    public static String closeCodeMessage(int code) {
        // For example, 999 and 5000 fail here, 1005 is rejected as reserved below, and 1000 or
        // 3000 return null.
        if (code < 1000 || code >= 5000) {
            return "Code must be in range [1000,5000): " + code;
        }
        if ((code >= 1004 && code <= 1006)
                || (code >= 1012 && code <= 2999)) {
            // Codes 1004-1006 and 1012-2999 are reserved.
            return "Code " + code + " is reserved and may not be used.";
        }
        return null;
    }

    /**
     * Valid codes return early; only a non-null message is passed to Preconditions3.checkArgument.
     */
    public static void checkCloseCode(int code) {
        String message = closeCodeMessage(code);
        if (message == null) {
            return;
        }
        Preconditions3.checkArgument(message);
    }

    /**
     * Returns the accept header for {@code key}. This appends the GUID to {@code key} and returns the
     * base64-encoded 160-bit SHA-1 of the combined string.
     */
    public static String computeAcceptKey(String key) {
        String acceptKey = StringUtils3.concat(key, ACCEPT_MAGIC);
        return ByteString.encodeUtf8(acceptKey).sha1().base64();
    }

    /**
     * XORs every byte the cursor covers with the mask key in place, cycling through the key. The
     * current segment is processed before next() is called, so the cursor must already be on the
     * first segment.
     */
    public static void unmask(Buffer.UnsafeCursor buffer, byte[] maskKey) {
        int maskKeyLength = maskKey.length;
        int i = 0;
        do {
            byte[] data = buffer.data;
            int pos = buffer.start;
            int limit = buffer.end;
            while (pos < limit) {
                int index = i % maskKeyLength;
                data[pos] ^= maskKey[index];
                pos++;
                // Carries the key position across segments: with a 4-byte key and a 6-byte first
                // segment, the bytes use key indices 0,1,2,3,0,1 and the next segment starts at
                // index 2.
                i = index + 1;
            }
        } while (buffer.next() != -1);
    }
}
