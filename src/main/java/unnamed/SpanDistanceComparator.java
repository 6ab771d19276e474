/*
 * Orders span objects within a SpannedString by how far their start lies from a fixed position,
 * nearest first. Ties are broken by comparing start plus end.
 */
package unnamed;

import android.text.SpannedString;

import java.util.Comparator;

public final class SpanDistanceComparator implements Comparator {

    public final SpannedString text;
    public final int position;

    public SpanDistanceComparator(SpannedString spannedString, int i) {
        this.text = spannedString;
        this.position = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        NodeWrapper a = (NodeWrapper) obj;
        NodeWrapper b = (NodeWrapper) obj2;
        SpannedString spannedString = this.text;
        int spanStart = spannedString.getSpanStart(a);
        int spanStart2 = spannedString.getSpanStart(b);
        int i = this.position;
        int distanceToStartOfA = Math.abs((spanStart - i));
        int distanceToStartOfB = Math.abs((i - spanStart2));
        if (distanceToStartOfA != distanceToStartOfB) {
            return distanceToStartOfA - distanceToStartOfB;
        }
        // Example: position 10, with spans at 7 to 9 and 13 to 20, ties at distance 3, and 16
        // against 33 puts the first span ahead.
        return (spanStart + spannedString.getSpanEnd(a)) - (spanStart2 + spannedString.getSpanEnd(b));
    }
}
