/*
 * Parcelable that carries exactly one long and is equal to another instance when the values match.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class LongValueParcelable implements Parcelable {
    /**
     * The creator is CreatorAdapter with code 6, which rebuilds instances from a parcel.
     */
    public static final Parcelable.Creator<LongValueParcelable> CREATOR = new CreatorAdapter(6);
    public final long value;

    public LongValueParcelable(long value) {
        this.value = value;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LongValueParcelable)) {
            return false;
        }
        LongValueParcelable blobParcel = (LongValueParcelable) other;
        return this.value == blobParcel.value;
    }

    @Override
    public final int hashCode() {
        // The value is hashed as a boxed one-element array, so equal values give equal hashes.
        return Arrays.hashCode(new Object[]{Long.valueOf(this.value)});
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        // Only the long is written, so reading back must read exactly one long.
        dest.writeLong(this.value);
    }
}
