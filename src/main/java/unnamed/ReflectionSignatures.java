/*
 * Builds JVM-style signature strings for reflected members. A method gives its name, then its
 * parameter descriptors in parentheses, then its return descriptor. A field is written as an
 * accessor name with () and the field's type descriptor. A constructor is written as <init>(...)V.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ReflectionSignatures {
    public static final String methodSignature(Method method) {
        StringBuilder sb = new StringBuilder();
        String name = method.getName();
        sb.append(name);
        Class<?>[] parameterTypes = method.getParameterTypes();
        // Parameter descriptors are joined with no separator between ( and ), using the METHOD
        // formatter.
        sb.append(ArrayUtils2.joinToString(parameterTypes, "", "(", ")", ParameterFormatters.METHOD, 24));
        Class<?> returnType = method.getReturnType();
        sb.append(TypeDescriptors.descriptorOf(returnType));
        return sb.toString();
    }

    public static final String fieldSignature(Field field) {
        StringBuilder sb = new StringBuilder();
        String name = field.getName();
        // A field is written as the accessor derived from its name, taking no arguments.
        sb.append(FieldNames.accessorName(name));
        sb.append("()");
        Class<?> type = field.getType();
        sb.append(TypeDescriptors.descriptorOf(type));
        return sb.toString();
    }

    public static final String constructorSignature(Constructor constructor) {
        Class<?>[] parameterTypes = constructor.getParameterTypes();
        // Constructors take no name and are always given return type V; their parameters use the
        // CONSTRUCTOR formatter.
        return ArrayUtils2.joinToString(parameterTypes, "", "<init>(", ")V", ParameterFormatters.CONSTRUCTOR, 24);
    }
}
