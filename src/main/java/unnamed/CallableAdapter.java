/*
 * Presents a ValueSource as a callable with no arguments: it has no reflective Member, an empty
 * parameter list, is not varargs, and returns the source's held value when called with an empty
 * argument array.
 */
package unnamed;

import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.List;

/**
 * A caller without arguments that returns the value held by its source.
 */
public final class CallableAdapter implements CallInvoker {
    public final ValueSource source;

    public CallableAdapter(ValueSource source) {
        this.source = source;
    }


    @Override
    public final Member getMember() {
        return null;
    }

    @Override
    public final List getParameters() {
        return EmptyItems.INSTANCE;
    }

    @Override
    public final Type getReturnType() {
        // Prefers the Java type supplied by a TypeDescriptorImpl; when the descriptor is another
        // kind, or the supplier is absent or yields null, the descriptor is converted with
        // TypeConversion instead.
        TypeDescriptor returnType = this.source.getType();
        // getClass() here only forces a NullPointerException if the source reports no type.
        returnType.getClass();
        if (returnType instanceof TypeDescriptorImpl) {
            TypeSupplier supplier = ((TypeDescriptorImpl) returnType).javaType;
            Type type = supplier != null ? (Type) supplier.get() : null;
            if (type != null) {
                return type;
            }
        }
        return TypeConversion.toJavaType(returnType, false);
    }

    @Override
    public final boolean isVarargs() {
        return false;
    }


    @Override
    public final Object call(Object[] arguments) {
        // The value is read before the argument check but returned only for an empty array; a null
        // array throws on length.
        BoundValue value = this.source.value;
        int size = arguments.length;
        if (size == 0) {
            return value;
        }
        Preconditions2.throwArgument("Callable expects 0 arguments, but " + size + " were provided.");
        return null;
    }
}
