package com.vivo.speechsdk.module.player;

import com.vivo.speechsdk.filestore.BufferSink;
import com.vivo.speechsdk.module.api.player.IBuffer;

import java.util.Arrays;

/**
 * The PCM of one utterance in memory: synthesis appends it as it arrives, the player reads it
 * from its position. It keeps buffering until the last fragment is written, and keeps its data
 * after playing, so rePlay can start it over.
 */
public class PcmBuffer implements IBuffer {

    private static final int INITIAL_SIZE = 64 * 1024;

    private byte[] data = new byte[INITIAL_SIZE];
    private int size = 0;
    private int position = 0;
    private boolean buffering = true;

    /**
     * @param length bytes of fragment to append
     * @param finish true for the last fragment
     */
    @Override
    public synchronized void write(byte[] fragment, int length, boolean finish) {
        if (size + length > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + length));
        }
        System.arraycopy(fragment, 0, data, size, length);
        size += length;
        if (finish) {
            buffering = false;
        }
    }

    @Override
    public synchronized int read(byte[] buf, int off, int max) {
        int count = Math.min(max, size - position);
        if (count <= 0) {
            return 0;
        }
        System.arraycopy(data, position, buf, off, count);
        position += count;
        return count;
    }

    @Override
    public int read(byte[] tmp) {
        return read(tmp, 0, tmp.length);
    }

    @Override
    public synchronized int getPosition() {
        return position;
    }

    @Override
    public synchronized void setPosition(int pos) {
        position = Math.max(0, Math.min(pos, size));
    }

    @Override
    public synchronized int getSize() {
        return size;
    }

    /**
     * Writes all of the PCM to the sink and ends it.
     */
    @Override
    public synchronized void save(BufferSink sink) {
        sink.writeBytes(Arrays.copyOf(data, size), 0, size);
        sink.finishWriting(false);
    }

    /**
     * Back to the start; the data stays for playing again.
     */
    @Override
    public synchronized void reset() {
        position = 0;
    }

    @Override
    public synchronized void release() {
        data = new byte[0];
        size = 0;
        position = 0;
        buffering = false;
    }

    @Override
    public synchronized boolean isBuffering() {
        return buffering;
    }
}
