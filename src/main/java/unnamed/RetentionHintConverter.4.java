/*
 * Exposes a shared converter instance and, when the class is first loaded, registers a binding
 * chain for RetentionHint with TypeRegistry3.
 */
package unnamed;

public final class RetentionHintConverter implements Converter {
   public static final RetentionHintConverter INSTANCE;

   @Override
   public final void accept(Object value, Object context) {
      if (value == null) {
         ProtoWriter writer = (ProtoWriter) context;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }

   static {
      INSTANCE = new RetentionHintConverter();
      // The chain is built from the inside out: FieldInfoFactoryC(1) is bound first, then each
      // withHintIndex call from 2 up to 11 is wrapped in another bindHint, eleven bindHint calls
      // in all. Adding an index means adding one more withHintIndex and bindHint pair around the
      // outside, with the closing brackets to match.
      TypeRegistry3.register(TypeRegistry3.bindHint(RetentionHint.class,
            TypeRegistry3.withHintIndex(TypeRegistry3.bindHint(RetentionHint.class,
            TypeRegistry3.withHintIndex(TypeRegistry3.bindHint(RetentionHint.class,
            TypeRegistry3.withHintIndex(TypeRegistry3.bindHint(RetentionHint.class,
            TypeRegistry3.withHintIndex(TypeRegistry3.bindHint(RetentionHint.class,
            TypeRegistry3.withHintIndex(TypeRegistry3.bindHint(RetentionHint.class,
            TypeRegistry3.withHintIndex(TypeRegistry3.bindHint(RetentionHint.class,
            TypeRegistry3.withHintIndex(TypeRegistry3.bindHint(RetentionHint.class,
            TypeRegistry3.withHintIndex(TypeRegistry3.bindHint(RetentionHint.class,
            TypeRegistry3.withHintIndex(TypeRegistry3.bindHint(RetentionHint.class,
            TypeRegistry3.withHintIndex(TypeRegistry3.bindHint(RetentionHint.class, new FieldInfoFactoryC(1)), 2)), 3)), 4)), 5)), 6)), 7)),
            8)), 9)), 10)), 11)));
   }
}
