/*
 * An immutable parcelable record of one recognized text block: its text, bounding box, word and
 * point lists, language and two scale factors. writeToParcel lays the fields out as numbered
 * entries inside one enclosing header, and CREATOR is a ParcelCreator of kind 9.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class RecognizedTextBlock extends AbstractParcelable {
    public static final Parcelable.Creator<RecognizedTextBlock> CREATOR =
            new ParcelCreator(9);

    public final String text;

    public final Rect boundingBox;

    public final List words;

    public final String language;

    public final float scaleX;

    public final float scaleY;

    public final List points;

    /**
     * The constructor's argument order differs from both the field order and the parcel entry
     * numbers, so match arguments by name when calling it.
     */
    public RecognizedTextBlock(float scaleX,
                               float scaleY,
                               Rect boundingBox,
                               String text,
                               String language,
                               List words,
                               List points) {
        this.text = text;
        this.boundingBox = boundingBox;
        this.words = words;
        this.language = language;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.points = points;
    }

    @Override
    public final void writeToParcel(
            Parcel parcel, int flags) {
        // The value returned by beginHeader is handed to finishHeader after the last entry, so
        // every entry must be written between these two calls.
        int header = ParcelWriter.beginHeader(parcel, 20293);
        // Entry numbers 1 to 7 identify the fields, so renumbering or reordering them changes the
        // parcel layout.
        ParcelWriter.writeString(parcel, 1, this.text);
        ParcelWriter.writeParcelable(parcel, 2, this.boundingBox, flags);
        ParcelWriter.writeParcelableList(parcel, 3, this.words);
        ParcelWriter.writeString(parcel, 4, this.language);
        // The floats go out without a helper: a short header for entry 5 with size 4, the byte
        // size of a float, precedes the raw value, and entry 6 repeats this pattern for scaleY.
        ParcelWriter.writeShortHeader(parcel, 5, 4);
        parcel.writeFloat(this.scaleX);
        ParcelWriter.writeShortHeader(parcel, 6, 4);
        parcel.writeFloat(this.scaleY);
        ParcelWriter.writeParcelableList(parcel, 7, this.points);
        ParcelWriter.finishHeader(parcel, header);
    }
}
