/*
 * View saved-state Parcelable that adds no fields. Every constructor delegates to AbsSavedState,
 * and CREATOR is a CreatorAdapter built with selector 19.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public class SavedState extends AbsSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new CreatorAdapter(19);

    public SavedState(Parcel in) {
        super(in);
    }

    /**
     * The mode argument is not used; the state is read the same way as in the one-argument form.
     */
    public SavedState(Parcel in, int mode) {
        super(in);
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }
}
