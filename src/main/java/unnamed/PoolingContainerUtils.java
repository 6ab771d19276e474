/*
 * Walks a view and its descendants and makes sure each one has a PoolingListenerHolder stored
 * under the pooling_container_listener_holder_tag tag, creating and attaching one where it is
 * missing.
 */
package unnamed;

import android.view.View;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

public abstract class PoolingContainerUtils {
    public static final void registerPoolingListener(View view) {
        view.getClass();
        // Walks the view together with its descendants.
        ViewWalker walker = new ViewWalker(view, null);
        ViewIterator iterator = new ViewIterator();
        iterator.delegate = Sequences.createStep(iterator, iterator, walker);
        while (iterator.hasNext()) {
            View view2 = (View) iterator.next();
            PoolingListenerHolder poolingListenerHolder = (PoolingListenerHolder) view2.getTag(R.id.pooling_container_listener_holder_tag);
            if (poolingListenerHolder == null) {
                poolingListenerHolder = new PoolingListenerHolder();
                view2.setTag(R.id.pooling_container_listener_holder_tag, poolingListenerHolder);
            }
            ArrayList arrayList = poolingListenerHolder.listeners;
            int last = ListFactory.lastIndex(arrayList);
            // If a holder already has listeners, its last listener is null-checked,
            // ErrorReporter.failure is called and the walk stops, so later views get no holder.
            if (-1 < last) {
                arrayList.get(last).getClass();
                ErrorReporter.failure();
                break;
            }
        }
    }
}
