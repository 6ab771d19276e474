/*
 * One translator event ready to log: the payload, its logger and options, and the payload kind
 * (13 for translate events).
 */
package unnamed;

import android.util.Log;

public final class LoggedEvent {
    public final Object logger;
    public final Object options;
    public final Object payload;
    public final int kind;

    public LoggedEvent(Object logger, Object options, Object payload, int kind) {
        this.logger = logger;
        this.options = options;
        this.payload = payload;
        this.kind = kind;
    }

    public void log(ErrorCode code, EventType type) {
        Log.w("MLKit", type + ": " + code);
    }
}
