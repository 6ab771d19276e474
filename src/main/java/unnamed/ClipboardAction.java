/*
 * The AI recognition capture modes of the reader menu: the focused image, the full screen and the
 * focused text (Google OCR). id gives the command id "ai.recognition." + id, key the visibility
 * preference (default on) and labelRes the title, the same keys and titles as the matching
 * ReaderOperation entries.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

public enum ClipboardAction {
    IMAGE("image", "accessimind.ai.recognition.image.visible", R.string.reader_selector_recognize_focus),
    FULL_SCREEN("full_screen", "accessimind.ai.recognition.full_screen.visible", R.string.reader_selector_recognize_screen),
    FOCUSED_TEXT("focused_text", "accessimind.ai.recognition.focused_text.visible", R.string.ai_recognition_focused_text);

    public final String id;
    public final String key;
    public final int labelRes;

    ClipboardAction(String id, String key, int labelRes) {
        this.id = id;
        this.key = key;
        this.labelRes = labelRes;
    }
}
