/*
 * Converts a boxed Java value into the matching Constant. null maps to NullValue.INSTANCE,
 * booleans to the shared TRUE and FALSE, each numeric box and Character to its own constant type,
 * a String to StringConstant, and a Class or TypeRef to a ValueType built from the type
 * descriptor.
 */
package unnamed;

public abstract class ConstantValues {
    public static Constant fromObject(Object obj) {
        if (obj == null) {
            return NullValue.INSTANCE;
        }
        if (obj instanceof Boolean) {
            if (((Boolean) obj).booleanValue()) {
                return BooleanConstant.TRUE;
            }
            return BooleanConstant.FALSE;
        } else if (obj instanceof Byte) {
            return new ByteConstant(((Number) obj).byteValue());
        } else {
            if (obj instanceof Character) {
                return new CharConstant(((Character) obj).charValue());
            }
            if (obj instanceof Double) {
                // Floating values are stored as bits via doubleToLongBits and floatToIntBits, so
                // every NaN collapses to one canonical pattern while 0.0 and -0.0 stay distinct.
                return new DoubleConstant(Double.doubleToLongBits(((Number) obj).doubleValue()));
            }
            if (obj instanceof Float) {
                return new FloatConstant(Float.floatToIntBits(((Number) obj).floatValue()));
            }
            if (obj instanceof Integer) {
                return IntConstant.of(((Number) obj).intValue());
            }
            if (obj instanceof Long) {
                return new LongConstant(((Number) obj).longValue());
            }
            if (obj instanceof Short) {
                return new ShortValue(((Number) obj).shortValue());
            }
            if (obj instanceof String) {
                return new StringConstant((String) obj);
            }
            if (obj instanceof Class) {
                return new ValueType(TypeRef.forClass((Class) obj).descriptor);
            }
            if (obj instanceof TypeRef) {
                return new ValueType(((TypeRef) obj).descriptor);
            }
            // Any other type is reported with valueError; the null return is reached only if that
            // call returns.
            ErrorReporter.valueError(obj, "Not a constant: ");
            return null;
        }
    }
}
