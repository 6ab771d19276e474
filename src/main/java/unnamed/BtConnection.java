/*
 * Connects a message channel to a pair of byte streams. send records the callback, sets running
 * and starts a reader thread, while sendBytes writes and flushes whole byte arrays to the output
 * stream. A write failure is not thrown to the caller; it is posted as a task to the main looper's
 * handler. shutdown only flips flags, so any later sendBytes call is dropped with a warning.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BtConnection implements MessageChannel {
    public final byte[] readBuffer = new byte[16384];
    public TypedAdapter listener;
    public final ItemDescriptor callback;
    public boolean running;
    public final InputStream input;
    public final OutputStream output;
    public boolean shutdownRequested;
    public boolean closed;

    public BtConnection(ItemDescriptor listener, InputStream input, OutputStream output) {
        this.callback = listener;
        this.input = input;
        this.output = output;
    }

    @Override
    public final ItemDescriptor getSink() {
        return callback;
    }

    @Override
    public final void send(TypedAdapter callback) {
        ThreadCheck.check();
        this.listener = callback;
        this.running = true;
        // The thread is started after listener and running are set, so it sees both values.
        new ReaderThread(0, this).start();
    }

    @Override
    public final void sendBytes(byte[] data) {
        OutputStream output = this.output;
        if (shutdownRequested || closed) {
            Logger2.warn("BtConnection", "sendOutgoingMessage ignored");
            return;
        }
        IOException e;
        try {
            output.write(data);
            output.flush();
            return;
        } catch (IOException ioe) {
            e = ioe;
        }
        new Handler(Looper.getMainLooper()).post(new LayoutOpenRunnable(this, 10, e));
    }

    @Override
    public final void shutdown() {
        Logger2.info("BtConnection", "shutdown");
        this.shutdownRequested = true;
        this.running = false;
    }
}
