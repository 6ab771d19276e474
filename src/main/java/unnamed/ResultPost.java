package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Runs a result callback on the main thread only if its token is still current in the session, so
 * results of an ended or superseded request are dropped.
 */
public final class ResultPost implements Runnable {
    public final Token token;
    public final AiSession session;
    public final Function0 callback;
    public final int kind;

    public ResultPost(Token token, AiSession session, Function0 callback, int kind) {
        this.token = token;
        this.session = session;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (session.isCurrent(token)) {
            callback.invoke();
        }
    }
}
