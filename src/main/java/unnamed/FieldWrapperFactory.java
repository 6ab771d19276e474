/*
 * Callable reference to the FieldWrapper constructor: invoke casts its single argument to a
 * reflective Field and wraps it. The shared INSTANCE passes arity 1 and the constructor's
 * descriptor to the base class.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldWrapperFactory extends FunctionRefBase
      implements Command {
   public static final FieldWrapperFactory INSTANCE = new FieldWrapperFactory(1, FieldWrapper.class, "<init>", "<init>(Ljava/lang/reflect/Field;)V", 0);

   @Override
   public final Object invoke(Object p1) {
      Field field = (Field)p1;

      return new FieldWrapper(field);
   }

   public FieldWrapperFactory(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }
}
