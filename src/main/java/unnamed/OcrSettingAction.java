/*
 * Actions of two OCR rows on the image description screen: kind 0 opens the OCR filter keyword
 * list, kind 1 opens ocr.lua in the Lua editor, writing the template first when the file does
 * not exist yet. Both are the screen's own DescriptionSettingsTask (kind 1 writes the file on the
 * screen's background thread and opens the editor from its main handler).
 */
package unnamed;

import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;

public final class OcrSettingAction implements Runnable {
    public final DescriptionSettingsActivity activity;
    public final int kind;

    public OcrSettingAction(DescriptionSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        new DescriptionSettingsTask(activity, kind).run();
    }
}
