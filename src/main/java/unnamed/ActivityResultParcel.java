/*
 * Parcelable holding an activity's request code, result code and optional result Intent.
 * writeToParcel frames the fields inside an object header whose final size is filled in by
 * finishObjectHeader.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResultParcel extends AbstractParcelable {
    public static final Parcelable.Creator<ActivityResultParcel> CREATOR = new CreatorFactory(28);
    public final Intent data;
    public final int requestCode;
    public final int resultCode;

    public ActivityResultParcel(int i, int i2, Intent intent) {
        this.requestCode = i;
        this.resultCode = i2;
        this.data = intent;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned position is kept so that finishObjectHeader can go back and record the
        // object's length once all fields are written.
        int beginHeader = ParcelWriter.beginObjectHeader(parcel, 20293);
        int i2 = this.requestCode;
        // Fields 1 and 2 each get a header declaring 4 bytes, matching the single writeInt that
        // follows.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(i2);
        int i3 = this.resultCode;
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(i3);
        // Field 3 writes the intent with the caller's flags.
        ParcelWriter.writeParcelable(parcel, 3, this.data, i);
        ParcelWriter.finishObjectHeader(parcel, beginHeader);
    }
}
