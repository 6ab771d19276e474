/*
 * List row click listener of the gesture import screen: hands the clicked position to a consumer.
 * Ignored while an import runs.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;

import java.util.function.Consumer;

public final class ResultClickListener implements AdapterView.OnItemClickListener {
    public final JieshuoGestureImportActivity activity;
    public final Consumer consumer;
    public final int kind;

    public ResultClickListener(JieshuoGestureImportActivity activity, Consumer consumer, int kind) {
        this.activity = activity;
        this.consumer = consumer;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.importing) return;
        consumer.accept(position);
    }
}
