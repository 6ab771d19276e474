/*
 * Saved-state holder that adds one boolean after the parent's parcel data. The flag is written as
 * int 1 or 0 and read back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableFlagState extends SavedStateHolder {
    public boolean flag;
    /**
     * Creator built with mode 4.
     */
    public static final Parcelable.Creator<ParcelableFlagState> CREATOR = new ParcelableCreator(4);

    public ParcelableFlagState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        if (loader == null) {
            ParcelableFlagState.class.getClassLoader();
        }
        // Any value other than 1 reads as false.
        this.flag = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt((this.flag ? 1 : 0));
    }

    public ParcelableFlagState(Parcelable parcel) {
        super(parcel);
    }
}
