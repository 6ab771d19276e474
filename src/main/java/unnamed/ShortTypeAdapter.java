/*
 * Reads a JSON number as a Short, turning a null token into null and rejecting values outside the
 * accepted range with a lossy-conversion error.
 */
package unnamed;

public class ShortTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(TokenReader jsonReader) {
        // When peek returns 9, the token is consumed with nextNull and null is returned.
        if (jsonReader.peek() == 9) {
            jsonReader.nextNull();
            return null;
        }
        int coerced;
        try {
            coerced = jsonReader.nextInt();
        } catch (NumberFormatException e) {
            // A NumberFormatException from nextInt is rethrown wrapped in JsonFailure with code 3.
            throw new JsonFailure(e, 3);
        }
        // Accepts -32768 through 65535, so values above 32767 wrap on the cast: 40000 becomes
        // -25536.
        if (coerced > 65535 || coerced < -32768) {
            HookDispatcher.throwWrapped(coerced, " to short; at path ", jsonReader.getPath(true), "Lossy conversion from ");
            return null;
        }
        return (short) coerced;
    }
}
