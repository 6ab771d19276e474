package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Passes each event to every registered handler in the order they were added, starting with one
 * ContextHandler. An exception from one handler stops the handlers after it.
 */
public final class CompositeHandler implements EventHandler {
   public final ArrayList handlers = new ArrayList<>();

   public CompositeHandler(Context context, Config config) {
      this.handlers.add(new ContextHandler(context, config));
   }

   @Override
   public final void handle(Event event) {
      for (EventHandler handler : (ArrayList<EventHandler>)this.handlers) {
         handler.handle(event);
      }
   }
}
