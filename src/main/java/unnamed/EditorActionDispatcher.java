/*
 * Editor action of the settings search field (kind 2): the IME action goes to
 * SettingsNavigationHelper.onSearchEditorAction with the activity that owns the field.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixlezo.accessimind.settings.SettingsNavigationHelper;

public final class EditorActionDispatcher implements TextView.OnEditorActionListener {
    public final int kind;
    public final Activity activity;

    public EditorActionDispatcher(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return SettingsNavigationHelper.onSearchEditorAction(activity, textView, actionId, keyEvent);
    }
}
