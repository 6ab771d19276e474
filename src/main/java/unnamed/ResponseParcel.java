/*
 * Immutable record of routes, three layout specs, an address, a zoom, a place id and several int
 * and boolean values, written to a Parcel as numbered fields. writeToParcel opens an object
 * header, writes fields 2 to 12, each object through ParcelWriter and each primitive after a
 * header giving its size, and then closes the header at the position it got when opening it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResponseParcel extends AbstractParcelable {
    public static final Parcelable.Creator<ResponseParcel> CREATOR = new ParcelCreator(22);
    public final String address;
    public final StyledText[] routes;
    public final LayoutSpec destination;
    public final int index;
    public final LayoutSpec origin;
    public final boolean openNow;
    public final String placeId;
    public final int priceLevel;
    public final int total;
    public final LayoutSpec viewport;
    public final float zoom;

    public ResponseParcel(StyledText[] routes, LayoutSpec origin, LayoutSpec destination, LayoutSpec viewport, String address, float zoom, String placeId, int priceLevel, boolean openNow, int total, int index) {
        this.routes = routes;
        this.origin = origin;
        this.destination = destination;
        this.viewport = viewport;
        this.address = address;
        this.zoom = zoom;
        this.placeId = placeId;
        this.priceLevel = priceLevel;
        this.openNow = openNow;
        this.total = total;
        this.index = index;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        // The returned position is handed to finishObjectHeader at the end, which completes the
        // header for everything written in between.
        int p = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeTypedArray(out, 2, this.routes, flags);
        ParcelWriter.writeParcelable(out, 3, this.origin, flags);
        ParcelWriter.writeParcelable(out, 4, this.destination, flags);
        ParcelWriter.writeParcelable(out, 5, this.viewport, flags);
        ParcelWriter.writeString(out, 6, this.address);
        // Primitive fields are written as a header with field number and size 4, followed by the
        // raw value.
        ParcelWriter.writeHeader(out, 7, 4);
        out.writeFloat(this.zoom);
        ParcelWriter.writeString(out, 8, this.placeId);
        ParcelWriter.writeHeader(out, 9, 4);
        out.writeInt(this.priceLevel);
        ParcelWriter.writeHeader(out, 10, 4);
        // The boolean is stored as the int 1 or 0.
        out.writeInt(this.openNow ? 1 : 0);
        ParcelWriter.writeHeader(out, 11, 4);
        out.writeInt(this.total);
        ParcelWriter.writeHeader(out, 12, 4);
        out.writeInt(this.index);
        ParcelWriter.finishObjectHeader(out, p);
    }
}
