/*
 * When the class is first initialized, it registers one converter chain for AnnotatedType. The
 * chain nests wrap and next calls with steps 2 to 5 around an AnnotatedTypeConverter of kind 1.
 * encode never returns normally.
 */
package unnamed;

public final class AnnotatedTypeRegistrar implements Converter {
   public static final AnnotatedTypeRegistrar INSTANCE = new AnnotatedTypeRegistrar();

   static {
      Class first = AnnotatedType.class;
      Class second = AnnotatedType.class;
      Class third = AnnotatedType.class;
      Class fourth = AnnotatedType.class;
      TypeRegistry3.register(
         TypeRegistry3.wrap(AnnotatedType.class, TypeRegistry3.next(TypeRegistry3.wrap(fourth, TypeRegistry3.next(TypeRegistry3.wrap(third, TypeRegistry3.next(TypeRegistry3.wrap(second, TypeRegistry3.next(TypeRegistry3.wrap(first, new AnnotatedTypeConverter(1)), 2)), 3)), 4)), 5))
      );
   }

   @Override
   public final void encode(Object value, Object context) {
      // A null value ends in a NullPointerException from throwing null; any other value raises
      // ClassCastException.
      if (value == null) {
         ArgumentHolder holder = (ArgumentHolder)context;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }
}
