package unnamed;

import com.ixlezo.accessimindsdk.ai.AiRequestHandle;

/**
 * One AI or translation request the keyboard made through the reader: its number, the AI
 * configuration it was made under, the focused field it was made for and the caller's callback,
 * plus the timeout and poll tasks and the request handle while it runs.
 */
public final class KeyboardRequest {
    public final long id;
    public final long providerState;
    public final FocusSnapshot snapshot;
    public final ResultCallback5 callback;
    public Runnable timeoutTask;
    public Runnable pollTask;
    public AiRequestHandle handle;

    public KeyboardRequest(long id, long providerState, FocusSnapshot snapshot, ResultCallback5 callback) {
        this.id = id;
        this.providerState = providerState;
        this.snapshot = snapshot;
        this.callback = callback;
    }
}
