/*
 * Registers a ValueOption serializer chain once, when the class is first loaded, and exposes a
 * single shared Converter instance.
 */
package unnamed;

public final class ClassBinding implements Converter {
   public static final ClassBinding instance = new ClassBinding();

   static {
      // Four Registry.wrap calls on ValueOption nest around a ValueOptionSerializer(1), with the
      // inner three layers tagged 2, 3 and 4 from the inside out.
      Registry.register(
         Registry.wrap(
            ValueOption.class,
            Registry.tag(
               Registry.wrap(
                  ValueOption.class,
                  Registry.tag(
                     Registry.wrap(
                        ValueOption.class,
                        Registry.tag(Registry.wrap(ValueOption.class, new ValueOptionSerializer(1)), 2)
                     ),
                     3
                  )
               ),
               4
            )
         )
      );
   }

   @Override
   public final void convert(Object input, Object output) {
      if (input == null) {
         ArgumentHolder holder = (ArgumentHolder)output;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }
}
