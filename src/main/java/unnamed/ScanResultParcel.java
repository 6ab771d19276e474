/*
 * Parcelable record of three strings, two booleans, a priority and a label, written as numbered
 * fields, with IndexedCreator(1) as its CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScanResultParcel
extends AbstractParcelable {
    public static final Parcelable.Creator<ScanResultParcel> CREATOR = new IndexedCreator(1);
    public final boolean enabled;
    public final String label;
    public final int priority;
    public final boolean visible;
    public final String primaryText;
    public final String secondaryText;
    public final String tertiaryText;

    public ScanResultParcel(String primaryText, String secondaryText, String tertiaryText, boolean enabled, int priority, String label, boolean visible) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.label = label;
        this.priority = priority;
        this.enabled = enabled;
        this.visible = visible;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here must be passed to finishObjectHeader after the last field, so
        // every field write has to sit between the two calls.
        int header = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Field ids 1 to 7 follow the constructor's argument order, and the reader must use the
        // same ids.
        ParcelWriter.writeString(parcel, 1, this.primaryText);
        ParcelWriter.writeString(parcel, 2, this.secondaryText);
        ParcelWriter.writeString(parcel, 3, this.tertiaryText);
        // Non-string fields get their own header call before the raw int, and each boolean is
        // written as 1 or 0.
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.priority);
        ParcelWriter.writeString(parcel, 6, this.label);
        ParcelWriter.writeHeader(parcel, 7, 4);
        parcel.writeInt(this.visible ? 1 : 0);
        ParcelWriter.finishObjectHeader(parcel, header);
    }
}
