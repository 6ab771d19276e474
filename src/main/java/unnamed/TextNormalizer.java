/*
 * Null-safe text: a null string becomes the empty string, any other string is returned as it is.
 */
package unnamed;

public final class TextNormalizer {

    private TextNormalizer() {
    }

    public static String normalize(String text) {
        return text == null ? "" : text;
    }
}
