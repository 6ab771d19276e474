/*
 * Exposes one shared converter INSTANCE. Its static initializer runs once, when the class loads,
 * and passes Registry.register a field annotation chain built on ProtoField with an ArityFactory2
 * of 1 and fieldAt 2.
 */
package unnamed;

public final class MapBinder implements Converter {

  public static final MapBinder INSTANCE = new MapBinder();

  static {
    Class<ProtoField> type = ProtoField.class;
    Registry.register(Registry.annotateField(ProtoField.class,
        Registry.fieldAt(Registry.annotateField(type, new ArityFactory2(1)), 2)));
  }

  @Override
  public final void bind(Object t, Object h) {
    if (t == null) {
      ArgumentHolder holder = (ArgumentHolder) h;
      throw null;
    }
    throw new ClassCastException();
  }
}
