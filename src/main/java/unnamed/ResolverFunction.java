/*
 * Turns one indexed type argument into a TypeProjection. The star node maps to
 * TypeProjection.STAR. Otherwise the bound type is resolved through TypeResolver with this class
 * loader and store, and the type reference supplies the variance. A missing bound or reference
 * leaves the matching part null.
 */
package unnamed;

public final class ResolverFunction implements BiFunction {
   public final TemplateSet store;
   public final ClassLoader classLoader;
   public final ValueProvider listener;
   public final Scheduler scheduler;

   public ResolverFunction(ClassLoader classLoader, TemplateSet store, ValueProvider listener, Scheduler scheduler) {
      super();
      this.classLoader = classLoader;
      this.store = store;
      this.listener = listener;
      this.scheduler = scheduler;
   }

   @Override
   public final Object combine(Object indexValue, Object argument) {
      // indexValue must be a Number and argument an ArgumentNode. The getClass call makes a null
      // argument fail with NullPointerException.
      int index = ((Number)indexValue).intValue();
      ArgumentNode typeProjection = (ArgumentNode)argument;
      typeProjection.getClass();
      if (typeProjection.equals(ArgumentNode.STAR)) {
         return TypeProjection.STAR;
      } else {
         BoundType boundType = typeProjection.boundType;
         TypeDescriptor typeDescriptor;
         if (boundType == null) {
            typeDescriptor = null;
         } else {
            Limit limiter = null;
            // The limit carrying the index is built only when a listener exists. Only the
            // scheduler is passed on, never the listener itself.
            if (this.listener != null) {
               Binding binding = new Binding(7, this.scheduler);
               limiter = new Limit(index, 0, binding);
            }

            typeDescriptor = TypeResolver.resolveDescriptor(boundType, classLoader, this.store, true, limiter);
         }

         TypeReference typeReference = typeProjection.typeRef;
         Variance variance = null;
         if (typeReference != null) {
            variance = TypeResolver.resolveTypeReference(typeReference);
         }

         return new TypeProjection(typeDescriptor, variance);
      }
   }
}
