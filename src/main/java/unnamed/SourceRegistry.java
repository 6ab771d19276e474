/*
 * Holds a fixed, ordered list of 17 SourceItem entries, each a key, a string resource and an int
 * code, built once when the class loads.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class SourceRegistry {
	public static final List SOURCES;

	static {
		// The list keeps this array order. Several items share the code -1, while every key is
		// distinct.
		SourceItem[] items = new SourceItem[]{new SourceItem("camera", R.string.camera_title, -2), new SourceItem("translation", R.string.command_trans, 0), new SourceItem("verification", R.string.command_verification2, 4), new SourceItem("results", R.string.msg_recognition_results, 5), new SourceItem("icon", R.string.command_recognition_icon, 6), new SourceItem("slider_verification", R.string.command_verification12, 7), new SourceItem("voice_image", R.string.voice_picture_description, 13), new SourceItem("voice_screen", R.string.voice_picture_description2, 14), new SourceItem("screen_elements", R.string.all_description, 16), new SourceItem("checkboxes", R.string.checkbox_description, 17), new SourceItem("click_verification", R.string.command_captcha_click_recognition, 18), new SourceItem("summary", R.string.command_ai_text_summarization, 19), new SourceItem("grammar", R.string.command_ai_grammar_correction, 20), new SourceItem("ocr_screen", R.string.command_ocr_text, -1), new SourceItem("captions", R.string.command_recognition_caption, -1), new SourceItem("virtual_screen", R.string.command_virtual_screen, -1), new SourceItem("virtual_table", R.string.command_virtual_table, -1)};
		ArrayList list = new ArrayList(17);
		// The loop bound 17 equals the array length, and requireNonNull throws
		// NullPointerException on a null slot.
		for (int i = 0; i < 17; ++i) {
			list.add(Objects.requireNonNull(items[i]));
		}

		// The list is read-only: add, remove or set throw UnsupportedOperationException.
		SOURCES = Collections.unmodifiableList(list);
	}
}
