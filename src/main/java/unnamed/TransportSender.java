/*
 * Sends events through a transport from TransportRuntime. The constructor initializes the runtime
 * with the context and builds a provider-backed TransportFactory. send fetches a BackendUploader
 * from that factory and uploads the event's bytes, wrapping them according to the event's flags.
 */
package unnamed;

import android.content.Context;

public final class TransportSender implements EventTransport {
   public final LoggingOptions config;
   public final TransportFactory transport;

   public TransportSender(Context context, LoggingOptions loggingOptions) {
      this.config = loggingOptions;
      SchedulerConfig schedulerConfig = SchedulerConfig.DEFAULT;

      // The runtime must be initialized before getInstance is called below.
      TransportRuntime.initialize(context);

      StyledAttributes transport = TransportRuntime.getInstance().newTransport(schedulerConfig);

      if (SchedulerConfig.SUPPORTED_ENCODINGS.contains(new Encoding("json"))) {
         new TransportFactory(new ProviderFactory(2, transport));
      }

      this.transport = new TransportFactory(new ProviderFactory(3, transport));
   }

   @Override
   public final void send(Event event) {
      // Throws NullPointerException when no logging options were given.
      config.getClass();

      Payload2 data;

      BackendUploader transportInstance = (BackendUploader) transport.get();
      // Nonzero flags wrap the raw bytes with the default byte encoding, while zero flags go
      // through Payload2.fromBytes.
      if (event.flags != 0) {
         byte[] bytes = event.getBytes();
         data = new Payload2(bytes, ByteEncoding.DEFAULT);
      }
      else {
         data = Payload2.fromBytes(event.getBytes());
      }
      transportInstance.upload(data);
   }
}
