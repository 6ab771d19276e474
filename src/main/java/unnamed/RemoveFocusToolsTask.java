/*
 * Remove point's work on the worker: takes the first stored point the operation picks out of the
 * saved points (the store WatchConsumer writes) and stores the rest. When the points can't be read
 * or the point is no longer stored, the message becomes the unavailable one; a failed write goes
 * to the runner's storage failure.
 */
package unnamed;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public final class RemoveFocusToolsTask implements Callable {
    public final FocusToolsController presenter;
    public final Predicate operation;
    public final AtomicInteger messageId;
    public final int unavailableId;

    public RemoveFocusToolsTask(FocusToolsController presenter, Predicate operation, AtomicInteger messageId, int unavailableId) {
        this.presenter = presenter;
        this.operation = operation;
        this.messageId = messageId;
        this.unavailableId = unavailableId;
    }

    @Override
    public final Object call() throws JSONException {
        TypedAdapter store = new TypedAdapter(presenter.context, 22);
        ArrayList points = store.loadPoints();
        int index = -1;
        for (int i = 0; points != null && i < points.size() && index < 0; i++) {
            if (operation.test(points.get(i))) index = i;
        }
        if (index < 0) {
            messageId.set(unavailableId);
            return points;
        }
        points.remove(index);
        JSONArray array = new JSONArray();
        for (Object saved : points) array.put(((Fingerprint) saved).toJson());
        ((SharedPreferences) store.target).edit().putString("points", array.toString()).apply();
        return points;
    }
}
