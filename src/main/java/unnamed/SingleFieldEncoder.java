package unnamed;

public final class SingleFieldEncoder implements dr1 {
  public static final SingleFieldEncoder INSTANCE = new SingleFieldEncoder();

  static {
    my1.y(my1.m(ProtoField2.class, new wu3(1)));
  }

  @Override
  public final void a(Object value, Object encoderContext) {
    // Always fails: a null value ends in a NullPointerException, any other value in a ClassCastException.
    if (value == null) {
      er1 context = (er1) encoderContext;
      throw null;
    }
    throw new ClassCastException();
  }
}
