/*
 * Wraps a reflected Method as a NamedItem whose name is its ReflectionSignatures signature.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodRef extends NamedItem {
   public final Method method;

   public MethodRef(Method method) {
      super();
      this.method = method;
   }

   @Override
   public final String name() {
      return ReflectionSignatures.methodSignature(this.method);
   }
}
