/*
 * Combines two partial builders into the first one, with kind choosing the builder type. Kind 0
 * appends ranges, and kind 1 and every other kind append array-backed elements. On success the
 * first argument is changed and returned.
 */
package unnamed;

import java.util.Iterator;
import java.util.function.BinaryOperator;

public final class MergeOperator implements BinaryOperator {
    public final int kind;

    public MergeOperator(int i) {
        this.kind = i;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                RangeSetBuilder rangeSetBuilder = (RangeSetBuilder) obj;
                RangeSetBuilder rangeSetBuilder2 = (RangeSetBuilder) obj2;
                Iterator it = rangeSetBuilder2.ranges.iterator();
                while (it.hasNext()) {
                    Range range = (Range) it.next();
                    // A range whose lower bound equals its upper bound is empty. It is reported
                    // through Preconditions3.checkArgument and the merge returns null, and ranges
                    // before it have already been added.
                    if (range.lowerBound.equals(range.upperBound)) {
                        Preconditions3.checkArgument(Messages.format("range must not be empty, but was %s", range));
                        return null;
                    }
                    rangeSetBuilder.ranges.add(range);
                }
                return rangeSetBuilder;
            case 1:
                ArrayBasedBuilder sharedArrayBuilder = (SharedArrayBuilder) obj;
                ArrayBasedBuilder sharedArrayBuilder2 = (SharedArrayBuilder) obj2;
                Object[] objArr = sharedArrayBuilder2.elements;
                int i = sharedArrayBuilder2.size;
                ArrayChecks.checkElements(i, objArr);
                sharedArrayBuilder.ensureCapacity(i);
                // Copies the second builder's live elements after the first builder's; for
                // example, sizes 2 and 3 fill slots 2 to 4 and leave size 5.
                System.arraycopy(objArr, 0, sharedArrayBuilder.elements, sharedArrayBuilder.size, i);
                sharedArrayBuilder.size += i;
                return sharedArrayBuilder;
            default:
                ArrayBasedBuilder arrayBasedBuilder = (EmptyTemplate) obj;
                ArrayBasedBuilder arrayBasedBuilder2 = (EmptyTemplate) obj2;
                Object[] objArr2 = arrayBasedBuilder2.elements;
                int i2 = arrayBasedBuilder2.size;
                ArrayChecks.checkElements(i2, objArr2);
                arrayBasedBuilder.ensureCapacity(i2);
                System.arraycopy(objArr2, 0, arrayBasedBuilder.elements, arrayBasedBuilder.size, i2);
                arrayBasedBuilder.size += i2;
                return arrayBasedBuilder;
        }
    }
}
