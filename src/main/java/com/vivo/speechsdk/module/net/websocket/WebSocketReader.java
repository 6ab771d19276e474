/*
 * Parses WebSocket frames from a BufferedSource and hands complete messages and control frames to
 * a FrameCallback. readNextFrame reads one header into the shared fields opcode, frameLength,
 * isFinalFrame and isControlFrame. It then either handles a control frame or reads a whole
 * message, gathering continuation fragments into messageBuffer and handling any control frames
 * that arrive between them. Each header's body must be read before the next header, because the
 * fields are overwritten. In server role, payloads are unmasked with the header's key. After a
 * close frame, closed is set and further reads throw.
 */
package com.vivo.speechsdk.module.net.websocket;

import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import unnamed.ThrowHelper;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Timeout;

class WebSocketReader {

    /**
     * Each control payload is fully consumed by its case in handleControlFrame, so this buffer is
     * empty when the next control frame arrives. messageBuffer, by contrast, keeps growing across
     * fragments until the message is delivered.
     */
    private final Buffer controlBuffer = new Buffer();
    private final Buffer messageBuffer = new Buffer();
    private static final String TAG = "WebSocketReader";

    /** 是否是以Client角色 */
    final boolean isClient;
    /** 底层WebSocket数据管道 */
    final BufferedSource source;

    /** WebSocket 数据回调 */
    final FrameCallback frameCallback;

    /** 已读取到关闭帧 */
    boolean closed;

    /** 当前帧的opcode */
    int opcode;
    /** 当前帧的数据长度，不包含头部 */
    long frameLength;

    /** 最后一帧 */
    boolean isFinalFrame;
    /** 是否是控制帧 */
    boolean isControlFrame;

    /** 用于redaFrame Body 的掩码 * */
    private final byte[] maskKey;

    /** 用于读取帧的掩码 * */
    private final Buffer.UnsafeCursor maskCursor;

    public WebSocketReader(boolean isClient, BufferedSource source,
                           FrameCallback frameCallback) {
        if (source == null) {
            ThrowHelper.throwNullPointer("source == null");
            throw null;
        }
        if (frameCallback == null) {
            ThrowHelper.throwNullPointer("frameCallback == null");
            throw null;
        }
        this.isClient = isClient;   /** true作为WebSocketClient角色读取 */
        this.source = source;
        this.frameCallback = frameCallback;
        // Only client-sent frames carry a mask, so the key and cursor exist only in server role.
        // In client role they stay null and the unmasking branches are skipped.
        this.maskKey = isClient ? null : new byte[4];
        this.maskCursor = !isClient ? new Buffer.UnsafeCursor(): null;
    }

    /**
     * 读取下一个WebSocket 帧的数据，由应用程序代码进行处理。
     * @throws IOException 当读取底层的是发生错误
     * @throws ProtocolException 当前字节序字数是无效的{@linkplain #frameCallback}
     * */
    public void readNextFrame() throws EOFException, ProtocolException {
        //Read header
        readHeader();
        if (isControlFrame) {   //Read control fame
            handleControlFrame();
        } else { //Read MessageFrame
            readMessage();
        }
    }

    /**
     * 读取WebSocket 控制帧,CLOSE、PING、PONG；同时检测是否是是无效的控制帧。
     */
    private void handleControlFrame() throws EOFException, ProtocolException {
        //IO-Read控制帧的的数据
        if (frameLength > 0) {
            try {
                // readFully reads exactly frameLength bytes or fails. A checked IOException is
                // passed through rethrow so it leaves unchanged.
                source.readFully(controlBuffer, frameLength);
            } catch (IOException e) {
                throw rethrow(e);
            }
            if (!isClient) { // Server角色时读取Buffer到 mask cursor 并解除掩码
                // The cursor spans the whole buffer, and offset 0 is the payload start because the
                // buffer was empty before this read.
                controlBuffer.readAndWriteUnsafe(maskCursor);
                maskCursor.seek(0L);
                WebSocketProtocol.unmask(maskCursor, maskKey);
                maskCursor.close();
            }
        }
        //ProtocolException 格式问题
        String reason;
        short errorCode;
        switch (opcode) {
            //Close
            case WebSocketProtocol.OPCODE_CLOSE:
                // An empty close payload yields CLOSE_NO_STATUS with an empty reason.
                errorCode = WebSocketProtocol.CLOSE_NO_STATUS;
                reason = "";
                //从Buffer中读取Final的长度、判断关闭帧数据的合法性
                long bufferSize = controlBuffer.size();
                // The close code takes two bytes, so a one-byte payload cannot be valid. For
                // example, a 5-byte payload holds a 2-byte code followed by a 3-byte UTF-8 reason.
                if (bufferSize == 1L) {
                    throw new ProtocolException("Malformed close payload length of 1.");
                }
                if (bufferSize != 0L) {
                    errorCode = controlBuffer.readShort();
                    reason = controlBuffer.readUtf8();
                    String exceptionMessage = WebSocketProtocol.closeCodeMessage(errorCode);
                    // A non-null message from closeCodeMessage rejects the received code before
                    // onReadClose is called.
                    if (exceptionMessage != null) {
                        throw new ProtocolException(exceptionMessage);
                    }
                }
                //onReadClose
                frameCallback.onReadClose(errorCode, reason);
                // Set after the callback. From then on readHeader throws, and the read loops stop.
                closed = true;
                break;
            //Ping
            case WebSocketProtocol.OPCODE_PING:
                frameCallback.onReadPing(controlBuffer.readByteString(controlBuffer.size()));
                break;
            //Pong
            case WebSocketProtocol.OPCODE_PONG:
                frameCallback.onReadPong(controlBuffer.readByteString(controlBuffer.size()));
                break;
            default:
                // Reached when the control flag is set but the opcode is not close, ping or pong.
                throw new ProtocolException("Unknown control opcode: " + Integer.toHexString(opcode));
        }
    }

