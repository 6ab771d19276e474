/*
 * Comparator with two modes chosen by kind. Kind 0 orders holders by the name of their upper bound
 * classifier, either a class descriptor's class name or a type parameter's name. Every other kind
 * orders by the text a Command renders for each type. Names in both modes are compared with
 * NameComparator.compareNames.
 */
package unnamed;

import java.util.Comparator;

public final class ValueComparator implements Comparator {
   public final int kind;
   public final Object argument;

   public ValueComparator(int kind, Object argument) {
      this.kind = kind;
      this.argument = argument;
   }

   /**
    * For kind 0, argument is the member name for error text; otherwise it is the Command that
    * renders each type.
    */
   public final int compare(Object o1, Object o2) {
      int i = this.kind;
      Object argument = this.argument;
      switch (i) {
         case 0:
            String member = (String)argument;
            // The first holder's bound is resolved to a name fully before the second is read.
            TypeClassifier sortKeyA = ((UpperBoundHolder)o1).getUpperBound();
            if (sortKeyA == null) {
               // A missing bound goes to throwStateQuotedText with the member name; 0 is returned
               // only if that call returns.
               HookDispatcher.throwStateQuotedText(member, "Upper bounds are always denotable. Upper bounds appear non-denotable for member: '");
               return 0;
            }

            String name;
            if (sortKeyA instanceof ClassDescriptorLike) {
               name = DescriptorUtils.classOf((ClassDescriptorLike)sortKeyA).getName();
            } else {
               // A classifier of any other type is logged and the pair compares equal, so such
               // entries keep no defined order.
               if (!(sortKeyA instanceof TypeParameter)) {
                  AppLog.warn(TypeRenderer.INSTANCE.render(sortKeyA.getClass()), "Unknown upper bound classifier: ");
                  return 0;
               }

               name = ((TypeParameter)sortKeyA).name;
            }

            // The second holder's bound gets the same checks as the first.
            sortKeyA = ((UpperBoundHolder)o2).getUpperBound();
            if (sortKeyA == null) {
               HookDispatcher.throwStateQuotedText(member, "Upper bounds are always denotable. Upper bounds appear non-denotable for member: '");
               return 0;
            }

            if (sortKeyA instanceof ClassDescriptorLike) {
               return NameComparator.compareNames(name, DescriptorUtils.classOf((ClassDescriptorLike)sortKeyA).getName());
            } else if (sortKeyA instanceof TypeParameter) {
               return NameComparator.compareNames(name, ((TypeParameter)sortKeyA).name);
            } else {
               AppLog.warn(TypeRenderer.INSTANCE.render(sortKeyA.getClass()), "Unknown upper bound classifier: ");
               return 0;
            }
         default:
            // Both types are rendered again on every comparison, so a sort of n items renders each
            // several times.
            String s1 = ((Command)argument).describe((KotlinTypeBase)o1).toString();
            String s2 = ((Command)argument).describe((KotlinTypeBase)o2).toString();
            return NameComparator.compareNames(s1, s2);
      }
   }
}
