/*
 * Saves a SparseArray of Parcelables alongside the superclass state. It is written as a count,
 * then the int keys in index order, then the values as one array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class SparseParcelable extends SavedStateBase {

    public static final Parcelable.Creator<SparseParcelable> CREATOR = new SavedStateCreator(3);
    public SparseArray values;

    public SparseParcelable(Parcelable parcelable) {
        super(parcelable);
    }

    public SparseParcelable(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Fields are read in the same order writeToParcel writes them; nArray is sized from the
        // count so readIntArray can fill it.
        int n = parcel.readInt();
        int[] nArray = new int[n];
        parcel.readIntArray(nArray);
        Parcelable[] parcelableArray = parcel.readParcelableArray(classLoader);
        // A saved null map comes back as an empty SparseArray, since null is written as count 0.
        this.values = new SparseArray(n);
        int n2 = 0;
        while (n2 < n) {
            this.values.append(nArray[n2], parcelableArray[n2]);
            ++n2;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        int n2 = 0;
        // Example: {4: a, 9: b} writes 2, then [4, 9], then [a, b].
        int n = this.values != null ? this.values.size() : 0;
        parcel.writeInt(n);
        int[] nArray = new int[n];
        Parcelable[] parcelableArray = new Parcelable[n];
        while (n2 < n) {
            nArray[n2] = this.values.keyAt(n2);
            // Each value must be a Parcelable, or this cast fails.
            parcelableArray[n2] = (Parcelable) this.values.valueAt(n2);
            ++n2;
        }
        parcel.writeIntArray(nArray);
        parcel.writeParcelableArray(parcelableArray, flags);
    }
}
