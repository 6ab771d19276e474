/*
 * Holds one INT32 extension of PackageProto, numbered 18000, typed Integer.
 */
package unnamed;

public abstract class TimeoutConfig {
    public static final Extension DEFAULT_TIMEOUT = BaseMessage.newExtension(PackageProto.DEFAULT_INSTANCE, null, 18000, FieldType.INT32, Integer.class);
}
