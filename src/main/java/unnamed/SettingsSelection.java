/*
 * Holds a named selection with a summary, an enabled flag and a list of values, and writes it to a
 * Parcel as tagged fields for Android's Parcelable mechanism. Equality and hashing cover all four
 * fields, so two instances with the same contents compare equal.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SettingsSelection extends AbstractParcelable {
    public static final Parcelable.Creator<SettingsSelection> CREATOR = new ParcelCreator(0);
    public final List values;
    public final boolean enabled;
    public final String name;
    public final String summary;

    public SettingsSelection(String name, String summary, ArrayList values,
                             boolean enabled) {
        Preconditions3.checkNotNull(values);
        this.values = values;
        this.enabled = enabled;
        this.name = name;
        this.summary = summary;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SettingsSelection)) {
            return false;
        }
        SettingsSelection other = (SettingsSelection) obj;
        return this.enabled == other.enabled && ObjectUtils.equal(this.values, other.values)
                && ObjectUtils.equal(this.name, other.name) && ObjectUtils.equal(this.summary, other.summary);
    }

    @Override
    public final int hashCode() {
        // The hash covers the same four fields as equals, so equal objects always get equal
        // hashes; the order of the array fixes the resulting number.
        Object[] objArr = new Object[4];
        objArr[0] = Boolean.valueOf(this.enabled);
        String str = this.name;
        String str2 = this.summary;
        objArr[1] = this.values;
        objArr[2] = str;
        objArr[3] = str2;
        return Arrays.hashCode(objArr);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginHeader returns a position that finishHeader needs to close the block, and the
        // fields written in between carry tags 1 to 4. The boolean has no dedicated writer here,
        // so it is written as a short header of size 4 followed by an int of 1 or 0.
        int bam = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeParcelableList(dest, 1, this.values);
        boolean z = this.enabled;
        ParcelWriter.writeShortHeader(dest, 2, 4);
        dest.writeInt(z ? 1 : 0);
        ParcelWriter.writeString(dest, 3, this.name);
        ParcelWriter.writeString(dest, 4, this.summary);
        ParcelWriter.finishHeader(dest, bam);
    }
}
