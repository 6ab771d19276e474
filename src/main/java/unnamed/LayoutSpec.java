/*
 * Immutable parcelable record of a type, a count, a start and end pair, and a float ratio, written
 * field by field into a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class LayoutSpec extends AbstractParcelable {
    public static final Parcelable.Creator<LayoutSpec> CREATOR = new ParcelableCreator(19);

    public final int type;
    public final int count;
    public final int start;
    public final int end;
    public final float ratio;

    public LayoutSpec(int type, int count, int start, int end, float ratio) {
        this.type = type;
        this.count = count;
        this.start = start;
        this.end = end;
        this.ratio = ratio;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Fields go out in a fixed order, each preceded by a header carrying its id, 2 to 6, and
        // the value 4, the byte size of an int or a float. The position returned here is passed to
        // finishHeader to close the block.
        int start = ParcelWriter.writeHeader(parcel, 20293);
        ParcelWriter.writeHeaderWithValue(parcel, 2, 4);
        parcel.writeInt(this.type);
        ParcelWriter.writeHeaderWithValue(parcel, 3, 4);
        parcel.writeInt(this.count);
        ParcelWriter.writeHeaderWithValue(parcel, 4, 4);
        parcel.writeInt(this.start);
        ParcelWriter.writeHeaderWithValue(parcel, 5, 4);
        parcel.writeInt(this.end);
        ParcelWriter.writeHeaderWithValue(parcel, 6, 4);
        parcel.writeFloat(this.ratio);
        ParcelWriter.finishHeader(parcel, start);
    }
}
