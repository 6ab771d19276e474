/*
 * Adapts one activity to a Consumer: the index fixed at construction decides which static method
 * of the activity receives each accepted object and what type that object is cast to. Index 0
 * loads a File, 1 shows a List, 2 shows a message String, 3 applies a name, and any other index
 * applies a value.
 */
package unnamed;

import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

public final class ActivityCallback implements Consumer {
    public final int index;
    public final CustomGestureBuilderActivity activity;

    public ActivityCallback(CustomGestureBuilderActivity activity, int result) {
        this.index = result;
        this.activity = activity;
    }

    @Override
    public final void accept(Object t) {
        int i = this.index;
        CustomGestureBuilderActivity customGestureBuilderActivity = this.activity;
        switch (i) {
            case 0:
                CustomGestureBuilderActivity.loadFile(customGestureBuilderActivity, (File) t);
                return;
            case 1:
                CustomGestureBuilderActivity.showItems(customGestureBuilderActivity, (List) t);
                return;
            case 2:
                CustomGestureBuilderActivity.showMessage(customGestureBuilderActivity, (String) t);
                return;
            case 3:
                CustomGestureBuilderActivity.applyName(customGestureBuilderActivity, (String) t);
                return;
            // Every index outside 0 to 3, negative ones included, lands here, so the accepted
            // object must then be a String or the cast throws ClassCastException.
            default:
                CustomGestureBuilderActivity.applyValue(customGestureBuilderActivity, (String) t);
                return;
        }
    }
}
