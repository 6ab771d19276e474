/*
 * View saved state that carries one int through a Parcel, on top of the state its superclass
 * keeps.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public final class ViewSavedState extends SavedState {
    public static final Parcelable.Creator<ViewSavedState> CREATOR = new CreatorAdapter(20);
    public final int savedValue;

    public ViewSavedState(Parcel parcel) {
        super(parcel, null);
        // Reads after the superclass, matching the write order in writeToParcel; reordering either
        // side would misread the parcel.
        this.savedValue = parcel.readInt();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.savedValue);
    }

    public ViewSavedState(int i) {
        // Starts from the empty base state, so only savedValue carries data.
        super(AbsSavedState.EMPTY_STATE);
        this.savedValue = i;
    }
}
