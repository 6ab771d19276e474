/*
 * Default user prompts of the camera's AI recognition types and the parsing of their answers.
 * Text recognition (type 2) asks for the OCR JSON schema that OcrResult.getJson writes, with the
 * text and pixel geometry of each item, so that CameraActivity can lay the items out on a
 * VirtualScreen; the other types are answered in plain text.
 */
package unnamed;

import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.ai.OcrResult;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OcrPrompts {

    private OcrPrompts() {
    }

    public static String defaultPrompt(int type) {
        if (!OcrTypes.isTextType(type)) {
            return AiCentralManager.getDefaultUserPrompt("picture_description");
        }
        return AiCentralManager.getDefaultUserPrompt("ocr_text")
                + "\nAnswer only with JSON: {\"items\":[{\"text\":\"...\",\"x\":0,\"y\":0,\"width\":0,\"height\":0}]},"
                + " one item per line of text in reading order, geometry in pixels of the image.";
    }

    /** Text recognition keeps its default prompt, so the JSON schema stays in the request. */
    public static boolean keepsDefaultPrompt(int type) {
        return OcrTypes.isTextType(type);
    }

    /**
     * Reads the items of a text recognition answer, their geometry kept within the image; an
     * answer that is no such JSON, and the answers of other types, stay plain text.
     */
    public static OcrResult parseResult(int type, int imageWidth, int imageHeight, String text) {
        String answer = text == null ? "" : text.trim();
        if (OcrTypes.isTextType(type)) {
            int start = answer.indexOf('{');
            int end = answer.lastIndexOf('}');
            if (start >= 0 && end > start) {
                try {
                    JSONArray items = new JSONObject(answer.substring(start, end + 1)).getJSONArray("items");
                    OcrResult.OcrItem[] result = new OcrResult.OcrItem[items.length()];
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        int x = clamp(item.optInt("x"), imageWidth);
                        int y = clamp(item.optInt("y"), imageHeight);
                        int height = clamp(item.optInt("height"), imageHeight - y);
                        result[i] = new OcrResult.OcrItem(item.optString("text"), x, y,
                                clamp(item.optInt("width"), imageWidth - x), height,
                                height > 0 ? height : 16);
                    }
                    return new OcrResult(type, result);
                } catch (org.json.JSONException e) {
                    // Not the requested schema: the answer is read as plain text.
                }
            }
        }
        return new OcrResult(type, answer);
    }

    private static int clamp(int value, int limit) {
        return limit > 0 ? Math.max(0, Math.min(value, limit)) : Math.max(0, value);
    }
}
