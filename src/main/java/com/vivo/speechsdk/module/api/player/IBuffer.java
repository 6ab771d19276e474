/*
 * Contract for an audio byte buffer that is written fragment by fragment, read from a movable
 * position, reports whether it is still buffering, and can be saved to a sink.
 */
package com.vivo.speechsdk.module.api.player;

import com.vivo.speechsdk.filestore.BufferSink;

import java.io.IOException;

public interface IBuffer {
    void write(byte[] fragment, int off, boolean finish) throws IOException;

    int read(byte[] buf, int off, int max);

    int read(byte[] tmp);

    int getPosition();

    void setPosition(int pos);

    int getSize();

    void save(BufferSink sink);

    /**
     * 清除buffer数据，播放状态归起始.
     */
    void reset();

    void release();

    boolean isBuffering();
}
