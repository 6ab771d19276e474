/*
 * Searches a view tree for unhandled-key listeners, descending only through views that are
 * registered in the weak listenerMap.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixlezo.accessimindreader.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class UnhandledKeyDispatcher {
    public static final ArrayList pendingViews = new ArrayList();
    public SparseArray tagStorage;
    public WeakReference rootRef;
    public WeakHashMap listenerMap;

    public final View dispatchUnhandledKey(View view) {
        WeakHashMap weakHashMap = this.listenerMap;
        // A view missing from the map stops the search there, so its children are not visited even
        // if they are registered.
        if (weakHashMap == null || !weakHashMap.containsKey(view)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are tried from the last index to the first, and the first non-null result
            // is returned.
            for (int childCount = viewGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                View dispatchUnhandledKey = dispatchUnhandledKey(viewGroup.getChildAt(childCount));
                if (dispatchUnhandledKey != null) {
                    return dispatchUnhandledKey;
                }
            }
        }
        ArrayList arrayList = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
        if (arrayList != null) {
            // Only the last listener in the tag list is null-checked and logged; an empty or
            // missing list is skipped.
            int size = arrayList.size() - 1;
            if (size >= 0) {
                arrayList.get(size).getClass();
                AppLog.logUnsupported();
            }
        }
        return null;
    }
}
