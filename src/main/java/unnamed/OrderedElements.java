/*
 * Orders ArrayBase element arrays lexicographically. compareTo casts its argument to
 * OrderedElements and delegates to compareWith, which returns the first nonzero ElementValue
 * comparison over the shared prefix.
 */
package unnamed;

public final class OrderedElements extends ArrayBase implements Comparable {
    @Override
    public final int compareTo(Object other) {
        return compareWith((OrderedElements) other);
    }

    /* Compares element by element; on a common prefix the shorter one is smaller. */
    public final int compareWith(OrderedElements otherElements) {
        int lengthA = this.elements.length;
        int lengthB = otherElements.elements.length;
        int minArrayLength = lengthA < lengthB ? lengthA : lengthB;
        for (int i = 0; i < minArrayLength; i++) {
            int comparisonResult = ((ElementValue) elementAt(i)).compareWith((ElementValue) otherElements.elementAt(i));

            if (comparisonResult != 0) {
                return comparisonResult;
            }
        }

        // Example: two items that equal the first two of a three-item array tie in the loop, so
        // lengths 2 and 3 give -1.
        if (lengthA < lengthB) {
            return -1;
        } else if (lengthA > lengthB) {
            return 1;
        } else {
            return 0;
        }
    }

    public OrderedElements(int length) {
        super(length);
    }
}
