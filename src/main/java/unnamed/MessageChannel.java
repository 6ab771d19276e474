/*
 * Sends typed or raw byte messages, exposes a sink, and shuts down.
 */
package unnamed;

public interface MessageChannel {

  void send(TypedAdapter message);

  void sendBytes(byte[] message);

  ItemDescriptor getSink();

  void shutdown();
}
