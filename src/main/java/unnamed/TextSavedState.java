/*
 * Saved view state that carries one string through a Parcel, on top of the base saved state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public final class TextSavedState extends SavedStateBase {
    public static final Parcelable.Creator<TextSavedState> CREATOR = new CreatorFactory(7);
    public String text;

    public TextSavedState() {
        super(AbsSavedState.EMPTY_STATE);
    }

    public TextSavedState(Parcel parcel) {
        // The base state is read before the text because writeToParcel writes it first. Reading in
        // any other order would misalign the fields.
        super(parcel, 0);
        text = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(text);
    }
}
