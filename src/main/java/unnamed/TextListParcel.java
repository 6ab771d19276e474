/*
 * Parcelable that carries text and a list of items. writeToParcel opens a header, writes text as
 * field 1 and items as a parcelable list in field 2, then closes the header. The list is stored as
 * given.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class TextListParcel extends AbstractParcelable {
    public static final Parcelable.Creator<TextListParcel> CREATOR = new ParcelableCreator(0);

    public final String text;
    public final List items;

    public TextListParcel(String str, ArrayList annotationList) {
        this.text = str;
        this.items = annotationList;
    }

    @Override
    public final void writeToParcel(Parcel out, int i) {
        int header = ParcelWriter.writeHeader(out, 20293);
        ParcelWriter.writeString(out, 1, this.text);
        ParcelWriter.writeParcelableList(out, 2, this.items);
        ParcelWriter.finishHeader(out, header);
    }
}
