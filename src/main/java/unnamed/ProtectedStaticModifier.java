/*
 * Shared singleton access modifier. Its describe text is "protected" followed by an inline comment
 * naming it protected static, and negate yields StandardModifiers.PUBLIC.
 */
package unnamed;

public final class ProtectedStaticModifier extends AccessModifier {
    public static final ProtectedStaticModifier INSTANCE = new ProtectedStaticModifier("protected_static", true);

    public ProtectedStaticModifier(String str2, boolean z) {
        super(str2, z);
    }

    @Override
    public final String describe() {
        return "protected/*protected static*/";
    }

    @Override
    public final AccessModifier negate() {
        return StandardModifiers.PUBLIC;
    }
}
