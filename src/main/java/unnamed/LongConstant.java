/*
 * Wraps a long whose type resolves to the built-in long primitive and which prints with a
 * .toLong() suffix.
 */
package unnamed;

public final class LongConstant extends WrappedValue {
   public LongConstant(long x) {
      super(x);
   }

   @Override
   public final ResolvedType resolveType(TypeContext context) {
      BuiltInTypes builtIns = context.builtInTypes();
      return builtIns.primitiveType(PrimitiveKind.LONG);
   }

   @Override
   public final String toString() {
      // For 5, this yields 5.toLong().
      return ((Number)this.value).longValue() + ".toLong()";
   }
}
