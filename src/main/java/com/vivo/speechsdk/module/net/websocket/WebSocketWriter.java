/*
 * Encodes WebSocket frames into the sink's buffer. writeFrame and writeControlFrame hold the
 * writer's monitor while writing one frame, so frames from different threads do not interleave. In
 * client role each frame gets a fresh random four-byte mask, and its payload is masked in place.
 * FrameSink streams one message: bytes gather in messageBuffer and leave as non-final frames on
 * full segments or on flush, and close then sends the final frame. After writeClose, closed is set
 * and every later frame write throws.
 */
package com.vivo.speechsdk.module.net.websocket;

import java.io.IOException;
import java.util.Random;

import unnamed.Logger5;
import unnamed.ThrowHelper;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Sink;
import okio.Timeout;

/**此类写入WebSocket encoded data */
public final class WebSocketWriter {

    /**
     * Holds message bytes that FrameSink has accepted but not yet framed. writeFrame drains
     * byteCount bytes from it.
     */
    final Buffer messageBuffer = new Buffer();
    /** 将现有的应用程序数据聚合到messageBuffer中缓存 */
    final FrameSink frameSink = new FrameSink();

    /** true 以WebSocket Client 角色写入到底层管道 */
    final boolean isClient;
    /** 写入底层WebSocket数据管道 */
    final BufferedSink sink;
    /**
     * The sink's own buffer. Headers and payloads are assembled here before being emitted or
     * flushed.
     */
    final Buffer sinkBuffer;
    final Random random;

    /** WebSocket写入帧的掩码。作为客户端必须使用的掩码 | 当  isClient = ture 才生效 */
    private final byte[] maskKey;
    /** WebSocket帧掩码数据游标。作为客户端必须使用的游标 | 当  isClient = ture 才生效 */
    private final Buffer.UnsafeCursor maskCursor;
    /** 对于关闭后的写入请求抛出异常 */
    boolean closed;

    /** 是否有正在使用的消息写入器 */
    boolean hasActiveMessageWriter;

    public WebSocketWriter(boolean isClient, BufferedSink sink, Random random) {
        if(sink == null) {
            ThrowHelper.throwNullPointer("sink == null");
            throw null;
        }
        if(random == null) {
            ThrowHelper.throwNullPointer("random == null");
            throw null;
        }
        this.isClient = isClient;
        this.sink = sink;
        this.sinkBuffer = sink.buffer();
        this.random = random;
        // Only client frames are masked, so the key and cursor exist only in client role.
        this.maskKey = isClient ? new byte[4] : null;
        this.maskCursor = isClient? new Buffer.UnsafeCursor() : null;
    }

    /**写入组装消息
     * @params opcode 消息类型
     * @params byteCount 消息长度
     * @params isFirstFrame 是否是第一帧
     * @params isFinalFrame 是否是最后帧
     * */
    public void writeFrame(int opcode, long byteCount,boolean isFirstFrame, boolean isFinalFrame) {
        try {
            synchronized (this) {
                if (closed) throw new IOException("closed");
                // Only the first frame of a message carries its real opcode, and only the last
                // carries FIN. For example, a three-frame text message goes out as text without
                // FIN, then continuation, then continuation with FIN.
                if(!isFirstFrame) {
                    opcode = WebSocketProtocol.OPCODE_CONTINUATION;
                }
                if(isFinalFrame) {
                    opcode |=  WebSocketProtocol.FIN_BIT;
                }
                //Opcode
                sinkBuffer.writeByte(opcode);
                //Max-Mask bit
                int payLoadLength = (isClient ? WebSocketProtocol.MASK_BIT : 0);
                //Ext payload length
                if(byteCount <= 125) {
                    payLoadLength |= (int) byteCount;
                    sinkBuffer.writeByte(payLoadLength);
                } else if( byteCount <= WebSocketProtocol.PAYLOAD_LEN_SHORT_MAX) {
                    // Bodies over 125 bytes that fit PAYLOAD_LEN_SHORT_MAX use the 16-bit extended
                    // length; larger ones use the 64-bit form.
                    sinkBuffer.writeByte(payLoadLength |= WebSocketProtocol.PAYLOAD_LEN_SHORT);
                    sinkBuffer.writeShort((int) byteCount);
                } else {
                    sinkBuffer.writeByte(payLoadLength |= WebSocketProtocol.PAYLOAD_LEN_LONG);
                    sinkBuffer.writeLong(byteCount);
                }
                //是 Client角色，写入Mask to Buffer
                if (isClient) {
                    // A new key is drawn for every frame and written right after the length.
                    random.nextBytes(maskKey);
                    sinkBuffer.write(maskKey, 0, maskKey.length);
                    //写入数据的掩码
                    if(byteCount > 0) {
                        // mark is the payload's offset, so that after the copy only the payload
                        // bytes are masked and the header and key stay untouched.
                        long mark = sinkBuffer.size();
                        sinkBuffer.write(messageBuffer, byteCount);
                        sinkBuffer.readAndWriteUnsafe(maskCursor);
                        maskCursor.seek(mark);
                        WebSocketProtocol.unmask(maskCursor,maskKey);
                        maskCursor.close();
                    }
                } else {
                    sinkBuffer.write(messageBuffer, byteCount);
                }
                // Pushes only complete segments to the underlying sink and keeps a partial tail
                // buffered, unlike control frames, which flush.
                sink.emitCompleteSegments();
            }
        } catch (Throwable t) {
            // Passes on the IOException raised for a closed writer without declaring it.
            throw rethrow(t);
        }
    }

    /**写入组装Pong编码消息
     * @params payload 消息正文
     * */
    public void writePong(ByteString payload) throws IOException {
        writeControlFrame(WebSocketProtocol.OPCODE_PONG, payload);
    }

