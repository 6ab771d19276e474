/*
 * Sends events through a lazily created transport and gives each payload a priority taken from the
 * event's mode.
 */
package unnamed;

import android.content.Context;

public final class EventUploader implements EventSender {
   public final ResultCallback callback;
   public final LazyProvider transportProvider;

   public EventUploader(Context context, ResultCallback trigger) {
      this.callback = trigger;
      Encodings encodings = Encodings.DEFAULT;
      // ThemeManager must be initialized with the context before getInstance is called on the next
      // line.
      ThemeManager.init(context);
      ThemeHolder theme = ThemeManager.getInstance().themeFor(encodings);
      EncodingName entry = new EncodingName("json");
      if (Encodings.SUPPORTED.contains(entry)) {
         new LazyProvider(new UploaderFactory(0, theme));
      }
      this.transportProvider = new LazyProvider(new UploaderFactory(1, theme));
   }

   @Override
   public final void send(HandlerOwner event) {
      // Null check only: if the callback was null, every send throws NullPointerException.
      this.callback.getClass();
      Transport sender = (Transport) this.transportProvider.get();
      Payload payload;
      // Mode 0 sends at VERY_LOW priority; any other mode sends at DEFAULT.
      if (event.mode != 0) {
         byte[] encoded = event.getBytes();
         payload = new Payload(encoded, Priority.DEFAULT);
      } else {
         byte[] encoded = event.getBytes();
         payload = new Payload(encoded, Priority.VERY_LOW);
      }
      sender.send(payload);
   }
}
