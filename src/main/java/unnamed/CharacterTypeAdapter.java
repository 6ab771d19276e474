/*
 * Reads one character from JSON input. A JSON null becomes a Java null, and any string whose
 * length is not exactly one is rejected.
 */
package unnamed;

public class CharacterTypeAdapter extends JsonTypeAdapter
{
    @Override
    public final Object read(JsonInput jsonInput)
    {
        // A peek result of 9 is answered by consuming a null, so that is the value this reader
        // uses for a null token.
        if (jsonInput.peek() == 9) {
            jsonInput.nextNull();
            return null;
        }
        final String str = jsonInput.nextString();
        // Length counts UTF-16 units, so a supplementary character is rejected as well. For
        // example, "ab" throws with the reader's path appended.
        if (str.length() == 1) {
            return str.charAt(0);
        }
        StringBuilder sb = TextFieldHelper.concat("Expecting character, got: ", str, "; at ");
        sb.append(jsonInput.getPath(true));
        throw new WrapperException(sb.toString());
    }
}
