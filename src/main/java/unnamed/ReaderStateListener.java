package unnamed;

import java.util.function.IntConsumer;

/**
 * Hears the reader host's state changes for the keyboard session, which then re-checks its
 * pending request.
 */
public final class ReaderStateListener implements IntConsumer {
    public final KeyboardSession session;
    public final int kind;

    public ReaderStateListener(KeyboardSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final void accept(int state) {
        session.checkPending();
    }
}
