/*
 * Base for type objects whose equality rests on nullability plus classifiers compared by
 * TypeEquality under the default context. The hash is computed once and cached in hash, where 0
 * means not yet computed. For example, classifier type hash 5, arguments hash 1 and nullable give
 * (5*31+1)*31+1 = 4837. Types flagged by TypeChecks.usesIdentityHash use Object's hash instead.
 */
package unnamed;

import java.util.List;

public abstract class KotlinTypeBase implements Annotated, TypeMarker {
   public int hash;

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         boolean result;
         if (other instanceof KotlinTypeBase && this.isMarkedNullable() == ((KotlinTypeBase)other).isMarkedNullable()) {
            ResolvedType type = this.getClassifier();
            ResolvedType otherType = ((KotlinTypeBase)other).getClassifier();
            if (TypeEquality.areEqual(TypeContexts.DEFAULT, type, otherType)) {
               result = true;
               return result;
            }
         }

         result = false;
         return result;
      } else {
         return true;
      }
   }

   public abstract OwnerModule getOwnerModule();

   public abstract List getArguments();

   public abstract AnnotationSource getAnnotationSource();

   public abstract ResolvedType getClassifier();

   @Override
   public final Annotations getAnnotations() {
      return AnnotationSupport.annotationsOf(this.getAnnotationSource());
   }

   public abstract TypeClassifier getClassifierType();

   public abstract boolean isMarkedNullable();

   @Override
   public final int hashCode() {
      int cached = this.hash;
      // A computed hash of exactly 0 is never seen as cached, so it is recomputed on every call.
      if (cached != 0) {
         return cached;
      } else {
         cached = !TypeChecks.usesIdentityHash(this) ? (this.getClassifierType().hashCode() * 31 + this.getArguments().hashCode()) * 31 + (this.isMarkedNullable() ? 1 : 0) : super.hashCode();
         this.hash = cached;
         return cached;
      }
   }

   public abstract KotlinTypeBase withSubstitution(Substitution substitution);
}
