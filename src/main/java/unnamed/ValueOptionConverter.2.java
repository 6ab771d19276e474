/*
 * Holds one shared converter for ValueOption whose convert never returns normally; at class load,
 * it registers a nested ValueOption binding with TypeRegistry3.
 */
package unnamed;

public final class ValueOptionConverter implements Converter {
   public static final ValueOptionConverter CONVERTER_INSTANCE = new ValueOptionConverter();

   @Override
   public final void convert(Object instance, Object holder) {
      if (instance == null) {
         Object cast = (ArgumentHolder)holder;
          throw null;
      }
      throw new ClassCastException();
   }

   static {
      // The binding is built from the inside out: ValueOption is bound to ArityFactory3(1), then
      // that result is wrapped with 2 and bound again, and so on through 5, before a final bind
      // that is registered.
      TypeRegistry3.register(
         TypeRegistry3.bind(
            ValueOption.class,
            TypeRegistry3.wrap(
               TypeRegistry3.bind(
                  ValueOption.class,
                  TypeRegistry3.wrap(
                     TypeRegistry3.bind(
                        ValueOption.class,
                        TypeRegistry3.wrap(
                           TypeRegistry3.bind(
                              ValueOption.class, TypeRegistry3.wrap(TypeRegistry3.bind(ValueOption.class, new ArityFactory3(1)), 2)
                           ),
                           3
                        )
                     ),
                     4
                  )
               ),
               5
            )
         )
      );
   }
}
