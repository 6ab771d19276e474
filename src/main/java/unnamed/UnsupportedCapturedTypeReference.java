/*
 * Function reference whose provide always throws UnsupportedTypeException; UNSUPPORTED_JAVA_TYPE
 * is the shared instance, naming javaTypeNotSupported on CapturedTypeOwner.
 */
package unnamed;

public final class UnsupportedCapturedTypeReference extends FunctionReferenceBase implements ValueProvider {

    public static final UnsupportedCapturedTypeReference UNSUPPORTED_JAVA_TYPE = new UnsupportedCapturedTypeReference(
            0, CapturedTypeOwner.class, "javaTypeNotSupported", "javaTypeNotSupported()Ljava/lang/Void;", 1);

    public UnsupportedCapturedTypeReference(int isBound, Class eventOwner, String interactionEvent, String reactionEvent, int isTopLevel) {
        super(isBound, eventOwner, interactionEvent, reactionEvent, isTopLevel);
    }

    @Override
    public final Object provide() {
        // No value is ever produced; every call throws.
        throw new UnsupportedTypeException("javaType for captured types is not supported");
    }
}
