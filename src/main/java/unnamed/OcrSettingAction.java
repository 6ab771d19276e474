/*
 * Actions of two OCR rows on the image description screen: kind 0 opens the OCR filter keyword
 * list, kind 1 opens ocr.lua in the Lua editor, writing the template first when the file does
 * not exist yet (as the advanced settings entry does).
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;

public final class OcrSettingAction implements Runnable {
    public final DescriptionSettingsActivity activity;
    public final int kind;

    public OcrSettingAction(DescriptionSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            activity.showKeywordDialog();
            return;
        }
        File file = new File(AccessiMindSdkApplication.getInstance().getResourcesDir("ocr.lua"));
        if (!file.exists()) {
            LuaUtil.save(file.getAbsolutePath(), activity.getString(R.string.ocr_lua_template));
        }
        activity.startActivity(new Intent(activity, LuaEditActivity.class).setData(Uri.fromFile(file)));
    }
}
