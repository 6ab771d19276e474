/*
 * Tests whether a type, once unwrapped, is a RawType or a delegating type whose direct delegate is
 * one; only one level of delegation is checked, and a null type throws NullPointerException.
 */
package unnamed;

public abstract class TypeUtils5 {
   public static final boolean isSimpleType(KotlinType type) {
      type.getClass();
      UnwrappedType unwrapped = type.unwrap();
      return unwrapped instanceof RawType
            || unwrapped instanceof AbstractDelegatingType && ((AbstractDelegatingType) unwrapped).getDelegate() instanceof RawType;
   }
}
