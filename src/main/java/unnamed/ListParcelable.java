/*
 * Parcelable holding an integer code and a list of parcelables, written in the header-framed field
 * layout that ParcelWriter provides.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ListParcelable extends AbstractParcelable {
    public static final Parcelable.Creator<ListParcelable> CREATOR = new CreatorAdapter(26);
    public final int code;
    public List items;

    public ListParcelable(List items, int code) {
        this.code = code;
        this.items = items;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned start position is handed back to finishHeader to close the block.
        int start = ParcelWriter.writeHeader(dest, 20293);
        // Field 1 is a 4-byte int header followed by the code, and field 2 is the item list.
        ParcelWriter.writeHeaderWithValue(dest, 1, 4);
        dest.writeInt(this.code);
        ParcelWriter.writeParcelableList(dest, 2, this.items);
        ParcelWriter.finishHeader(dest, start);
    }
}
