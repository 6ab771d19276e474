/*
 * JSON adapter whose reading is chosen by kind. Kind 0 skips the value and returns null, kind 1
 * reads a Double, and any other kind reads a Float. Both numeric kinds return null for a JSON null
 * token.
 */
package unnamed;

public final class KindTypeAdapter extends JsonValueAdapter {

    public final int kind;

    public KindTypeAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object read(TokenReader reader) throws JsonReadException {
        Number number = null;
        switch (kind) {
            case 0: {
                // The value is consumed whatever its shape, so the reader moves past it.
                reader.skipValue();
                return null;
            }
            case 1: {
                // A null token is consumed and read as null.
                if (reader.peekToken() == 9) {
                    reader.nextNull();
                } else {
                    number = reader.nextDouble();
                }
                return number;
            }
            default: {
                if (reader.peekToken() == 9) {
                    reader.nextNull();
                } else {
                    // Read as a double and then narrowed, so precision is lost; for example, 0.1
                    // becomes 0.1f.
                    number = (float) reader.nextDouble();
                }
                return number;
            }
        }
    }

    @Override
    public String toString() {
        // Only kind 0 gets its own name; every other kind uses the base text.
        switch (kind) {
            case 0: {
                return "AnonymousOrNonStaticLocalClassAdapter";
            }
            default: {
                return super.toString();
            }
        }
    }
}
