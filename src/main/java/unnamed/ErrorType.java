/*
 * Type constructor for a type that failed to resolve. It formats its kind's debug message with the
 * given arguments into a bracketed name that toString returns. It has no supertypes or parameters,
 * is not denotable, and answers member and annotation queries with shared defaults.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class ErrorType implements TypeConstructor
{
    public final ErrorKind constructor;
    public final String[] arguments;
    public final String presentableName;

    public ErrorType(final ErrorKind constructor, final String... arguments) {
        // Throws NullPointerException at once for a null kind, before any field is assigned.
        constructor.getClass();
        this.constructor = constructor;
        this.arguments = arguments;
        final Object[] array = new Object[1];
        final String e = constructor.debugMessage;
        final Object[] array2 = arguments;
        final Object[] copy = Arrays.copyOf(array2, array2.length);
        array[0] = String.format(e, Arrays.copyOf(copy, copy.length));
        // For a debug message "Unresolved %s" with argument "Foo", the name becomes "[Error type:
        // Unresolved Foo]".
        this.presentableName = String.format("[Error type: %s]", array);
    }

    @Override
    public final BuiltInsProvider getMemberScope() {
        return (DefaultBuiltIns)DefaultBuiltIns.LAZY_INSTANCE.getValue();
    }

    @Override
    public final AnnotationSet getAnnotations() {
        ErrorEntities.INSTANCE.getClass();
        return ErrorEntities.ANNOTATIONS;
    }

    @Override
    public final Collection getSupertypes() {
        return EmptyList.INSTANCE;
    }

    @Override
    public final List getParameters() {
        return EmptyList.INSTANCE;
    }

    @Override
    public final boolean isDenotable() {
        return false;
    }

    @Override
    public final String toString() {
        return this.presentableName;
    }
}
