package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixlezo.accessimindreader.browser.AccessibleBrowserActivity;

/**
 * Editor action listener; kind 0 is the browser's address field, where Go or Enter loads what was
 * typed.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != EditorInfo.IME_ACTION_GO && !enter) {
            return false;
        }
        ((AccessibleBrowserActivity) this.target).navigate(view.getText().toString());
        return true;
    }
}
