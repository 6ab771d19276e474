package unnamed;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Posted by BasePreferenceFragment.onResume: gives accessibility focus back to the row of the
 * preference whose key FocusState saved. It runs only while its generation is still the current
 * one and the fragment is resumed. A row that is not on screen is scrolled to once and the task
 * posts itself again to focus it after layout.
 */
public final class FocusRestorer implements Runnable {
    private final FocusState state;
    private final ListView listView;
    private final int generation;
    private final PreferenceFragment fragment;
    private boolean scrolled;

    public FocusRestorer(FocusState state, ListView listView, int generation, PreferenceFragment fragment) {
        this.state = state;
        this.listView = listView;
        this.generation = generation;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String key = state.savedKey;
        ListAdapter adapter = listView.getAdapter();
        if (state.generation != generation || key == null || adapter == null || !fragment.isResumed()) return;
        int first = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            int pos = first + i;
            if (pos < adapter.getCount() && matches(adapter.getItem(pos), key)) {
                View row = listView.getChildAt(i);
                row.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                // Restored once; a later resume captures a new key on its pause.
                state.savedKey = null;
                return;
            }
        }
        if (scrolled) return;
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            if (matches(adapter.getItem(pos), key)) {
                scrolled = true;
                listView.setSelection(pos);
                listView.post(this);
                return;
            }
        }
    }

    private static boolean matches(Object item, String key) {
        return item instanceof Preference && key.equals(((Preference) item).getKey());
    }
}
