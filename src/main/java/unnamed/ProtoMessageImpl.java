/*
 * Passes the given ProtoMessage2 to ProtoBuilderBase and adds no behaviour of its own.
 */
package unnamed;

public final class ProtoMessageImpl extends ProtoBuilderBase implements ProtoMessageOrBuilder {
   public ProtoMessageImpl(ProtoMessage2 message) {
      super(message);
   }
}
