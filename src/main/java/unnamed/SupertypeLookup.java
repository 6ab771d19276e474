/*
 * Bundles three untyped values with an integer selector, so that one Computable can defer any of
 * four unrelated computations until create() is called. The kind fixed at construction decides how
 * create() casts first, second and third. Kind 0 builds a SessionTask, and kind 1 parses a byte
 * stream with a configuration. Kind 2 finds the generic form of a given supertype of a reflected
 * class, and any other kind wraps a MemberLoader in a LazyValue. The constructors compute nothing,
 * so a wrong type only fails when create() runs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;

public final class SupertypeLookup implements Computable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kind-0 constructor; the session goes into third and atoms into first, matching the casts in
     * case 0 of create().
     */
    public SupertypeLookup(Session session, Storage atoms, Utilities accumulator) {
        kind = 0;
        this.third = session;
        this.first = atoms;
        this.second = accumulator;
    }

    /**
     * The caller must pass objects whose types match the casts create() performs for this kind, or
     * create() throws ClassCastException.
     */
    public SupertypeLookup(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object create() {
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;

        switch (kind) {
            case 0: {
                Session session = (Session) third;
                Storage atoms = (Storage) first;
                Utilities accumulator = (Utilities) second;
                return new SessionTask(session, atoms, accumulator);
            }
            case 1: {
                StreamParser parser = (StreamParser) first;
                ByteArrayInputStream in = (ByteArrayInputStream) second;
                ParseContext session = (ParseContext) third;
                return parser.parse(in, ((Components) session.owner.components).config);
            }
            case 2: {
                ReflectClass kjs = (ReflectClass) first;
                Class superClazz = (Class) second;
                TypeSource source = (TypeSource) third;
                Class javaClass = kjs.javaClass;
                Type genericSuperclass;
                // A direct superclass match keeps type arguments: for class A extends B<String>
                // with superClazz B, this yields B<String> rather than B.
                if (Equality.areEqual(javaClass.getSuperclass(), superClazz)) {
                    genericSuperclass = javaClass.getGenericSuperclass();
                    genericSuperclass.getClass();
                } else {
                    Class[] interfaces = javaClass.getInterfaces();
                    interfaces.getClass();
                    // getInterfaces() and getGenericInterfaces() list interfaces in the same
                    // declaration order, so the index found in the raw array selects the matching
                    // parameterized interface.
                    int index = ArrayUtils.indexOf(superClazz, interfaces);
                    if (index >= 0) {
                        genericSuperclass = javaClass.getGenericInterfaces()[index];
                        genericSuperclass.getClass();
                    } else {
                        // Reached when superClazz is neither the direct superclass nor a directly
                        // implemented interface, because indirect ancestors are not searched; null
                        // is returned if Errors.fail comes back.
                        Errors.fail("No superclass of ", kjs, " in Java reflection for ", source);
                        genericSuperclass = null;
                    }
                }
                return genericSuperclass;
            }
            default: {
                ResolutionContext session = (ResolutionContext) first;
                FieldWrapper name = (FieldWrapper) second;
                MemberSource c = (MemberSource) third;
                // The storage comes from the resolver's components and is handed to LazyValue
                // together with the MemberLoader that supplies the value.
                Storage atoms = ((ComponentsHolder) session.resolver.components).storage;
                MemberLoader streamSupplier = new MemberLoader(session, name, c);
                atoms.getClass();
                LazyValue result = new LazyValue(atoms, streamSupplier);
                return result;
            }
        }
    }
}
