/*
 * Immutable key description holding a space flag, a braille dot pattern and a key-name resource
 * id, with equality over just those three fields. createDefault returns a builder already set to
 * no space, the default dots and resource 0, which callers adjust before building.
 */
package unnamed;

public final class KeyDescriptor {
  public final boolean space;
  public final BrailleCharacter dots;
  public final int keyNameRes;

  public KeyDescriptor(boolean space, BrailleCharacter dots, int keyNameRes) {
    this.space = space;
    this.dots = dots;
    this.keyNameRes = keyNameRes;
  }

  public static KeyDescriptorBuilder createDefault() {
    KeyDescriptorBuilder builder = new KeyDescriptorBuilder();
    builder.setSpace(false);
    BrailleCharacter pattern = BrailleCharacter.DEFAULT_DOTS;

    if (pattern == null) {
      Preconditions2.fail("Null dots");
    } else {
      builder.dots = pattern;
    }
    builder.flags |= 0b10;

    builder.setKeyNameRes(0);

    return builder;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof KeyDescriptor) {
      KeyDescriptor descriptor = (KeyDescriptor) o;
      return (this.space == descriptor.space)
          && this.dots.equals(descriptor.dots)
          && (this.keyNameRes == descriptor.keyNameRes);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Fields are mixed with the multiplier 1000003, and booleans are encoded as 1231 or 1237 the
    // way Boolean.hashCode does; the fixed 1237 term agrees with equals, which never compares a
    // long-press value.
    int hash = 1_000_003;
    int hash2 = 1237;
    if (space) { hash2 = 1231; }

    // 1237 stands for the constant longPress=false
    return ((((hash2 ^ 1_000_003) * hash
    ^ dots.dots.hashCode()) * hash
    ^ 1237) * hash)
    ^ keyNameRes;
  }

  @Override
  public final String toString() {

    StringBuilder sb = new StringBuilder("KeyDescriptor{space=");
    sb.append(space);
    sb.append(", dots=");
    sb.append(dots);
    sb.append(", longPress=false, keyNameRes=");

    // The join helper appends the key-name resource id and then the closing brace.
    return StringJoiner2.join(sb, keyNameRes, "}");
  }
}
