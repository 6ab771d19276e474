/*
 * Click listener that turns a tap into a braille input event for a display connection. Kind 0
 * builds a BrailleInputEvent with first argument 5, and any other kind uses 6. Both use argument 0
 * and the current uptime as a timestamp, and hand the event to the connection's handler as message
 * 2.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.google.android.accessibility.braille.brltty.BrailleInputEvent;

public final class BrailleInputClickListener implements View.OnClickListener {
    public final int kind;
    public final DisplayConnection connection;

    public BrailleInputClickListener(DisplayConnection connection, int i) {
        this.kind = i;
        this.connection = connection;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        DisplayConnection connection = this.connection;
        switch (i) {
            case 0:
                {
                    Handler handler = connection.handler;
                    BrailleInputEvent brailleInputEvent = new BrailleInputEvent(5, 0, SystemClock.uptimeMillis());
                    int channel = BrailleInputRelay.channel;
                    // sendToTarget only enqueues the message, so onClick returns before the event
                    // is handled on the handler's thread.
                    handler.obtainMessage(2, brailleInputEvent).sendToTarget();
                    return;
                }
            default:
                {
                    Handler handler = connection.handler;
                    BrailleInputEvent brailleInputEvent = new BrailleInputEvent(6, 0, SystemClock.uptimeMillis());
                    int channel = BrailleInputRelay.channel;
                    handler.obtainMessage(2, brailleInputEvent).sendToTarget();
                    return;
                }
        }
    }
}
