/*
 * Click listener that turns a tap into a braille input event, with command 5 for index 0 and
 * command 6 for any other index, and posts it as message 2 to the owner's handler.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

import com.google.android.accessibility.braille.brltty.BrailleInputEvent;

public final class BrailleKeyClickListener implements View.OnClickListener {
  public final BrailleServiceHolder owner;
  public final int index;

  public BrailleKeyClickListener(BrailleServiceHolder owner, int index) {
    this.index = index;
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    // Only index 0 has its own case, so an index of 1 or 7 both take the default branch and send
    // command 6.
    switch (index) {
      case 0:
        {
          BrailleServiceHolder holder = owner;
          // The timestamp comes from uptimeMillis, the same clock Android uses for handler message
          // times.
          BrailleInputEvent event = new BrailleInputEvent(5, 0, SystemClock.uptimeMillis());
          int dispatcherState = BrailleInputDispatcher.state;
          // sendToTarget queues the message on the handler's thread, so onClick returns before the
          // event is handled.
          holder.handler.obtainMessage(2, event).sendToTarget();
          return;
        }
      default:
        {
          BrailleServiceHolder holder = owner;
          BrailleInputEvent event = new BrailleInputEvent(6, 0, SystemClock.uptimeMillis());
          int dispatcherState = BrailleInputDispatcher.state;
          holder.handler.obtainMessage(2, event).sendToTarget();
          return;
        }
    }
  }
}
