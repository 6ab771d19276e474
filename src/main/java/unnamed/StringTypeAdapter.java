/*
 * Reads a JSON value as a string: when peek reports 9, a null is consumed and returned; 8 reads a
 * boolean as "true" or "false"; anything else goes through nextString.
 */
package unnamed;

public class StringTypeAdapter extends JsonTypeAdapter {
    public StringTypeAdapter() {
    }

    @Override
    public final Object read(JsonInput jsonReader) {
        int peek = jsonReader.peek();
        if (peek == 9) {
            jsonReader.nextNull();
            return null;
        } else if (peek == 8) {
            return Boolean.toString(jsonReader.nextBoolean());
        } else {
            return jsonReader.nextString();
        }
    }
}
