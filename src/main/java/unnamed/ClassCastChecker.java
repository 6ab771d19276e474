/*
 * Converter singleton whose cast call throws on every input, and whose static initializer
 * registers a chain of ProtoField bindings with the type registry when the class loads.
 */
package unnamed;

public final class ClassCastChecker implements Converter {
   public static final ClassCastChecker INSTANCE = new ClassCastChecker();

   static {
      // The bindings nest seven deep: the innermost wraps an ArityFactory2(1), and each outer bind
      // wraps the previous one, tagged with index 2 through 7.
      TypeRegistry3.register(TypeRegistry3.bind(ProtoField.class,
              TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class,
              TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class,
              TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class,
              TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class,
              TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class,
              TypeRegistry3.withIndex(TypeRegistry3.bind(ProtoField.class, new ArityFactory2(1)), 2)), 3)), 4)), 5)), 6)), 7)));
   }

   @Override
   public final void cast(Object src, Object dest) {
      // Casting dest happens first, so a dest that is not an ArgumentHolder fails with
      // ClassCastException; otherwise throw null raises NullPointerException.
      if (src == null) {
         ArgumentHolder holder = (ArgumentHolder) dest;
         throw null;
      }
      throw new ClassCastException();
   }
}
