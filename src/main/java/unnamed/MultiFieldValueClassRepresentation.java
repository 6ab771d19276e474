/*
 * Value class representation that keeps a list of underlying property name and type entries and
 * prints it in toString.
 */
package unnamed;

import java.util.ArrayList;

public final class MultiFieldValueClassRepresentation extends ValueClassRepresentation {
   public final ArrayList underlyingPropertyNamesToTypes;

   /**
    * The list is kept as passed, so later changes to it show up in toString.
    */
   public MultiFieldValueClassRepresentation(ArrayList underlyingPropertyNamesToTypes) {
      this.underlyingPropertyNamesToTypes = underlyingPropertyNamesToTypes;
      MapUtils.toMap(underlyingPropertyNamesToTypes);
   }

   @Override
   public final String toString() {
      return "MultiFieldValueClassRepresentation(underlyingPropertyNamesToTypes=" + this.underlyingPropertyNamesToTypes + ')';
   }
}
