/*
 * A singleton converter whose class initialization registers ValueOption with TypeRegistry3 once,
 * as three nested newMessageField entries.
 */
package unnamed;

public final class ValueOptionRegistration implements Converter {
   public static final ValueOptionRegistration INSTANCE = new ValueOptionRegistration();

   static {
      // Read from the inside out: the innermost entry wraps ArityFactory3(1), field numbers 2 and
      // then 3 are applied between the levels, and the outermost entry is registered.
      TypeRegistry3.register(TypeRegistry3.newMessageField(ValueOption.class,
            TypeRegistry3.withMessageFieldNumber(TypeRegistry3.newMessageField(ValueOption.class,
            TypeRegistry3.withMessageFieldNumber(TypeRegistry3.newMessageField(ValueOption.class, new ArityFactory3(1)), 2)),
            3)));
   }

   @Override
   public final void convert(Object value, Object holder) {
      if (value == null) {
         ArgumentHolder argumentHolder = (ArgumentHolder) holder;
         throw null;
      }
      throw new ClassCastException();
   }
}
