/*
 * Parcelable pairing a label with a list of strings. It is written as an envelope of numbered
 * fields and read back through CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ParcelableStringList extends AbstractParcelable {
    public static final Parcelable.Creator<ParcelableStringList> CREATOR = new MultiParcelCreator(2);
    public final List<String> items;

    public final String label;

    public ParcelableStringList(String label, ArrayList<String> items) {
        this.items = items;
        this.label = label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int i = ParcelWriter.writeHeader(parcel, 20293);
        List<String> items = this.items;
        // A null list writes no field 1 at all, rather than writing an empty list.
        if (items != null) {
            int j = ParcelWriter.writeHeader(parcel, 1);
            parcel.writeStringList(items);
            ParcelWriter.finishHeader(parcel, j);
        }
        ParcelWriter.writeString(parcel, 2, this.label);
        // Closes the envelope opened first, using the position returned by its header call, so
        // this must come after every field.
        ParcelWriter.finishHeader(parcel, i);
    }
}
