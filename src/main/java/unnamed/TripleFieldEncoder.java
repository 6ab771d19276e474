package unnamed;

public final class TripleFieldEncoder implements dr1 {
  public static final TripleFieldEncoder INSTANCE = new TripleFieldEncoder();

  static {
    Class<jr3> firstType = jr3.class;
    Class<jr3> secondType = jr3.class;
    my1.y(my1.k(jr3.class, my1.r(my1.k(secondType, my1.r(my1.k(firstType, new xq3(1)), 2)), 3)));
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
