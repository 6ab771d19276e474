/*
 * Recognition types of the camera's AI requests: type 2 asks for the text in the image (OCR),
 * the other types for a description of the picture.
 */
package unnamed;

public final class OcrTypes {

    private OcrTypes() {
    }

    public static boolean isTextType(int type) {
        return type == 2;
    }
}
