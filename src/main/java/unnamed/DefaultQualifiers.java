/*
 * Value object holding a nullability qualifier, the collection of types it applies to, and three
 * flags. equals, hashCode and toString all cover all five fields. The short constructor derives
 * the flags: definitelyNotNull comes from the qualifier's level being NOT_NULL, and the two
 * preference flags come from bits of a mask.
 */
package unnamed;

import java.util.Collection;

public final class DefaultQualifiers {
   public final NullabilityQualifierInfo nullabilityQualifier;
   public final Collection qualifierApplicabilityTypes;
   public final boolean definitelyNotNull;
   public final boolean preferQualifierOverBound;
   public final boolean preferQualifierOverSupertype;

   /**
    * Bits 8 and 16 turn the preferences off when set. A mask of 24 makes both false; 8 gives
    * preferQualifierOverBound false and preferQualifierOverSupertype true; 0 leaves both true. The
    * qualifier must be non-null because its level is read here.
    */
   public DefaultQualifiers(NullabilityQualifierInfo qualifier, Collection applicabilityTypes, int bitMask) {
      this(qualifier, applicabilityTypes, qualifier.level == NullabilityLevel.NOT_NULL, (bitMask & 8) == 0, (bitMask & 16) == 0);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof DefaultQualifiers)) {
         return false;
      } else {
         DefaultQualifiers that = (DefaultQualifiers)other;
         if (!ArrayUtils.objectsEqual(this.nullabilityQualifier, that.nullabilityQualifier)) {
            return false;
         } else if (!ArrayUtils.objectsEqual(this.qualifierApplicabilityTypes, that.qualifierApplicabilityTypes)) {
            return false;
         } else if (this.definitelyNotNull != that.definitelyNotNull) {
            return false;
         } else if (this.preferQualifierOverBound != that.preferQualifierOverBound) {
            return false;
         } else {
            return this.preferQualifierOverSupertype == that.preferQualifierOverSupertype;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields with multiplier 31 in the same order equals checks them.
      // nullabilityQualifier is dereferenced directly, so hashing needs a non-null qualifier.
      var result = this.nullabilityQualifier.hashCode();
      result = (result * 31 + this.qualifierApplicabilityTypes.hashCode()) * 31 + Boolean.hashCode(this.definitelyNotNull);
      result = (result * 31 + Boolean.hashCode(this.preferQualifierOverBound)) * 31 + Boolean.hashCode(this.preferQualifierOverSupertype);
      return result;
   }

   @Override
   public final String toString() {
      return "JavaDefaultQualifiers(nullabilityQualifier=" + this.nullabilityQualifier + ", qualifierApplicabilityTypes=" + this.qualifierApplicabilityTypes + ", definitelyNotNull=" + this.definitelyNotNull + ", preferQualifierOverBound=" + this.preferQualifierOverBound + ", preferQualifierOverSupertype=" + this.preferQualifierOverSupertype + ")";
   }

   public DefaultQualifiers(NullabilityQualifierInfo nullabilityQualifier, Collection qualifierApplicabilityTypes, boolean definitelyNotNull, boolean preferQualifierOverBound, boolean preferQualifierOverSupertype) {
      super();
      // getClass makes a null applicability collection fail with NullPointerException before any
      // field is assigned; the qualifier is not checked.
      qualifierApplicabilityTypes.getClass();
      this.nullabilityQualifier = nullabilityQualifier;
      this.qualifierApplicabilityTypes = qualifierApplicabilityTypes;
      this.definitelyNotNull = definitelyNotNull;
      this.preferQualifierOverBound = preferQualifierOverBound;
      this.preferQualifierOverSupertype = preferQualifierOverSupertype;
   }
}
