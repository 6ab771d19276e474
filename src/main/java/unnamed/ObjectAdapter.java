/*
 * Reads any JSON value as text: the case paired with nextNull yields null, booleans become "true"
 * or "false", and everything else uses nextString.
 */
package unnamed;

public class ObjectAdapter extends TypeAdapter {
    @Override
    public final Object read(TokenReader jsonReader) {
        int token = jsonReader.peek();
        switch (token) {
            case 9:
                jsonReader.nextNull();
                return null;
            case 8:
                return Boolean.toString(jsonReader.nextBoolean());
            default:
                return jsonReader.nextString();
        }
    }
}