    /**
     * 写入Close
     */
    public void writeClose(int code, ByteString reason) throws IOException {
        ByteString payload = ByteString.EMPTY;
        // With code 0 and no reason, the payload stays empty. Otherwise a 2-byte code comes first,
        // followed by the reason; only a non-zero code is validated.
        if (code != 0 || reason != null) {
            if (code != 0) {
                WebSocketProtocol.checkCloseCode(code);
            }
            Buffer buffer = new Buffer();
            buffer.writeShort(code);
            if (reason != null) {
                buffer.write(reason);
            }
            payload = buffer.readByteString(buffer.size());
        }
        try {
            writeControlFrame(WebSocketProtocol.OPCODE_CLOSE, payload);
        } finally {
            // Set in finally, so even a failed close write blocks all later frames.
            closed = true;
        }
    }

    /**
     * 写入Ping
     * @param payload Body
     */
    public void writePing(ByteString payload) throws IOException {
        writeControlFrame(WebSocketProtocol.OPCODE_PING, payload);
    }


    private void writeControlFrame(int opcode, ByteString payload) throws IOException {
        synchronized (this) {
            if(closed) throw  new IOException("closed");
            //不能超过 125 byte
            int length = payload.size();
            // Control payloads are capped at 125 bytes, which also lets the length fit in the
            // 7-bit field below without extended length bytes.
            if( length > WebSocketProtocol.MAX_CONTROL_PAYLOAD) {
                throw new IllegalArgumentException(
                        "Payload size must be less than or equal to 125");
            }
            //头部
            sinkBuffer.writeByte(WebSocketProtocol.FIN_BIT | opcode);
            if(isClient) {
                sinkBuffer.writeByte(WebSocketProtocol.MASK_BIT | length);
                //写入数据的掩码
                random.nextBytes(maskKey);
                sinkBuffer.write(maskKey, 0 , maskKey.length);
                if(length > 0) {
                    long payloadStart = sinkBuffer.size();
                    sinkBuffer.write(payload);
                    sinkBuffer.readAndWriteUnsafe(maskCursor);
                    maskCursor.seek(payloadStart);
                    WebSocketProtocol.unmask(maskCursor, maskKey);
                    maskCursor.close();
                }
            } else {
                sinkBuffer.writeByte(length);
                sinkBuffer.write(payload);
            }
            // Flushed at once rather than only emitting full segments, so control frames are not
            // held back behind buffered data.
            sink.flush();
        }
    }

    /**
     * 返回一个用于写入消息的ByteSink，消息可能被拆分为多个帧写出，以避免缓存完整的大消息。
     */
    public Sink newMessageSink(int formatOpcode, long minimumDeferredSize) {
        // The single FrameSink instance is reused for every message, and its fields are reset
        // here. The previous message must therefore be closed, which clears
        // hasActiveMessageWriter, before a new sink is handed out.
        if (hasActiveMessageWriter) {
            Logger5.fail("Another message writer is active. Did you call close()?");
        } else {
            hasActiveMessageWriter = true;
            frameSink.formatOpcode = formatOpcode;
            frameSink.minimumDeferredSize = minimumDeferredSize;
            frameSink.isFirstFrame = true;
            frameSink.closed = false;
            return frameSink;
        }
        return null;
    }

    /** 不声明地抛出受检异常 */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** 缓存输出到连接为 WebSocket 帧 */
    public final class FrameSink implements  Sink {
        /**
         * formatOpcode applies only to the first frame. A minimumDeferredSize of -1 turns deferral
         * off.
         */
        int formatOpcode;
        long minimumDeferredSize;
        boolean isFirstFrame;
        boolean closed;

        /**
         * 写入消息
         * @param source
         * @param byteCount
         */
        @Override
        public void write(Buffer source, long byteCount) {
            if(closed) {
                ThrowHelper.throwIOException("closed");
                return;
            }
            messageBuffer.write(source, byteCount);
            // While the first frame is still unsent, buffering past minimumDeferredSize minus 8192
            // holds data back. For example, with 16384, once more than 8192 bytes are buffered,
            // write sends nothing and the data waits for flush or close.
            boolean deferWrite = isFirstFrame
                    && minimumDeferredSize != -1
                    && messageBuffer.size() > minimumDeferredSize - 8192;
            // Only bytes in full okio segments are framed here; a partial tail stays in
            // messageBuffer for a later frame.
            long emitCount = messageBuffer.completeSegmentByteCount();
            if (emitCount > 0 && !deferWrite) {
                writeFrame(formatOpcode, emitCount,isFirstFrame, false);
                isFirstFrame = false;
            }
        }

        /** 将已缓存的数据作为非最终帧写出 */
        @Override
        public void flush() {
            if (closed) {
                ThrowHelper.throwIOException("closed");
                return;
            }
            // Sends everything buffered as a non-final frame, so every later frame of this message
            // is a continuation.
            writeFrame(formatOpcode, messageBuffer.size(), isFirstFrame, false);
            isFirstFrame = false;
        }

        @Override
        public Timeout timeout() {
            return sink.timeout();
        }

        @Override
        public void close() {
            if (closed) {
                ThrowHelper.throwIOException("closed");
                return;
            }
            // The final frame carries whatever remains, possibly nothing. If no frame was sent
            // yet, the whole message goes as one complete frame. Clearing hasActiveMessageWriter
            // lets newMessageSink start the next message.
            writeFrame(formatOpcode, messageBuffer.size(), isFirstFrame, true);
            closed = true;
            hasActiveMessageWriter = false;
        }
    }
}
