/*
 * Represents a type made of several member types joined by &, kept as an insertion-ordered set
 * that also serves as its supertypes. It has no declaration descriptor and no parameters, and it
 * is not denotable. Equality compares the member sets, and the hash is taken once when the set is
 * built. render sorts the members with a renderer-based comparator before joining them in braces,
 * so the text does not depend on insertion order.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public final class IntersectionType implements TypeHead, TypeHeadMarker {
   public final LinkedHashSet types;
   public KotlinTypeBase type;
   public final int cachedHash;

   public IntersectionType(AbstractCollection types) {
      super();
      // Dereferences the argument so that a null collection fails with NullPointerException before
      // any copying.
      types.getClass();
      types.isEmpty();
      this.types = new LinkedHashSet(types);
      // Cached once here, so it stays consistent with equals only while the set is not changed
      // afterwards.
      this.cachedHash = this.types.hashCode();
   }

   @Override
   public ClassifierInfo getDeclarationDescriptor() {
      return null;
   }

   public LeafEntry memberScope() {
      return SimpleTypes.make(
         TypeAttributeSet.DEFAULT, this, EmptyItems.INSTANCE, false,
         ScopeFactory.create("member scope for intersection type", this.types), new SwitchFunction(12, this)
      );
   }

   @Override
   public Collection getSupertypes() {
      return this.types;
   }

   public final String render(Command renderer) {
      renderer.getClass();
      Iterable sorted = IterableOps.sortedBy(this.types, new ValueComparator(1, renderer));
      String separator = " & ";
      String prefix = "{";
      String postfix = "}";
      SwitchFunction transform = new SwitchFunction(11, renderer);
      return IterableOps.join(sorted, separator, prefix, postfix, transform, 24);
   }

   @Override
   public List getParameters() {
      return EmptyItems.INSTANCE;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof IntersectionType)) {
         return false;
      } else {
         LinkedHashSet ownTypes = this.types;
         LinkedHashSet otherTypes = ((IntersectionType)other).types;
         return NullChecks.areEqual(ownTypes, otherTypes);
      }
   }

   @Override
   public NodeChecks getBuiltIns() {
      // Built-ins come from the first member; an empty set makes next() throw
      // NoSuchElementException.
      KotlinTypeBase first = (KotlinTypeBase)types.iterator().next();
      return first.getClassifierType().getBuiltIns();
   }

   public int hashCode() {
      return this.cachedHash;
   }

   @Override
   public boolean isDenotable() {
      return false;
   }

   public String toString() {
      return this.render(DefaultRenderers.PLAIN);
   }
}
