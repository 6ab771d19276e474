package unnamed;

/**
 * Reads a JSON string into a new StringBuffer, and a JSON null into null.
 */
public class StringBufferTypeAdapter extends JsonTypeAdapter {

    @Override
    public final Object read(JsonInput jsonReader) {
        // A token of 9 is a null, which is consumed and read as null.
        if (jsonReader.peekToken() == 9) {
            jsonReader.nextNull();
            return null;
        }
        return new StringBuffer(jsonReader.nextString());
    }
}