    /**
     * 从SocketChannel读取当前帧的头部和掩码。将 {@link #opcode}、{@link #frameLength}、{@link #isFinalFrame}和{@link #isControlFrame}设置为数据交换的值。
     * 再次调用之前必须读取任何消息正文。
     * 格式  0               1               2               3
              0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
             +-+-+-+-+-------+-+-------------+-------------------------------+
             |F|R|R|R| opcode|M| Payload len |    Extended payload length    |
             |I|S|S|S|  (4)  |A|     (7)     |             (16/64)           |
             |N|V|V|V|       |S|             |   (if payload len==126/127)   |
             | |1|2|3|       |K|             |                               |
             +-+-+-+-+-------+-+-------------+ - - - - - - - - - - - - - - - +
             |     Extended payload length continued, if payload len == 127  |
             + - - - - - - - - - - - - - - - +-------------------------------+
             |                               |Masking-key, if MASK set to 1  |
             +-------------------------------+-------------------------------+
             | Masking-key (continued)       |          Payload Data         |
             +-------------------------------- - - - - - - - - - - - - - - - +
             :                     Payload Data continued ...                :
             + - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - +
             |                     Payload Data continued ...                |
             +---------------------------------------------------------------+
     * @throws IOException 当读取底层的数据发送错误
     * @throws ProtocolException 当发现无效的字节序字体{@linkplain #frameCallback}
     */
    private void readHeader() {
        try {
            if (closed) {
                ThrowHelper.throwIOException("closed");
                return;
            }
            //读取第一个字节时暂时取消超时
            final Timeout source_timeout = source.timeout();
            final long start_timeout_nanos = source_timeout.timeoutNanos();
            source_timeout.clearTimeout();

            //Frame-Header Read the first byte
            byte b0;
            try {
                b0 = source.readByte();
            } finally {
                source_timeout.timeout(start_timeout_nanos, TimeUnit.NANOSECONDS);
            }
            opcode = WebSocketProtocol.OPCODE_MASK & b0;
            //Frame-Header rest byte
            isFinalFrame = (b0 & WebSocketProtocol.FIN_BIT) != 0; // 是否是最后帧
            isControlFrame = (b0 & WebSocketProtocol.OPCODE_CONTROL_FLAG) != 0; // 是否是控制帧
            //Treat fragmentation as an error for control frames
            if (isControlFrame && !isFinalFrame) throw new ProtocolException("Control frames must be final.");
            //reserved_flag1、reserved_flag2、reserved_flag3 为1时，默认为非正常字节序，关闭连接
            boolean reservedFlag1 = (b0 & WebSocketProtocol.RSV1_BIT) != 0;
            boolean reservedFlag2 = (b0 & WebSocketProtocol.RSV2_BIT) != 0;
            boolean reservedFlag3 = (b0 & WebSocketProtocol.RSV3_BIT) != 0;
            if (reservedFlag1|| reservedFlag2 || reservedFlag3)
                throw new ProtocolException("Reserved flags are unsupported.");
            //Frame-Metadata
            int bI = source.readByte() & 0xFF;
            boolean isMasked = (bI & WebSocketProtocol.MASK_BIT) != 0;
            // A server must not mask and a client must mask. isMasked == isClient catches a
            // mismatch in either direction.
            if(isMasked == isClient) {
                throw new ProtocolException(
                        isClient
                                ? "Server-sent frames must not be masked."
                                : "Client-sent frames must be masked."
                );
            }
            //确定帧正文的长度
            frameLength = bI & WebSocketProtocol.PAYLOAD_LEN_MASK;
            // Length code 126 means the real length is the next two bytes read as unsigned. Code
            // 127 means eight bytes, where a negative value means the top bit is set and is
            // rejected.
            if ( frameLength == WebSocketProtocol.PAYLOAD_LEN_SHORT) {
                frameLength = source.readShort() & 0xffffL;
            } else  if ( frameLength == WebSocketProtocol.PAYLOAD_LEN_LONG) {
                frameLength = source.readLong();
                if (frameLength < 0) {
                    throw new ProtocolException("Frame length 0x" + Long.toHexString(frameLength) + " > 0x7FFFFFFFFFFFFFFF");
                }
            }
            //控制帧帧正文不能超过 125
            if (isControlFrame && frameLength > WebSocketProtocol.MAX_CONTROL_PAYLOAD) {
                // Control frames must be less than 125B.
                throw new ProtocolException("Control frame must be less than 125B.");
            }
            //Read the mask key from the stream, if applicable.
            if (isMasked) {
                // This branch is reached only in server role, since the check above ties isMasked
                // to !isClient, so maskKey is non-null here.
                source.readFully(maskKey);
            }
        } catch (Throwable t) {
            // Every error, including checked EOFException and IOException, leaves unchanged
            // through rethrow.
            throw rethrow(t);
        }
    }

