/*
 * Contract for objects that hand out an AbstractMessageCodec and report through isActive whether
 * they are active.
 */
package unnamed;

public interface CodecProvider {
  AbstractMessageCodec getCodec();

  boolean isActive();
}
