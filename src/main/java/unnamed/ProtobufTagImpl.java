/*
 * Implements the Record annotation at runtime, carrying a field tag with the integer encoding
 * fixed to DEFAULT. Instances compare equal to any Record that has the same tag and a DEFAULT
 * encoding. hashCode sums, for each member, 127 times the member name's hash XOR the member value.
 */
package unnamed;

import java.lang.annotation.Annotation;

public final class ProtobufTagImpl implements Record {

  public final int tag;

  public ProtobufTagImpl(int tag) {
    this.tag = tag;
  }

  @Override
  public Class<? extends Annotation> annotationType() {
    return Record.class;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o instanceof Record) {
      Record that = (Record) o;
      return tag == that.tag() && IntEncoding.DEFAULT.equals(that.encoding());
    }

    return false;
  }

  @Override
  public int hashCode() {
    return ((127 * "tag".hashCode()) ^ tag) + ((127 * "intEncoding".hashCode())
        ^ IntEncoding.DEFAULT.hashCode());
  }

  @Override
  public String toString() {
    return "@com.google.firebase.encoders.proto.Protobuf("
        + "tag="
        + tag
        + "intEncoding="
        + IntEncoding.DEFAULT
        + ")";
  }

  @Override
  public int tag() {
    return tag;
  }

  @Override
  public IntEncoding encoding() {
    return IntEncoding.DEFAULT;
  }
}
