/*
 * Sends a click to one of CustomGestureBuilderActivity's static handlers chosen by index: 0 add
 * step, 1 remove step, 2 record, 3 preview, 4 clear, 5 save, and cancel for anything else. One
 * listener class serves every button, and each instance is fixed to one index when it is built.
 */
package unnamed;

import android.view.View;

import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;

public final class GestureBuilderClickListener implements View.OnClickListener {
    public final int index;

    public final CustomGestureBuilderActivity activity;

    public GestureBuilderClickListener(CustomGestureBuilderActivity activityInstance, int index) {
        this.index = index;
        this.activity = activityInstance;
    }

    @Override
    // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
            case 0: {
                CustomGestureBuilderActivity.onAddStepClick(activity, view);
                return;
            }
            case 1: {
                CustomGestureBuilderActivity.onRemoveStepClick(activity, view);
                return;
            }
            case 2: {
                CustomGestureBuilderActivity.onRecordClick(activity, view);
                return;
            }
            case 3: {
                CustomGestureBuilderActivity.onPreviewClick(activity, view);
                return;
            }
            case 4: {
                CustomGestureBuilderActivity.onClearClick(activity, view);
                return;
            }
            case 5: {
                CustomGestureBuilderActivity.onSaveClick(activity, view);
                return;
            }
            // Any index outside 0 to 5 falls through to the cancel handler.
            default: {
                CustomGestureBuilderActivity.onCancelClick(activity, view);
                return;
            }
        }
    }
}
