/*
 * Upper-cases a LuaValue's string content with the default locale and wraps the result back as a
 * LuaValue.
 */
package unnamed;

public final class UpperCaseTransformer extends StringTransform {
    @Override
    public final LuaValue toUpperCaseType(LuaValue _string) {
        String s = _string.stringValue().toUpperCase();
        return LuaValueFactory.of(s);
    }
}