    /**
     * 读取非控制帧序列，如果遇到控制帧，则可能暂停执行。
     * @throws IOException 当排序的下层数据发生错误
     * @throws ProtocolException 当发现无效的字节序时{@linkplain #frameCallback}
     */
    private void readUntilNonControlFrame() throws EOFException, ProtocolException {
        // Skips past control frames that arrive between message fragments, handling each one. It
        // stops at the first data header and leaves that header's fields set so its body can be
        // read next. A close frame ends the loop with closed set.
        while (!closed) {
            readHeader();
            if (!isControlFrame) {
                break;
            }
            handleControlFrame();
        }
    }

    /**
     * 读取消息帧
     * @throws IOException 当排序的下层数据发生错误
     * @throws ProtocolException 当发现无效的字节序时{@linkplain #frameCallback}
     */
    private void readMessage() throws EOFException, ProtocolException {
        // Copied locally because readMessageFragments overwrites this.opcode with the continuation
        // opcode of later fragments. The copy keeps the first frame's type for choosing the
        // callback.
        int opcode = this.opcode;
        if (opcode != WebSocketProtocol.OPCODE_TEXT && opcode != WebSocketProtocol.OPCODE_BINARY) {
            throw new ProtocolException("Unknown opcode: " + Integer.toHexString(opcode));
        }
        //读取消息帧数据
        readMessageFragments();
        //CallBack
        FrameCallback frameCallback = this.frameCallback;
        // Opcode 1 is text in the WebSocket protocol, so the message is decoded as UTF-8;
        // otherwise it is passed on as raw bytes. Either read drains messageBuffer, so the next
        // message starts empty.
        if (opcode == 1) {
            frameCallback.onReadMessage(messageBuffer.readUtf8());
        } else {
            frameCallback.onReadMessage(messageBuffer.readByteString(messageBuffer.size()));
        }
    }

    /**
     * 读取Body正文
     * 先根据readHeader()的FrameLength 与 body的msgBuffer长度齐平，然后再置maskCursor
     * @throws IOException 当排序的下层数据发生错误
     * @throws ProtocolException 当发现无效的字节序时{@linkplain #frameCallback}
     */
    private void readMessageFragments() throws EOFException, ProtocolException {
        while(!closed) {
            // Read body
            if (frameLength > 0) {
                try {
                    source.readFully(messageBuffer, frameLength);
                } catch (IOException e) {
                    throw rethrow(e);
                }
                if(!isClient) {
                    messageBuffer.readAndWriteUnsafe(maskCursor);
                    // Seeks to the start of the fragment just appended, so that earlier fragments,
                    // already unmasked, are not processed again. For example, 10 buffered bytes
                    // plus a new 6-byte fragment gives size 16, so unmasking starts at 10.
                    maskCursor.seek(messageBuffer.size() - frameLength);
                    WebSocketProtocol.unmask(maskCursor, maskKey);
                    maskCursor.close();
                }
            }
            /**
             * 当FinalFrame为true退出循环， 构建消息返回调用、
             * 否则{@linkplain #readHeader() }
             */
            if(!isFinalFrame) {
                // After a non-final fragment, the next data frame must be a continuation (opcode
                // 0); any other data opcode is a protocol error.
                readUntilNonControlFrame();
                if( opcode != 0) {
                    throw new ProtocolException("Expected continuation opcode. Got: " + Integer.toHexString(opcode));
                }
            } else {
                return;
            }
        }
        // Reached when a close frame arrives in the middle of a message.
        ThrowHelper.throwIOException("closed");
    }

    /** 不声明地抛出受检异常 */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked after erasure, so a checked exception escapes without being
        // declared. Callers write throw rethrow(e) only to satisfy flow analysis.
        throw (T) thrown;
    }

    public interface FrameCallback {
        void onReadMessage(String text);
        void onReadMessage(ByteString bytes);
        void onReadPing(ByteString payload);
        void onReadPong(ByteString payload);
        void onReadClose(int code, String reason);
    }
}
