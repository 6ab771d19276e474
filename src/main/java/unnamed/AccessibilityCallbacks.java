/*
 * Callback contract: receive values, events and stop, dispatch path parts, create target views.
 */
package unnamed;

public interface AccessibilityCallbacks {
   void onValue(Object value);

   void onEvent(CallbackEvent event);

   void onStop();

   void dispatch(CallbackTarget target, PathPart part);

   TargetView createView(CallbackTarget target);
}
