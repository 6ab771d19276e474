/*
 * ArrayBase subclass whose labels list maps a label index to an element position, with a negative
 * entry meaning no element. getLabel follows that mapping, and trimLabels shortens the list.
 */
package unnamed;

public final class LabelTracker extends ArrayBase {
    public final IntegerList labels;
    public int currentLabel;

    public LabelTracker(int i) {
        super(i);
        this.labels = new IntegerList(i);
        this.currentLabel = -1;
    }

    // Drops trailing entries that have no label assigned.
    public final int trimLabels() {
        // Scans backward from the end past negative entries. For example, labels [0, 2, -1, -1]
        // trims to size 2 and returns 2, and a list that is entirely negative trims to 0.
        int last = this.labels.size - 1;
        while (last >= 0 && this.labels.get(last) < 0) {
            last--;
        }
        int newSize = last + 1;
        if (newSize >= 0) {
            if (newSize <= this.labels.size) {
                this.labels.ensureMutable();
                this.labels.size = newSize;
                return newSize;
            }
            Logger3.checkArgument("newSize > size");
            return 0;
        }
        Logger3.checkArgument("newSize < 0");
        return 0;
    }

    public final CodeLabel getLabel(int labelIndex) {
        int i = -1;
        // An index beyond the list end, or a negative entry, is reported through checkArgument,
        // and the method returns null.
        if (labelIndex < this.labels.size) {
            i = this.labels.get(labelIndex);
        }
        if (i >= 0) {
            return (CodeLabel) elementAt(i);
        }
        Logger3.checkArgument("no such label: ".concat(IndexFormatter.format(labelIndex)));
        return null;
    }
}
