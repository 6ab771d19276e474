/*
 * Wraps a reflection Type as a JavaTypeBase and picks a classifier for it at construction.
 * Classes, type variables and parameterized types are accepted; any other kind is reported through
 * MessageFailures. Type arguments are wrapped recursively into primitive, array, wildcard or
 * further wrapper nodes, while annotation lookups yield nothing.
 */
package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;

public final class JavaTypeWrapper extends JavaTypeBase {
    
    public final Type type;
    public final TypeClassifier classifier;

    public JavaTypeWrapper(final Type type) {
        super();
        this.type = type;
        TypeClassifier classifier;
        // A parameterized type is classified by its raw class, so List<String> gets
        // JavaClassRef(List.class), the same classifier as plain List.
        if (type instanceof Class) {
            Class typeClass = (Class) type;
            classifier = new JavaClassRef(typeClass);
        } else if (type instanceof TypeVariable) {
            TypeVariable variable = (TypeVariable) type;
            classifier = new JavaTypeVariable(variable);
        } else {
            if (!(type instanceof ParameterizedType)) {
                MessageFailures.failWith("Not a classifier type (", type.getClass(), "): ", type);
                throw null;
            }
            Type rawType = ((ParameterizedType) type).getRawType();
            Class rawClass = (Class) rawType;
            classifier = new JavaClassRef(rawClass);
        }
        this.classifier = classifier;
    }

    @Override
    public final Type getReflectType() {
        return this.type;
    }

    @Override
    public final JavaAnnotationRef findAnnotation(final PathChain name) {
        return null;
    }

    /**
     * True only for a Class that declares type variables: List.class gives true, String.class
     * false, and a ParameterizedType such as List<String> gives false.
     */
    public final boolean hasTypeParameters() {
        final Type type = this.type;
        if (type instanceof Class) {
            TypeVariable[] typeParameters = ((Class) type).getTypeParameters();
            if (typeParameters.length != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final Collection getAnnotations() {
        return SessionDefaults.EMPTY;
    }
    
    public final ArrayList getTypeArguments() {
        Iterable arguments = Extras.typeArguments(this.type);
        ArrayList list = new ArrayList(CollectionSizes.sizeOf(arguments));
        for (Type argument : (Iterable<Type>) arguments) {
            boolean isClass = argument instanceof Class;
            Class primitiveClass;
            JavaTypeBase wrapped;
            // Checks run in order: primitive class, then generic array type or array class, then
            // wildcard, else a nested wrapper. For Map<String, ? extends Number> the list holds a
            // JavaTypeWrapper for String followed by a JavaWildcardType, and int[] becomes a
            // JavaArrayType.
            if (isClass && (primitiveClass = (Class) argument).isPrimitive()) {
                wrapped = new JavaPrimitiveType(primitiveClass);
            } else {
                wrapped = !(argument instanceof GenericArrayType) && (!isClass || !((Class) argument).isArray())
                        ? argument instanceof WildcardType ? new JavaWildcardType((WildcardType) argument) : new JavaTypeWrapper(argument) : new JavaArrayType(argument);
            }
            list.add(wrapped);
        }
        return list;
    }
}
