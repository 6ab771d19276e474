/*
 * Reflective property reference that, given a class reference, lists those of its supertypes whose
 * classifier is itself a class reference, keeping the supertypes' order.
 */
package unnamed;

import java.util.ArrayList;

public final class SuperclassesReference extends ReflectiveProperty {
    public static final SuperclassesReference SUPERCLASSES = new SuperclassesReference(KClassUtils.class, "superclasses", "getSuperclasses(Lkotlin/reflect/KClass;)Ljava/util/List;", 1);

    @Override
    public final Object get(Object p0) {
        KClassRef kClass = (KClassRef) p0;
        // A null argument fails here with a NullPointerException.
        kClass.getClass();
        Iterable supertypes = kClass.getSupertypes();
        ArrayList destination = new ArrayList<>();
        for (g61 type : (Iterable<g61>) supertypes) {
            j51 classifier = type.F();
            // Classifiers that are not KClassRef are skipped, so the list can be shorter than the
            // supertypes.
            KClassRef cls = classifier instanceof KClassRef ? (KClassRef) classifier : null;
            if (cls != null) {
                destination.add(cls);
            }
        }
        return destination;
    }

    public SuperclassesReference(Class container, String name, String signature, int flags) {
        super(container, name, signature, flags);
    }
}
