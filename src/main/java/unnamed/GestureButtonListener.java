/*
 * One click listener class serves four buttons of the custom gesture builder. Each instance
 * forwards to the activity handler chosen by the kind it was built with.
 */
package unnamed;

import android.view.View;

import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimind.customgesture.CustomGestureLayout;

public final class GestureButtonListener implements View.OnClickListener {
    public final int kind;
    public final CustomGestureBuilderActivity activity;
    public final CustomGestureLayout layout;

    public GestureButtonListener(CustomGestureBuilderActivity activity, CustomGestureLayout view, int elementViewItem) {
        // elementViewItem picks the handler: 0 record, 1 clear, 2 undo, and any other value save.
        this.kind = elementViewItem;
        this.activity = activity;
        this.layout = view;
    }

    @Override
    public final void onClick(View v) {
        int i = this.kind;
        CustomGestureLayout view = this.layout;
        CustomGestureBuilderActivity customGestureBuilderActivity = this.activity;

        // Each handler receives the activity, the gesture layout and the clicked view. The breaks
        // keep one click from running later cases.
        switch (i) {
            case 0: {
                CustomGestureBuilderActivity.onRecordClicked(customGestureBuilderActivity, view, v);
            }
            break;
            case 1: {
                CustomGestureBuilderActivity.onClearClicked(customGestureBuilderActivity, view, v);
            }
            break;
            case 2: {
                CustomGestureBuilderActivity.onUndoClicked(customGestureBuilderActivity, view, v);
            }
            break;
            default: {
                CustomGestureBuilderActivity.onSaveClicked(customGestureBuilderActivity, view, v);
            }
        }
    }
}
