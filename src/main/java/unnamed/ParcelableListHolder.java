/*
 * Parcelable holder for a list of strings and a list of typed entries. The constructor reads them
 * from a parcel, and writeToParcel writes them back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelableListHolder implements Parcelable {

    public static final Parcelable.Creator<ParcelableListHolder> CREATOR = new CreatorFactory(3);

    public final ArrayList names;
    public final ArrayList items;

    public ParcelableListHolder(Parcel parcel) {
        names = parcel.createStringArrayList();
        // Must follow writeToParcel's order, names then items, or the parcel is misread.
        items = parcel.createTypedArrayList(ParcelableEntry.CREATOR);
	}

    @Override
    public final int describeContents() {
        // The contents hold no file descriptors, hence 0.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(names);
        dest.writeTypedList(items);
    }
}
