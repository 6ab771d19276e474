/*
 * Positive button of the plug-in editor's "insert template" question: the example plug-in replaces
 * the code in the editor (nothing is saved).
 */
package unnamed;

import android.content.DialogInterface;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;

public final class TemplateInsertListener implements DialogInterface.OnClickListener {
    public final PluginsActivity activity;
    public final int kind;

    public TemplateInsertListener(PluginsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.codeField != null) {
            activity.codeField.setText(activity.getString(R.string.plugins_example_source));
        }
    }
}
