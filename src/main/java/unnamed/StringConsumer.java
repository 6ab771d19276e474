/*
 * One Consumer for several small hand-offs; the int kind picks the role: 0 speaks a command
 * reply through the voice action engine, 5 tells the continuous reader that a read failed, 6
 * passes a changed preference key to the Dispatcher, and 8 posts a Runnable to a Handler.
 */
package unnamed;

import android.os.Handler;

import com.ixlezo.accessimind.AmVoiceActionEngine;

import java.util.Collections;
import java.util.function.Consumer;

public final class StringConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public StringConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                ((AmVoiceActionEngine) target).speakMessage((String) value);
                return;
            case 5:
                // The error itself is not spoken; the reader resets and announces the failure.
                ((ContinuousReader) target).onReadFailed();
                return;
            case 6:
                ((Dispatcher) target).dispatch(Collections.singleton((String) value));
                return;
            case 8:
                ((Handler) target).post((Runnable) value);
                return;
            default:
                throw new IllegalStateException("Unknown consumer kind " + kind);
        }
    }
}
