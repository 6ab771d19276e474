/*
 * Parcelable value holding text with its spans, start and end layout specs, font size, font name
 * and bold flag, written to a parcel as numbered fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StyledText extends AbstractParcelable {
    public static final Parcelable.Creator<StyledText> CREATOR;
    public final SpanInfo[] spans;
    public final LayoutSpec start;
    public final LayoutSpec end;
    public final String text;
    public final float size;
    public final String fontName;
    public final boolean bold;

    static {
        CREATOR = new CreatorFactory(26);
    }

    public StyledText(SpanInfo[] spans, LayoutSpec start, LayoutSpec end, String text, float size, String fontName, boolean bold) {
        super();
        this.spans = spans;
        this.start = start;
        this.end = end;
        this.text = text;
        this.size = size;
        this.fontName = fontName;
        this.bold = bold;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header returned here must reach finishHeader after the last field; the fields go
        // under ids 2 to 8 in this order.
        int header = ParcelWriter.writeHeader(parcel, 20293);
        SpanInfo[] spanInfoArray = this.spans;
        ParcelWriter.writeParcelableArray(parcel, 2, spanInfoArray, flags);
        ParcelWriter.writeParcelable(parcel, 3, this.start, flags);
        ParcelWriter.writeParcelable(parcel, 4, this.end, flags);
        ParcelWriter.writeString(parcel, 5, this.text);
        // The size and bold fields each write a header with value 4 followed by the raw 4-byte
        // value; bold is stored as the int 1 or 0.
        ParcelWriter.writeHeaderWithValue(parcel, 6, 4);
        parcel.writeFloat(this.size);
        ParcelWriter.writeString(parcel, 7, this.fontName);
        int boldValue = this.bold ? 1 : 0;
        ParcelWriter.writeHeaderWithValue(parcel, 8, 4);
        parcel.writeInt(boldValue);
        ParcelWriter.finishHeader(parcel, header);
    }
}
