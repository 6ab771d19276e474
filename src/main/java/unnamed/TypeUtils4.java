/*
 * Helpers that rebuild Kotlin types with new type arguments or attributes and keep the kind of
 * type. substituteType$default unwraps a type and rebuilds, through withArguments, either both
 * bounds of a flexible type or a simple type. withArguments returns its input unchanged when there
 * are no arguments and the attributes are the same object. The $default methods take a bit mask in
 * which a set bit means the caller left that parameter out, so the type's current value is used.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class TypeUtils4 {
    public static final SimpleType asSimpleType(KotlinType type) {
        SimpleType simpleType;
        UnwrappedType unwrappedType = type.unwrap();
        // Only an unwrapped SimpleType qualifies; any other unwrapped kind goes to
        // Errors.illegalState with the type and the message.
        if (unwrappedType instanceof SimpleType) {
            simpleType = (SimpleType) unwrappedType;
        } else {
            simpleType = null;
        }
        if (simpleType != null) {
            return simpleType;
        }
        Errors.illegalState(type, "This is should be simple type: ");
        return null;
    }

    public static final SimpleType withArguments(SimpleType simpleType, List list, TypeAttributes typeAttributes) {
        // The attributes are compared by identity, so equal but distinct attribute objects still
        // lead to a rebuild.
        if (list.isEmpty() && typeAttributes == simpleType.getAttributes()) {
            return simpleType;
        }
        // With no arguments but new attributes, only the attributes are replaced.
        if (list.isEmpty()) {
            return simpleType.replaceAttributes(typeAttributes);
        }
        // A RawType keeps its bounds, kind, nullability and a copy of its names array while taking
        // the new arguments; typeAttributes is not passed on this path.
        if (simpleType instanceof RawType) {
            RawType rawType = (RawType) simpleType;
            String[] names = rawType.names;
            return new RawType(
                    rawType.lower, rawType.upper, rawType.kind, list,
                    rawType.nullable,
                    Arrays.copyOf(names, names.length)
            );
        }
        // Any other simple type is recreated from its constructor and nullability, with the given
        // attributes and arguments.
        return KotlinTypeFactory.simpleType(
                typeAttributes,
                simpleType.getConstructor(),
                list,
                simpleType.isNullable()
        );
    }

    public static KotlinType substituteType$default(KotlinType kotlinType, List list, Annotations annotations, int i) {
        // Bit 2 set means no annotations were passed, so the type's own annotations are kept.
        if ((i & 2) != 0) {
            annotations = kotlinType.getAnnotations();
        }
        // Rebuilds when the list is non-empty and a different object from the current arguments,
        // or when the annotations differ by identity; e.g. an empty list with the type's own
        // annotations returns kotlinType itself.
        if (!list.isEmpty() && list != kotlinType.getArguments()
                || annotations != kotlinType.getAnnotations()) {
            TypeAttributes typeAttributes = TypeAttributeFactory.create(
                    kotlinType.getAttributes(),
                    annotations instanceof AnnotationsList
                            && ((AnnotationsList) annotations).isEmpty() ? EmptyAnnotations.INSTANCE : annotations
            );
            UnwrappedType unwrappedType = kotlinType.unwrap();
            // A delegating type is rebuilt as a flexible type, with both its left and right bounds
            // given the same arguments and attributes.
            if (unwrappedType instanceof AbstractDelegatingType) {
                AbstractDelegatingType abstractDelegatingType = (AbstractDelegatingType) unwrappedType;
                return KotlinTypeFactory.flexibleType(
                        TypeUtils4.withArguments(abstractDelegatingType.left, list, typeAttributes),
                        TypeUtils4.withArguments(abstractDelegatingType.right, list, typeAttributes));
            }
            if (unwrappedType instanceof SimpleType) {
                return TypeUtils4.withArguments((SimpleType) unwrappedType, list, typeAttributes);
            }
            Errors.noBranchMatched();
            return null;
        }
        return kotlinType;
    }

    public static SimpleType substituteSimpleType$default(
            SimpleType simpleType,
            List list,
            TypeAttributes typeAttributes,
            int n
    ) {
        // Bit 1 keeps the current arguments and bit 2 the current attributes; with n = 3 and no
        // arguments simpleType itself is returned, but a type with arguments is still rebuilt,
        // because only an empty list short-circuits.
        return TypeUtils4.withArguments(simpleType, (n & 1) != 0 ? simpleType.getArguments() : list,
                (n & 2) != 0 ? simpleType.getAttributes() : typeAttributes);
    }
}
