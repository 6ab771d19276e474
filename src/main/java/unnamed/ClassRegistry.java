/*
 * Holds a shared Converter instance, and class loading registers a message schema for
 * RetentionHint through TypeRegistry3, made of a RetentionHint layer over a FieldInfoFactoryC(1)
 * field and given field tag 2.
 */
package unnamed;

public final class ClassRegistry implements Converter {
   public static final ClassRegistry INSTANCE;

   @Override
   public final void convert(Object from, Object to) {
      if (from == null) {
         ArgumentHolder destination = (ArgumentHolder)to;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }

   static {
      Class<RetentionHint> classType = RetentionHint.class;
      INSTANCE = new ClassRegistry();
      TypeRegistry3.register(TypeRegistry3.messageWithFields(RetentionHint.class, TypeRegistry3.withFieldTag(TypeRegistry3.messageWithFields(classType, new FieldInfoFactoryC(1)), 2)));
   }
}
