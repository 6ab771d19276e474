/*
 * Compares objects in a way chosen by kind at construction. Kind 0 orders byte arrays, 1 defers to
 * LegacySpeechPreferencesCodec.a for strings, 2 orders BoundedNode rectangles top to bottom and
 * then left to right, and any other kind compares File names ignoring case.
 */
package unnamed;

import android.graphics.Rect;

import com.ixlezo.accessimindsdk.compat.LegacySpeechPreferencesCodec;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                byte[] bArr = (byte[]) obj;
                byte[] bArr2 = (byte[]) obj2;
                // Shorter arrays sort first. Arrays of equal length compare by their first
                // differing byte as a signed value, so {1, -1} comes before {1, 5} because -1 - 5
                // is -6.
                if (bArr.length != bArr2.length) {
                    return bArr.length - bArr2.length;
                }
                int i = 0;
                while (i < bArr.length) {
                    byte b = bArr[i];
                    byte b2 = bArr2[i];
                    if (b != b2) {
                        return b - b2;
                    }
                    i++;
                }
                return 0;
            case 1:
                return LegacySpeechPreferencesCodec.a((String) obj, (String) obj2);
            case 2:
                BoundedNode boundedNode = (BoundedNode) obj;
                BoundedNode boundedNode2 = (BoundedNode) obj2;
                // Example: tops of 100 and 110 differ by 10, within the tolerance, so the lefts
                // decide; lefts of 200 and 50 give 150, which puts the second node first.
                int i2 = boundedNode.c.top - boundedNode2.c.top;
                // Rows within 15 pixels of each other count as the same line
                if (Math.abs(i2) > 15) {
                    return i2;
                }
                Rect rect = boundedNode.c;
                int i3 = rect.left;
                Rect rect2 = boundedNode2.c;
                int i4 = i3 - rect2.left;
                // Equal lefts fall back to the bottom edge, then the right edge.
                return i4 != 0 ? i4 : (rect.bottom - rect2.bottom) != 0 ? rect.bottom - rect2.bottom : rect.right - rect2.right;
            case 3:
                File file = (File) obj;
                File file2 = (File) obj2;
                return file.getName().compareToIgnoreCase(file2.getName());
            // Cases 3 to 5 and the default all make the same name comparison.
            case 4:
                File file3 = (File) obj;
                File file4 = (File) obj2;
                return file3.getName().compareToIgnoreCase(file4.getName());
            case 5:
                File file5 = (File) obj;
                File file6 = (File) obj2;
                return file5.getName().compareToIgnoreCase(file6.getName());
            default:
                File file7 = (File) obj;
                File file8 = (File) obj2;
                return file7.getName().compareToIgnoreCase(file8.getName());
        }
    }
}
