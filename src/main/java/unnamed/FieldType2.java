/*
 * Lists field value kinds with defaults: zero for numbers, false, an empty string,
 * ByteSequence.EMPTY, and null for ENUM and MESSAGE.
 */
package unnamed;

public enum FieldType2 {
    INT(Integer.valueOf(0)),
    LONG(Long.valueOf(0L)),
    FLOAT(Float.valueOf(0.0f)),
    DOUBLE(Double.valueOf(0.0)),
    BOOLEAN(Boolean.FALSE),
    STRING(""),
    BYTE_STRING(ByteSequence.EMPTY),
    ENUM(null),
    MESSAGE(null);

    private FieldType2(Object object2) {
        this.defaultValue = object2;
    }
    public final Object defaultValue;
}
