/*
 * Immutable rectangle with left, top, right and bottom edges plus a long timestamp, written to a
 * Parcel as a header-framed block of numbered fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableRect extends AbstractParcelable {
	public static final Parcelable.Creator<ParcelableRect> CREATOR = new ParcelCreator(7);
	public final int bottom;
	public final int left;
	public final int right;
	public final int top;
	public final long timestamp;

	public ParcelableRect(int i, int i2, int i3, int i4, long j) {
		this.left = i;
		this.top = i2;
		this.right = i3;
		this.bottom = i4;
		this.timestamp = j;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int i) {
		// Each value is preceded by its field id (1 to 5) and its byte size: 4 for ints and 8 for
		// the long. finishHeader is passed the position that beginHeader returned.
		int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
		ParcelWriter.writeShortHeader(parcel, 1, 4);
		parcel.writeInt(this.left);
		ParcelWriter.writeShortHeader(parcel, 2, 4);
		parcel.writeInt(this.top);
		ParcelWriter.writeShortHeader(parcel, 3, 4);
		parcel.writeInt(this.right);
		ParcelWriter.writeShortHeader(parcel, 4, 4);
		parcel.writeInt(this.bottom);
		ParcelWriter.writeShortHeader(parcel, 5, 8);
		parcel.writeLong(this.timestamp);
		ParcelWriter.finishHeader(parcel, beginHeader);
	}
}
